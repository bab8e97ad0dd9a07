/*
 * Declares every shop-side request the app sends: statistics and rank payments, area lookups,
 * edits to base data, type and area, hours and introduction, image upload and removal, delivery
 * settings, banner, version check, messages, monthly visitor and order figures, and cash
 * withdrawal. All methods are void and deliver results only through the CallBackHandler.
 */
package com.pelvano.raidersapp.dao;

import com.pelvano.http.callback.CallBackHandler;

import java.io.File;

public interface ShopDao {
	void shopRankPay(CallBackHandler handler);

	void statistics(long shopId, String sessionId, CallBackHandler handler);

	void province(CallBackHandler handler);

	void city(long provinceId, CallBackHandler handler);

	void district(long cityId, CallBackHandler handler);

	void updateShopBase(long id, String sessionId, String name, String weixin, String phone,
			String addr, String image, String longitude, String latitude, String qq,
			CallBackHandler handler);

	void updateTypeAndArea(long id, String sessionId, long shopRootType, long shopTypeId,
			long shoplastTypeId, long provinceId, long cityId, long districtId,
			CallBackHandler handler);

	void updateSets(long id, String sessionId, String hours, CallBackHandler handler);

	void updateIntroduce(long id, String sessionId, String introduce, CallBackHandler handler);

	/**
	 * Takes only the two int flags and the File; unlike the edits above, it carries no shop id or
	 * session id.
	 */
	void uploadImage(int isCutImage, int isCompre, File file, CallBackHandler handler);

	void deleteImage(long shopId, String sessionId, String image, CallBackHandler handler);

	void uploadShopImage(long shopId, String sessionId, String image, String imageValue,
			CallBackHandler handler);

	void deliveryCorp(CallBackHandler handler);

	void saveDelivery(long shopId, String sessionId, long deliveryCorpId, String price, String mark,
			String orderNum, CallBackHandler handler);

	/**
	 * Edits by record id and takes an isDelete flag where saveDelivery takes a shop id and a
	 * deliveryCorpId.
	 */
	void updateDelivery(long id, String sessionId, int isDelete, String price, String mark,
			String orderNum, CallBackHandler handler);

	void shopBanner(String sessionId, CallBackHandler handler);

	void checkVersion(String version, CallBackHandler handler);

	void getShopInfo(long id, CallBackHandler handler);

	void deleteSysMsg(long id, String sessionId, CallBackHandler handler);

	void credibleShop(long shopId, String sessionId, CallBackHandler handler);

	void vipShop(long shopId, String sessionId, CallBackHandler handler);

	/**
	 * The three monthly queries share one signature: shop id, session id and a visitMonth string.
	 */
	void shopVisitor(long shopId, String sessionId, String visitMonth, CallBackHandler handler);

	void shopOrderCount(long shopId, String sessionId, String visitMonth, CallBackHandler handler);

	void shopOrderMoney(long shopId, String sessionId, String visitMonth, CallBackHandler handler);

	/**
	 * Keys on the user id string rather than a shop id, like the bank calls in PurseDao.
	 */
	void cashMoney(String userId, String sessionId, long acountId, String money,
			CallBackHandler handler);
}

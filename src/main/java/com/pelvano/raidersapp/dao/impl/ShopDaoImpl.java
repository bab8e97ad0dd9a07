/*
 * Sends shop-management requests to the remote API. Each method packs its arguments into a
 * key/value map, appends one of the path constants to the API base URL, and hands both to the
 * inherited post. With them goes a CustomRequestCallBack built from the caller's handler and the
 * response type expected for that endpoint. Nothing is returned, so every outcome reaches the
 * caller only through the CallBackHandler. The class keeps no mutable state, so calls are
 * independent and may come in any order; only uploadImage differs, checking the file locally and
 * then sending a multipart request through the inherited httpClient.
 */
package com.pelvano.raidersapp.dao.impl;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvano.http.BaseDaoImpl;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.http.callback.CustomRequestCallBack;
import com.pelvano.http.response.CommonResponse;
import com.pelvano.raidersapp.dao.ShopDao;
import com.pelvano.raidersapp.response.CheckVersionResponse;
import com.pelvano.raidersapp.response.CityListResponse;
import com.pelvano.raidersapp.response.DataDetailResponse;
import com.pelvano.raidersapp.response.DataStatisticsResponse;
import com.pelvano.raidersapp.response.DeliveryCorpListResponse;
import com.pelvano.raidersapp.response.DistrictResponse;
import com.pelvano.raidersapp.response.ProvinceResponse;
import com.pelvano.raidersapp.response.ResourcesUrlResponse;
import com.pelvano.raidersapp.response.ShopInfoResponse;
import com.pelvano.raidersapp.response.ShopRankPayResponse;
import com.pelvano.raidersapp.response.SystemImagesResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Takes both post and httpClient from BaseDaoImpl, so it needs no constructor or fields beyond the
 * path constants below.
 */
public class ShopDaoImpl extends BaseDaoImpl implements ShopDao {
	
	/**
	 * Endpoint paths relative to a base URL that each call writes out in full, so a constant alone
	 * is never a complete address. Letter case varies between paths (shoptool, shopTool,
	 * shopservice, shopService), and each string is sent exactly as written.
	 */
	private final String GET_SHOP_RANK_PAY = "shoptool/getShopRankPay";
	private final String DATA_STATISTICS = "shopService/shopDataCount";
	private final String API_PROVINCE = "shopService/allProvince";
	private final String API_CITYS = "shopService/allCitys";
	private final String API_DISTRICTS = "shopService/allDistricts";
	private final String SHOP_EDIT_BASE = "shopWeidian/shopEditBase";
	private final String SHOP_EDIT_TYPE_AREA = "shopWeidian/shopEditTypeArea";
	private final String SHOP_EDIT_SETS = "shopService/shopEditSets";
	private final String SHOP_EDIT_INTRODUCE = "shopService/shopEditIntroduce";
	/**
	 * Used only by uploadImage, and resolved against the image host rather than the API host.
	 */
	private final String YMUPLOAD_IMAGE = "YmUpload_image";
	private final String SHOP_BANNER_LIST = "shopTool/shopBannerList";
	private final String DELETE_SHOP_IMAGE = "shopservice/deleteImage";
	private final String UPLOAD_MORE_IMAGE = "shopService/editShopImages";
	private final String DELIVERY_CORP_LIST = "shoptool/deliveryCorpList";
	private final String SAVE_DELIVERY = "shoptool/saveDelivery";
	private final String UPDATE_DELIVERY_TYPE = "shoptool/updateDeliveryType";
	private final String API_CHECK_VER = "shopService/checVersion";
	private final String GET_SHOP = "weidian/getShop";
	private final String DELETE_SYS_MSG = "shoptool/deleteSysMsg";
	private final String BE_CREDIBLE_SHOP = "shoptool/beCredibleShop";
	private final String BE_VIP_SHOP = "shoptool/beVipShop";
	private final String SHOP_VISITOR = "shopService/shopVisitor";
	private final String SHOP_ORDER_COUNT = "shopService/shopOrderCount";
	private final String SHOP_ORDER_MONEY_COUNT = "shopService/shopOrderMoneyCount";
	private final String CASH_MONEY = "shopservice/cashMoney";
	
	@Override
	public void shopRankPay(CallBackHandler handler) {
		// An empty map still goes through post, so this endpoint receives a request with no form
		// fields.
		Map<Object, Object> map = new HashMap<Object, Object>();
		post("https://api.example/" + GET_SHOP_RANK_PAY, map, new CustomRequestCallBack<ShopRankPayResponse>(handler, ShopRankPayResponse.class));
	}

	@Override
	public void statistics(long shopId, String sessionId,
			CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		// The primitive long is autoboxed to Long, so the same map carries numeric ids beside
		// String fields such as sessionId.
		map.put("shopId", shopId);
		map.put("sessionId", sessionId);
		post("https://api.example/" + DATA_STATISTICS, map, new CustomRequestCallBack<DataStatisticsResponse>(handler, DataStatisticsResponse.class));
	}

	@Override
	public void province(CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		post("https://api.example/" + API_PROVINCE, map, new CustomRequestCallBack<ProvinceResponse>(handler, ProvinceResponse.class));
	}

	@Override
	public void city(long provinceId, CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("provinceId", provinceId);
		post("https://api.example/" + API_CITYS, map, new CustomRequestCallBack<CityListResponse>(handler, CityListResponse.class));
	}

	@Override
	public void district(long cityId, CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("cityId", cityId);
		post("https://api.example/" + API_DISTRICTS, map, new CustomRequestCallBack<DistrictResponse>(handler, DistrictResponse.class));
	}

	@Override
	public void updateShopBase(long id, String sessionId, String name,
			String weixin, String phone, String addr, String image,
			String longitude, String latitude, String qq, CallBackHandler handler) {
		// Every argument is put into the map even when it is null, because HashMap accepts null
		// values; whether a null field is sent or dropped depends on post. Longitude and latitude
		// stay strings and are not parsed here.
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("id", id);
		map.put("sessionId", sessionId);
		map.put("name", name);
		map.put("weixin", weixin);
		map.put("phone", phone);
		map.put("addr", addr);
		map.put("image", image);
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		map.put("qq", qq);
		post("https://api.example/" + SHOP_EDIT_BASE, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	@Override
	public void updateTypeAndArea(long id, String sessionId,
			long shopRootType, long shopTypeId, long shoplastTypeId,
			long provinceId, long cityId, long districtId, CallBackHandler handler) {
		// All three type levels and all three region levels go in one request, so changing any one
		// of them resends all six ids.
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("id", id);
		map.put("sessionId", sessionId);
		map.put("shopRootType", shopRootType);
		map.put("shopTypeId", shopTypeId);
		map.put("shoplastTypeId", shoplastTypeId);
		map.put("provinceId", provinceId);
		map.put("cityId", cityId);
		map.put("districtId", districtId);
		post("https://api.example/" + SHOP_EDIT_TYPE_AREA, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	@Override
	public void updateSets(long id, String sessionId, String hours,
			CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("id", id);
		map.put("sessionId", sessionId);
		// hours is a single opaque string; any format it needs is the caller's concern.
		map.put("hours", hours);
		post("https://api.example/" + SHOP_EDIT_SETS, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	@Override
	public void updateIntroduce(long id, String sessionId, String introduce,
			CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("id", id);
		map.put("sessionId", sessionId);
		map.put("introduce", introduce);
		post("https://api.example/" + SHOP_EDIT_INTRODUCE, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	/**
	 * The only method that bypasses post: the file and two flags become multipart body parameters
	 * on the image host, and the reply is read as a ResourcesUrlResponse.
	 */
	@Override
	public void uploadImage(int isCutImage, int isCompre, File file, CallBackHandler handler) {
		// A null or nonexistent file makes no network call at all; the caller is told through the
		// same handler, so one handler covers both local and remote outcomes.
		if (file != null && file.exists()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("file", file);
			// The int flags travel as text form fields, so for example isCompre 1 is sent as "1".
			params.addBodyParameter("isCompre", String.valueOf(isCompre));
			params.addBodyParameter("isCutImage", String.valueOf(isCutImage));
			httpClient.send(HttpRequest.HttpMethod.POST, "http://img.example/" + YMUPLOAD_IMAGE,
					params, new CustomRequestCallBack<ResourcesUrlResponse>(handler, ResourcesUrlResponse.class));
		} else {
			// Only the message code FILE_NOT_EXITS is delivered, with no payload, so the handler
			// must recognise that code to tell this case apart.
			handler.sendEmptyMessage(CustomRequestCallBack.FILE_NOT_EXITS);
		}
	}

	@Override
	public void deleteImage(long shopId, String sessionId, String image,
			CallBackHandler handler) {
		// The image to remove is named by the string the caller passes, scoped by shopId and
		// sessionId.
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("shopId", shopId);
		map.put("sessionId", sessionId);
		map.put("image", image);
		post("https://api.example/" + DELETE_SHOP_IMAGE, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	@Override
	public void uploadShopImage(long shopId, String sessionId,
			String image, String imageValue, CallBackHandler handler) {
		// image and imageValue are both passed through unchanged as strings.
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("shopId", shopId);
		map.put("sessionId", sessionId);
		map.put("image", image);
		map.put("imageValue", imageValue);
		post("https://api.example/" + UPLOAD_MORE_IMAGE, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	@Override
	public void deliveryCorp(CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		// Takes no arguments; the list of delivery companies does not depend on shop or session
		// here.
		post("https://api.example/" + DELIVERY_CORP_LIST, map, new CustomRequestCallBack<DeliveryCorpListResponse>(handler, DeliveryCorpListResponse.class));
	}

	@Override
	public void saveDelivery(long shopId, String sessionId,
			long deliveryCorpId, String price, String mark, String orderNum,
			CallBackHandler handler) {
		// A new delivery entry is tied to a shop by shopId and to a company by deliveryCorpId;
		// price and orderNum stay strings, so no numeric formatting happens in this class.
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("shopId", shopId);
		map.put("sessionId", sessionId);
		map.put("deliveryCorpId", deliveryCorpId);
		map.put("price", price);
		map.put("mark", mark);
		map.put("orderNum", orderNum);
		post("https://api.example/" + SAVE_DELIVERY, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	@Override
	public void updateDelivery(long id, String sessionId, int isDelete,
			String price, String mark, String orderNum, CallBackHandler handler) {
		// Addresses an existing entry by id rather than shopId, and sends the int isDelete beside
		// the editable fields on the same path.
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("id", id);
		map.put("sessionId", sessionId);
		map.put("isDelete", isDelete);
		map.put("price", price);
		map.put("mark", mark);
		map.put("orderNum", orderNum);
		post("https://api.example/" + UPDATE_DELIVERY_TYPE, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	@Override
	public void shopBanner(String sessionId, CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		// Only the session identifies whose banners are listed; no shop id is sent.
		map.put("sessionId", sessionId);
		post("https://api.example/" + SHOP_BANNER_LIST, map, new CustomRequestCallBack<SystemImagesResponse>(handler, SystemImagesResponse.class));
	}

	@Override
	public void checkVersion(String version, CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("version", version);
		// model is always the fixed string "7", whoever the caller is; only version varies between
		// calls.
		map.put("model", "7");
		post("https://api.example/" + API_CHECK_VER, map, new CustomRequestCallBack<CheckVersionResponse>(handler, CheckVersionResponse.class));
	}

	@Override
	public void getShopInfo(long id, CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		// Sends the id alone, with no sessionId, unlike the editing methods.
		map.put("id", id);
		post("https://api.example/" + GET_SHOP, map, new CustomRequestCallBack<ShopInfoResponse>(handler, ShopInfoResponse.class));
	}

	@Override
	public void deleteSysMsg(long id, String sessionId, CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("id", id);
		map.put("sessionId", sessionId);
		post("https://api.example/" + DELETE_SYS_MSG, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	@Override
	public void credibleShop(long shopId, String sessionId,
			CallBackHandler handler) {
		// credibleShop and vipShop send identical fields and differ only in the path they post to.
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("shopId", shopId);
		map.put("sessionId", sessionId);
		post("https://api.example/" + BE_CREDIBLE_SHOP, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	@Override
	public void vipShop(long shopId, String sessionId, CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("shopId", shopId);
		map.put("sessionId", sessionId);
		post("https://api.example/" + BE_VIP_SHOP, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	@Override
	public void shopVisitor(long shopId, String sessionId, String visitMonth,
			CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("shopId", shopId);
		map.put("sessionId", sessionId);
		map.put("visitMonth", visitMonth);
		// Always asks for page "1" with "31" rows, so any rows past the first 31 are never
		// fetched. shopOrderCount and shopOrderMoney use the same pair, and all three read the
		// reply as a DataDetailResponse.
		map.put("pageNo", "1");
		map.put("row", "31");
		post("https://api.example/" + SHOP_VISITOR, map, new CustomRequestCallBack<DataDetailResponse>(handler, DataDetailResponse.class));
	}

	@Override
	public void shopOrderCount(long shopId, String sessionId,
			String visitMonth, CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("shopId", shopId);
		map.put("sessionId", sessionId);
		map.put("visitMonth", visitMonth);
		map.put("pageNo", "1");
		map.put("row", "31");
		// Same request shape as shopVisitor; only the path differs.
		post("https://api.example/" + SHOP_ORDER_COUNT, map, new CustomRequestCallBack<DataDetailResponse>(handler, DataDetailResponse.class));
	}

	@Override
	public void shopOrderMoney(long shopId, String sessionId,
			String visitMonth, CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("shopId", shopId);
		map.put("sessionId", sessionId);
		map.put("visitMonth", visitMonth);
		map.put("pageNo", "1");
		map.put("row", "31");
		// Same request shape again, on the order-money path.
		post("https://api.example/" + SHOP_ORDER_MONEY_COUNT, map, new CustomRequestCallBack<DataDetailResponse>(handler, DataDetailResponse.class));
	}

	@Override
	public void cashMoney(String userId, String sessionId, long acountId,
			String money, CallBackHandler handler) {
		// userId is a String here, unlike the long ids elsewhere. money is passed as a string too,
		// so no rounding or parsing happens before sending.
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("userId", userId);
		map.put("sessionId", sessionId);
		map.put("acountId", acountId);
		map.put("money", money);
		post("https://api.example/" + CASH_MONEY, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

}

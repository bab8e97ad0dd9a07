/*
 * Declares the requests behind the shop's go-goods feature: the shop and its type list, paged
 * goods listing by status, reading, adding, updating and deleting an item, batch listings, win
 * records with address prompts and shipping, and batch history. Every call is void and answers
 * through its CallBackHandler.
 */
package com.pelvano.raidersapp.dao;

import com.pelvano.http.callback.CallBackHandler;

public interface ShopGoDao {
	void getGoshop(long shopId, String sessionId, CallBackHandler handler);

	void getGoshopTypeList(String sessionId, CallBackHandler handler);

	void goGoodsList(long shopId, String sessionId, int status, int pageNo,
			CallBackHandler handler);

	void getGoGoods(long shopId, String sessionId, long goodsId, CallBackHandler handler);

	void addGoGoods(long shopId, String sessionId, String name, String image, String pics,
			String description, String price, String qishu, CallBackHandler handler);

	void updateGoGoods(long shopId, String sessionId, long id, String name, String image,
			String pics, String description, String price, String qishu, CallBackHandler handler);

	void dateleGoGoods(long shopId, String sessionId, long goodsId, CallBackHandler handler);

	void goBatchListByGoodsId(long shopId, String sessionId, long goodsId, int pageNo,
			CallBackHandler handler);

	void goBatchListOnLine(long shopId, String sessionId, int pageNo, CallBackHandler handler);

	void getGoWinRecordList(long shopId, String sessionId, int status, int pageNo,
			CallBackHandler handler);

	void findRecordById(long shopId, String sessionId, long recordId, CallBackHandler handler);

	void alertSetOrderAddrss(String sessionId, long recordId, CallBackHandler handler);

	void sendGoRecord(String sessionId, long recordId, String deliveryCode, String deliveryName,
			String deliveryNum, CallBackHandler handler);

	void getGoWinRecordCount(long shopId, String sessionId, CallBackHandler handler);

	void findBatchHistoryRecord(String sessionId, long batchId, int pageNo,
			CallBackHandler handler);

	/**
	 * This overload of goGoodsList sends no shop id, session id, status or page, unlike the paged
	 * version above.
	 */
	void goGoodsList(CallBackHandler handler);
}

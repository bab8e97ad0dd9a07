/*
 * Sends requests for a shop's Go goods, batches and win records. Each method fills a map with its
 * arguments, appends a path to a base URL, and passes both to the inherited post with a
 * CustomRequestCallBack tied to the caller's handler and the expected response type. The listing
 * methods take pageNo from the caller but fix the page size in code. Results come only through the
 * handler, and the class holds no state between calls. The overload of goGoodsList that takes only
 * a handler talks to a different host with different parameter names.
 */
package com.pelvano.raidersapp.dao.impl;

import com.pelvano.http.BaseDaoImpl;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.http.callback.CustomRequestCallBack;
import com.pelvano.http.response.CommonResponse;
import com.pelvano.raidersapp.dao.ShopGoDao;
import com.pelvano.raidersapp.response.BatchHistoryListResponse;
import com.pelvano.raidersapp.response.GoBatchListResponse;
import com.pelvano.raidersapp.response.GoGoodsListResponse;
import com.pelvano.raidersapp.response.GoGoodsResponse;
import com.pelvano.raidersapp.response.GoShopResponse;
import com.pelvano.raidersapp.response.HotGoodsListResponse;
import com.pelvano.raidersapp.response.MarketTypeResponse;
import com.pelvano.raidersapp.response.WinOrderDetailsResponse;
import com.pelvano.raidersapp.response.WinOrderListResponse;
import com.pelvano.raidersapp.response.WinOrderNumResponse;

import java.util.HashMap;
import java.util.Map;

public class ShopGoDaoImpl extends BaseDaoImpl implements ShopGoDao {
	
	/**
	 * Every path except GOGOODSAPP_GOGOODSLIST sits under ShopGoService on the API host; that last
	 * one is resolved against a separate web host.
	 */
	private final String GET_GO_SHOP = "ShopGoService/getGoshop";
	private final String GET_GOSHOP_TYPE_LIST = "ShopGoService/getGoshopTypeList";
	private final String GO_GOODS_LIST = "ShopGoService/goGoodsList";
	private final String GET_GO_GOODS = "ShopGoService/getGoGoods";
	private final String ADD_GO_GOODS = "ShopGoService/addGoGoods";
	private final String UPDATE_GO_GOODS = "ShopGoService/updateGoGoods";
	private final String DATELE_GO_GOODS = "ShopGoService/dateleGoGoods";
	private final String GOBATCH_LIST_BY_GOODSID = "ShopGoService/goBatchListByGoodsId";
	private final String GOBATCH_LIST_ONLINE = "ShopGoService/goBatchListOnLine";
	private final String GET_GOWIN_RECORD_LIST = "ShopGoService/getGoWinRecordList";
	private final String FIND_RECORD_BYID = "ShopGoService/findRecordById";
	private final String ALERT_SET_ORDER_ADDRSS = "ShopGoService/alertSetOrderAddrss";
	private final String SEND_GO_RECORD = "ShopGoService/sendGoRecordNew";
	private final String GET_GOWIN_RECORD_COUNT = "ShopGoService/getGoWinRecordCount";
	private final String FIND_BATCH_HISTORY_RECORD = "ShopGoService/findBatchHistoryRecord";
	private final String GOGOODSAPP_GOGOODSLIST = "json/GoGoodsApp_goGoodsList";
	
	@Override
	public void getGoshop(long shopId, String sessionId, CallBackHandler handler) {
		// shopId and sessionId together scope the lookup; most methods below repeat this pair.
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("shopId", shopId);
		map.put("sessionId", sessionId);
		post("https://api.example/" + GET_GO_SHOP, map, new CustomRequestCallBack<GoShopResponse>(handler, GoShopResponse.class));
	}

	@Override
	public void getGoshopTypeList(String sessionId, CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("sessionId", sessionId);
		// Only the session is sent, so the type list does not depend on a shop id.
		post("https://api.example/" + GET_GOSHOP_TYPE_LIST, map, new CustomRequestCallBack<MarketTypeResponse>(handler, MarketTypeResponse.class));
	}

	@Override
	public void goGoodsList(long shopId, String sessionId, int status,
			int pageNo, CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("shopId", shopId);
		map.put("sessionId", sessionId);
		// status is an int passed straight through; no range is checked here.
		map.put("status", status);
		map.put("pageNo", pageNo);
		// pageNo goes as an Integer but pageSize as the String "10". If the server counts pages
		// from 1, pageNo 3 covers the 21st to 30th items.
		map.put("pageSize", "10");
		post("https://api.example/" + GO_GOODS_LIST, map, new CustomRequestCallBack<GoGoodsListResponse>(handler, GoGoodsListResponse.class));
	}

	@Override
	public void getGoGoods(long shopId, String sessionId, long goodsId,
			CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("shopId", shopId);
		map.put("sessionId", sessionId);
		// The item is named goodsId here and in dateleGoGoods, but id in updateGoGoods.
		map.put("goodsId", goodsId);
		post("https://api.example/" + GET_GO_GOODS, map, new CustomRequestCallBack<GoGoodsResponse>(handler, GoGoodsResponse.class));
	}

	@Override
	public void addGoGoods(long shopId, String sessionId, String name,
			String image, String pics, String description, String price,
			String qishu, CallBackHandler handler) {
		// price and qishu stay strings and pics is one string, so any list encoding or number
		// parsing is left to the caller and the server.
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("shopId", shopId);
		map.put("sessionId", sessionId);
		map.put("name", name);
		map.put("image", image);
		map.put("pics", pics);
		map.put("description", description);
		map.put("price", price);
		map.put("qishu", qishu);
		post("https://api.example/" + ADD_GO_GOODS, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	@Override
	public void updateGoGoods(long shopId, String sessionId, long id,
			String name, String image, String pics, String description,
			String price, String qishu, CallBackHandler handler) {
		// Resends every editable field, not just the changed ones, so a null argument is put into
		// the map like any other value.
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("shopId", shopId);
		map.put("sessionId", sessionId);
		map.put("id", id);
		map.put("name", name);
		map.put("image", image);
		map.put("pics", pics);
		map.put("description", description);
		map.put("price", price);
		map.put("qishu", qishu);
		post("https://api.example/" + UPDATE_GO_GOODS, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	@Override
	public void dateleGoGoods(long shopId, String sessionId, long goodsId,
			CallBackHandler handler) {
		// Same three fields as getGoGoods; only the path differs.
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("shopId", shopId);
		map.put("sessionId", sessionId);
		map.put("goodsId", goodsId);
		post("https://api.example/" + DATELE_GO_GOODS, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	@Override
	public void goBatchListByGoodsId(long shopId, String sessionId,
			long goodsId, int pageNo, CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("shopId", shopId);
		map.put("sessionId", sessionId);
		// Pages through the batches of one goods item, ten per page.
		map.put("goodsId", goodsId);
		map.put("pageNo", pageNo);
		map.put("pageSize", "10");
		post("https://api.example/" + GOBATCH_LIST_BY_GOODSID, map, new CustomRequestCallBack<GoBatchListResponse>(handler, GoBatchListResponse.class));
	}

	@Override
	public void goBatchListOnLine(long shopId, String sessionId, int pageNo,
			CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("shopId", shopId);
		map.put("sessionId", sessionId);
		// Same paging as above, but across the whole shop rather than one item.
		map.put("pageNo", pageNo);
		map.put("pageSize", "10");
		post("https://api.example/" + GOBATCH_LIST_ONLINE, map, new CustomRequestCallBack<GoBatchListResponse>(handler, GoBatchListResponse.class));
	}

	@Override
	public void getGoWinRecordList(long shopId, String sessionId, int status,
			int pageNo, CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("shopId", shopId);
		map.put("sessionId", sessionId);
		// Combines a status filter with paging, the same shape as goGoodsList but read as a
		// WinOrderListResponse.
		map.put("status", status);
		map.put("pageNo", pageNo);
		map.put("pageSize", "10");
		post("https://api.example/" + GET_GOWIN_RECORD_LIST, map, new CustomRequestCallBack<WinOrderListResponse>(handler, WinOrderListResponse.class));
	}

	@Override
	public void findRecordById(long shopId, String sessionId,
			long recordId, CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("shopId", shopId);
		map.put("sessionId", sessionId);
		// One record fetched by recordId, scoped by shopId and sessionId.
		map.put("recordId", recordId);
		post("https://api.example/" + FIND_RECORD_BYID, map, new CustomRequestCallBack<WinOrderDetailsResponse>(handler, WinOrderDetailsResponse.class));
	}

	@Override
	public void alertSetOrderAddrss(String sessionId, long recordId,
			CallBackHandler handler) {
		// No shopId is sent; the record is named by recordId alone under the session.
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("sessionId", sessionId);
		map.put("recordId", recordId);
		post("https://api.example/" + ALERT_SET_ORDER_ADDRSS, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	@Override
	public void sendGoRecord(String sessionId, long recordId,
			String deliveryCode, String deliveryName, String deliveryNum,
			CallBackHandler handler) {
		// The three delivery details are opaque strings passed through unchanged with the record
		// id.
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("sessionId", sessionId);
		map.put("recordId", recordId);
		map.put("deliveryCode", deliveryCode);
		map.put("deliveryName", deliveryName);
		map.put("deliveryNum", deliveryNum);
		post("https://api.example/" + SEND_GO_RECORD, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
	}

	@Override
	public void getGoWinRecordCount(long shopId, String sessionId,
			CallBackHandler handler) {
		// Takes no status or page, so the reply is read as a single WinOrderNumResponse.
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("shopId", shopId);
		map.put("sessionId", sessionId);
		post("https://api.example/" + GET_GOWIN_RECORD_COUNT, map, new CustomRequestCallBack<WinOrderNumResponse>(handler, WinOrderNumResponse.class));
	}

	@Override
	public void findBatchHistoryRecord(String sessionId, long batchId,
			int pageNo, CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("sessionId", sessionId);
		map.put("batchId", batchId);
		map.put("pageNo", pageNo);
		// The page size here is "20", not the 10 used by the other lists, so page 2 starts at the
		// 21st record if pages count from 1.
		map.put("pageSize", "20");
		post("https://api.example/" + FIND_BATCH_HISTORY_RECORD, map, new CustomRequestCallBack<BatchHistoryListResponse>(handler, BatchHistoryListResponse.class));
	}
	
	/**
	 * Overload that takes only the handler: orderCode, page 1 and size 10 are fixed. The keys are
	 * pagerNo and pagerSize with Integer values, not pageNo and pageSize. No session or shop id is
	 * sent, and the reply is read as a HotGoodsListResponse.
	 */
	@Override
	public void goGoodsList(CallBackHandler handler) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("orderCode", "jindu");
		map.put("pagerNo", 1);
		map.put("pagerSize", 10);
		post("http://web.example/" + GOGOODSAPP_GOGOODSLIST, map, new CustomRequestCallBack<HotGoodsListResponse>(handler, HotGoodsListResponse.class));
	}

}

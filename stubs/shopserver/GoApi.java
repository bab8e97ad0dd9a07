// Replacement for the app's backend, which can't be had: the prize-draw service of ShopGoDao (go-shop
// subscription, goods, batches, participations, win orders) and the hot-goods list on http://web.example/.
package shopserver;

import static shopserver.ShopServer.array;
import static shopserver.ShopServer.ok;
import static shopserver.ShopServer.page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import shopserver.ShopServer.Fail;
import shopserver.ShopServer.Req;
import shopserver.ShopServer.Route;

class GoApi {
	private final State s;

	GoApi(State s, Map<String, Route> routes) {
		this.s = s;
		routes.put("ShopGoService/getGoshopTypeList", r -> {
			ShopServer.user(s, r);
			return ok(s.data.getJSONArray("marketTypes"));
		});
		routes.put("ShopGoService/getGoshop", this::getGoshop);
		routes.put("ShopGoService/goGoodsList", this::goodsList);
		routes.put("ShopGoService/addGoGoods", r -> saveGoods(r, null));
		routes.put("ShopGoService/updateGoGoods", r -> saveGoods(r, ownGoods(r, r.lng("id"))));
		routes.put("ShopGoService/dateleGoGoods", this::deleteGoods);
		routes.put("ShopGoService/goBatchListByGoodsId", this::batchesOfGoods);
		routes.put("ShopGoService/goBatchListOnLine", this::batchesOnline);
		routes.put("ShopGoService/findBatchHistoryRecord", this::batchHistory);
		routes.put("ShopGoService/getGoWinRecordCount", this::winCount);
		routes.put("ShopGoService/getGoWinRecordList", this::winList);
		routes.put("ShopGoService/findRecordById", r -> ok(ownOrder(r).details()));
		routes.put("ShopGoService/alertSetOrderAddrss", this::remind);
		routes.put("ShopGoService/sendGoRecordNew", this::send);
		routes.put("json/GoGoodsApp_goGoodsList", this::hotGoods);
	}

	private JSONObject getGoshop(Req r) throws Exception {
		State.Shop shop = ShopServer.shop(s, r, "shopId");
		String due = s.goShops.get(shop.id);
		if (due == null) {
			throw new Fail(""); // not subscribed: Home shows the buy flow, no message
		}
		return ok(new JSONObject().put("shopId", shop.id).put("dueDate", due).put("isDue", due.compareTo(State.now()) < 0 ? 1 : 0));
	}

	private State.Goods ownGoods(Req r, long goodsId) {
		long shopId = ShopServer.shop(s, r, "shopId").id;
		State.Goods g = s.goods.get(goodsId);
		if (g == null || g.shopId != shopId) {
			throw new Fail("商品不存在");
		}
		return g;
	}

	private JSONObject goodsList(Req r) throws Exception {
		long shopId = ShopServer.shop(s, r, "shopId").id;
		int status = r.num("status");
		List<State.Goods> list = new ArrayList<State.Goods>();
		for (State.Goods g : s.goods.values()) {
			if (g.shopId == shopId && g.status == status) {
				list.add(0, g);
			}
		}
		return ok(array(page(list, r.num("pageNo"), r.num("pageSize", 10)), State.Goods::json));
	}

	/** addGoGoods (g null) or updateGoGoods: the goods goes (back) to review. */
	private JSONObject saveGoods(Req r, State.Goods g) throws Exception {
		long shopId = ShopServer.shop(s, r, "shopId").id;
		int price = r.num("price"), qishu = r.num("qishu");
		if (price < 1 || qishu < 1) {
			throw new Fail("参数错误");
		}
		if (g != null && g.status == 1) {
			throw new Fail("已经审核通过的产品不能修改");
		}
		if (g == null) {
			g = new State.Goods();
			g.id = s.nextId();
			g.shopId = shopId;
			s.goods.put(g.id, g);
		}
		g.name = r.str("name");
		g.image = r.str("image");
		g.pics = r.str("pics");
		g.description = r.str("description");
		g.price = price;
		g.qishu = qishu;
		g.status = 0;
		g.remark = "";
		return ok();
	}

	private JSONObject deleteGoods(Req r) throws Exception {
		State.Goods g = ownGoods(r, r.lng("goodsId"));
		if (g.status == 1) {
			throw new Fail("已经审核通过的产品不能删除");
		}
		s.goods.remove(g.id);
		return ok();
	}

	private JSONObject batchesOfGoods(Req r) throws Exception {
		State.Goods g = ownGoods(r, r.lng("goodsId"));
		List<State.Batch> list = new ArrayList<State.Batch>();
		for (State.Batch b : s.batches.values()) {
			if (b.goods == g) {
				list.add(0, b);
			}
		}
		return ok(array(page(list, r.num("pageNo"), r.num("pageSize", 10)), State.Batch::json));
	}

	private JSONObject batchesOnline(Req r) throws Exception {
		long shopId = ShopServer.shop(s, r, "shopId").id;
		List<State.Batch> list = new ArrayList<State.Batch>();
		for (State.Batch b : s.batches.values()) {
			if (b.goods.shopId == shopId && b.isOver < 2) {
				list.add(0, b);
			}
		}
		return ok(array(page(list, r.num("pageNo"), r.num("pageSize", 10)), State.Batch::json));
	}

	private JSONObject batchHistory(Req r) throws Exception {
		long shopId = ShopServer.user(s, r).shop.id;
		State.Batch b = s.batches.get(r.lng("batchId"));
		if (b == null || b.goods.shopId != shopId) {
			throw new Fail("期数不存在");
		}
		return ok(array(page(b.entries, r.num("pageNo"), r.num("pageSize", 20)), State.Entry::json));
	}

	/** The shop's win orders in a tab: 3 待发货 (with 2, no address yet), 4 待收货, 5 已完成. */
	private List<State.WinOrder> orders(long shopId, int status) {
		List<State.WinOrder> list = new ArrayList<State.WinOrder>();
		for (State.WinOrder o : s.winOrders.values()) {
			if (o.batch.goods.shopId == shopId && (o.status == status || status == 3 && o.status == 2)) {
				list.add(o);
			}
		}
		Collections.reverse(list);
		return list;
	}

	private JSONObject winCount(Req r) throws Exception {
		long shopId = ShopServer.shop(s, r, "shopId").id;
		return ok(new JSONObject().put("waitSend", orders(shopId, 3).size()).put("waitReceive", orders(shopId, 4).size())
				.put("finish", orders(shopId, 5).size()));
	}

	private JSONObject winList(Req r) throws Exception {
		List<State.WinOrder> list = orders(ShopServer.shop(s, r, "shopId").id, r.num("status"));
		return ok(array(page(list, r.num("pageNo"), r.num("pageSize", 10)), State.WinOrder::json));
	}

	private State.WinOrder ownOrder(Req r) {
		long shopId = ShopServer.user(s, r).shop.id;
		if (r.params.containsKey("shopId")) {
			ShopServer.shop(s, r, "shopId");
		}
		State.WinOrder o = s.winOrders.get(r.lng("recordId"));
		if (o == null || o.batch.goods.shopId != shopId) {
			throw new Fail("订单不存在");
		}
		return o;
	}

	private JSONObject remind(Req r) throws Exception {
		State.WinOrder o = ownOrder(r);
		if (o.status != 2) {
			throw new Fail("订单状态错误");
		}
		o.reminders++;
		return ok();
	}

	private JSONObject send(Req r) throws Exception {
		State.WinOrder o = ownOrder(r);
		if (o.status != 3) {
			throw new Fail("订单状态错误");
		}
		o.status = 4;
		o.sendTime = State.now();
		o.deliveryCode = r.str("deliveryCode");
		o.deliveryName = r.str("deliveryName");
		o.deliveryNum = r.str("deliveryNum");
		return ok();
	}

	/** Running batches of every shop, by progress. */
	private JSONObject hotGoods(Req r) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (State.Batch b : s.batches.values()) {
			if (b.isOver == 0) {
				list.add(new JSONObject().put("goodsId", b.goods.id).put("batchId", b.id).put("goodsImage", b.goods.image)
						.put("goodsName", b.goods.name).put("qishu", b.qishu).put("zongcishu", b.zongcishu)
						.put("yicanyucishu", b.zongcishu - b.shengyucishu));
			}
		}
		list.sort((a, b) -> Double.compare(progress(b), progress(a)));
		return ok(new JSONArray(page(list, r.num("pagerNo", 1), r.num("pagerSize", 10))));
	}

	private static double progress(JSONObject hot) {
		return hot.optDouble("yicanyucishu") / Math.max(1, hot.optInt("zongcishu"));
	}
}

/*
 * Robolectric tests for the shop's win-order screens: the list with tab counts and paging, the
 * details in each status, shipment entry, and the logistics page, all against a shop server.
 * Orders are set up on the server by adding goods through the app's DAO, approving them, and
 * creating a win for "buyer" with the wanted status. Tests then open Home's "我的订单" cell, a tab,
 * and a row found by record id. Refusals are produced by removing the session from state.sessions
 * or changing an order behind the screen. Results between activities are passed on by hand with
 * receiveResult.
 */
package com.pelvano.raidersapp;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.raidersapp.activity.ExpressageActivity;
import com.pelvano.raidersapp.activity.GoOrderActivity;
import com.pelvano.raidersapp.activity.HomeActivity;
import com.pelvano.raidersapp.activity.WebActivity;
import com.pelvano.raidersapp.activity.WinOrderDetailsActivity;
import com.pelvano.raidersapp.dao.CollectionHelper;
import com.pelvano.raidersapp.dao.ShopGoDao;
import com.pelvano.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import shopserver.ShopServer;
import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	/**
	 * A new test instance, and so a new server state, for every test method.
	 */
	private final State state = ShopServer.start().state;

	@Test
	public void orderListShowsCountsTabsPagesAndOpensDetails() {
		State.Account a = AppDriver.signIn();
		List<State.WinOrder> toShip = new ArrayList<State.WinOrder>();
		// Ten orders awaiting shipment plus one awaiting the address make 11 on the "待发货" tab, one
		// more than a first page of 10 rows.
		for (int i = 0; i < 10; i++) {
			toShip.add(order(a, 3));
		}
		toShip.add(order(a, 2));
		State.WinOrder sent = order(a, 4);
		order(a, 5);
		order(a, 5);
		GoOrderActivity list = orders();
		ListView rows = list.findViewById(R.id.go_order_list);
		// Waits for both the first page and the counts to load; "2" is the two completed orders.
		AppDriver.await(() -> rows.getAdapter().getCount() == 10 && text(list, R.id.order_complete).equals("2"));
		assertEquals("11", text(list, R.id.order_wait_send));
		assertEquals("1", text(list, R.id.order_wait_receive));
		assertTrue(list.findViewById(R.id.order_wait_send_relative).isSelected());
		// Newest first: the last order created is row 0, and the tenth status-3 order is row 1.
		assertEquals(toShip.get(10).recordId, rows.getAdapter().getItemId(0));
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("（1期）" + toShip.get(9).batch.goods.name, text(row, R.id.goods_name));
		assertEquals("buyer", text(row, R.id.win_user_name));

		// a failed next page is asked for again on the next scroll
		Long user = state.sessions.remove(session());
		int shown = ShadowToast.shownToastCount();
		scrollToEnd(rows);
		AppDriver.await(() -> ShadowToast.shownToastCount() > shown);
		state.sessions.put(session(), user);
		// Scrolling again asks for the page once more. It brings the remaining oldest order in at
		// row 10.
		scrollToEnd(rows);
		AppDriver.await(() -> rows.getAdapter().getCount() == 11);
		assertEquals(toShip.get(0).recordId, rows.getAdapter().getItemId(10));

		list.findViewById(R.id.order_wait_receive_relative).performClick();
		// Switching tabs empties the list at once, before the new tab's rows arrive.
		assertEquals(0, rows.getAdapter().getCount());
		AppDriver.await(() -> rows.getAdapter().getCount() == 1);
		assertTrue(list.findViewById(R.id.order_wait_receive_relative).isSelected());
		assertFalse(list.findViewById(R.id.order_wait_send_relative).isSelected());
		shadowOf(rows).performItemClick(0);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(WinOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(sent.recordId, next.getLongExtra("recordId", 0));
	}

	@Test
	public void detailsShowTheOrderInEachStateAndDialThePhone() {
		State.Account a = AppDriver.signIn();
		State.WinOrder o = order(a, 3);
		o.remark = "请周末送货";
		State.WinOrder waiting = order(a, 2), sent = order(a, 4), done = order(a, 5);
		GoOrderActivity list = orders();
		WinOrderDetailsActivity d = details(list, o);
		assertEquals("buyer", text(d, R.id.user_name));
		assertEquals("13800000001", text(d, R.id.user_phone));
		assertEquals("杭州市西湖区文三路1号", text(d, R.id.user_addr));
		assertEquals("（1期）" + o.batch.goods.name, text(d, R.id.goods_name));
		assertEquals("5", text(d, R.id.total_price));
		assertEquals(o.number, text(d, R.id.order_number));
		assertEquals("客户备注：请周末送货", text(d, R.id.remark));
		assertEquals(View.VISIBLE, d.findViewById(R.id.remark).getVisibility());
		assertState(d, "待发货", "下单时间", o.createTime);
		assertEquals("确认发货", text(d, R.id.send));
		d.findViewById(R.id.user_phone).performClick();
		Intent dial = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());

		// An order awaiting the address offers a reminder instead of shipping, and hides the
		// remark and delivery sections.
		d = details(list, waiting);
		assertState(d, "等待用户填写收货地址", "下单时间", waiting.createTime);
		assertEquals("提醒用户填写发货信息", text(d, R.id.send));
		assertEquals(View.GONE, d.findViewById(R.id.remark).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.delivery_linear).getVisibility());
		d = details(list, sent);
		assertState(d, "待确认收货", "发货时间", sent.sendTime);
		assertEquals(View.GONE, d.findViewById(R.id.send).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.delivery_linear).getVisibility());
		d = details(list, done);
		assertState(d, "订单完成", "收货时间", done.receiveTime);
		assertEquals(View.GONE, d.findViewById(R.id.send).getVisibility());
	}

	@Test
	public void remindAsksTheBuyerForTheAddress() {
		State.WinOrder o = order(AppDriver.signIn(), 2);
		WinOrderDetailsActivity d = details(orders(), o);
		d.findViewById(R.id.send).performClick();
		AppDriver.await(() -> "提醒信息已发送，请等待用户填写信息".equals(AppDriver.toast()));
		// The reminder is counted on the server, the status stays 2, and no screen opens.
		assertEquals(1, o.reminders);
		assertEquals(2, o.status);
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	@Test
	public void shipByExpressReloadsTheListAndCounts() {
		State.Account a = AppDriver.signIn();
		State.WinOrder o = order(a, 3), other = order(a, 3);
		GoOrderActivity list = orders();
		WinOrderDetailsActivity d = details(list, o);
		ExpressageActivity e = expressage(d);
		Spinner corps = e.findViewById(R.id.spinner_express);
		assertEquals("顺丰速运", corps.getAdapter().getItem(0));
		e.findViewById(R.id.send_by_express_relative).performClick();
		assertEquals(View.VISIBLE, e.findViewById(R.id.express_linear).getVisibility());
		assertEquals(View.GONE, e.findViewById(R.id.edit_express).getVisibility());
		// Selects the second company, then idles the looper so the selection listener runs before
		// sending.
		corps.setSelection(1);
		ShadowLooper.idleMainLooper();
		((EditText) e.findViewById(R.id.edit_logistics)).setText("YT9988");
		e.findViewById(R.id.header_right).performClick();
		AppDriver.await(e::isFinishing);
		assertEquals("发货成功 !", AppDriver.toast());
		assertEquals(4, o.status);
		assertEquals("yuantong", o.deliveryCode);
		assertEquals("圆通速递", o.deliveryName);
		assertEquals("YT9988", o.deliveryNum);
		// At least 19 characters, which is a date and time to the second, the same length
		// assertState compares.
		assertTrue(o.sendTime.length() >= 19);

		// Passes the results back up the chain by hand: the details screen finishes, and the list
		// then reloads its counts and rows.
		shadowOf(d).receiveResult(e.getIntent(), shadowOf(e).getResultCode(), null);
		assertTrue(d.isFinishing());
		shadowOf(list).receiveResult(d.getIntent(), shadowOf(d).getResultCode(), null);
		ListView rows = list.findViewById(R.id.go_order_list);
		AppDriver.await(() -> text(list, R.id.order_wait_receive).equals("1") && rows.getAdapter().getCount() == 1);
		assertEquals("1", text(list, R.id.order_wait_send));
		assertEquals(other.recordId, rows.getAdapter().getItemId(0));
	}

	@Test
	public void shipFaceToFaceOrByAnotherCarrier() throws Exception {
		State.Account a = AppDriver.signIn();
		State.WinOrder ftf = order(a, 3), oth = order(a, 3);
		GoOrderActivity list = orders();
		// Keeps the server's company list so finally can put it back even if opening the screen
		// fails.
		Object corps = state.data.opt("deliveryCorps");
		ExpressageActivity e;
		try {
			// with no delivery companies the screen still ships face to face
			state.data.put("deliveryCorps", new org.json.JSONArray());
			e = expressage(details(list, ftf));
			assertEquals(0, ((Spinner) e.findViewById(R.id.spinner_express)).getCount());
		} finally {
			state.data.put("deliveryCorps", corps);
		}
		// Face to face is selected by default, so shipping works without any company.
		assertTrue(e.findViewById(R.id.send_by_ftf_relative).isSelected());
		e.findViewById(R.id.header_right).performClick();
		AppDriver.await(e::isFinishing);
		assertEquals(4, ftf.status);
		// Face-to-face shipping stores an empty code and "当面交易" as both name and number, and the
		// details then hide the logistics button.
		assertEquals("", ftf.deliveryCode);
		assertEquals("当面交易", ftf.deliveryName);
		assertEquals("当面交易", ftf.deliveryNum);
		WinOrderDetailsActivity d = details(list, ftf);
		assertEquals("当面交易", text(d, R.id.delivery_num));
		assertEquals(View.GONE, d.findViewById(R.id.order_check).getVisibility());

		e = expressage(details(list, oth));
		// "Other carrier" hides the spinner and needs the company typed in. The company is checked
		// before the tracking number.
		e.findViewById(R.id.send_by_other_relative).performClick();
		assertEquals(View.GONE, e.findViewById(R.id.spinner_express).getVisibility());
		((EditText) e.findViewById(R.id.edit_logistics)).setText("DB001");
		e.findViewById(R.id.header_right).performClick();
		assertEquals("请输入快递公司！", AppDriver.toast());
		((EditText) e.findViewById(R.id.edit_express)).setText("德邦物流");
		((EditText) e.findViewById(R.id.edit_logistics)).setText("");
		e.findViewById(R.id.header_right).performClick();
		assertEquals("请输入快递单号 ！", AppDriver.toast());
		// Idles so any send already started would finish. The screen stays open and the order is
		// still awaiting shipment.
		ShadowLooper.idleMainLooper();
		assertFalse(e.isFinishing());
		assertEquals(3, oth.status);
		((EditText) e.findViewById(R.id.edit_logistics)).setText("DB001");
		e.findViewById(R.id.header_right).performClick();
		AppDriver.await(e::isFinishing);
		assertEquals("", oth.deliveryCode);
		assertEquals("德邦物流", oth.deliveryName);
		assertEquals("DB001", oth.deliveryNum);
	}

	@Test
	public void logisticsOpensTheTrackingPage() {
		State.WinOrder o = order(AppDriver.signIn(), 3);
		// Ships the order directly through the DAO, outside the screens, so the details open
		// already shipped.
		assertEquals(1, call(h -> dao().sendGoRecord(session(), o.recordId, "zhongtong", "中通快递", "ZT123", h)));
		WinOrderDetailsActivity d = details(orders(), o);
		assertEquals("中通快递", text(d, R.id.delivery_name));
		assertEquals("查看物流", text(d, R.id.order_check));
		d.findViewById(R.id.order_check).performClick();
		WebActivity web = AppDriver.follow(d, WebActivity.class);
		assertEquals("查看物流", text(web, R.id.header_title));
		WebView page = web.findViewById(R.id.webview);
		// The tracking page URL is built from the delivery code and number.
		assertEquals("http://m.kuaidi100.com/index_all.html?type=zhongtong&postid=ZT123", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void refusedInputsAndOrdersInAnotherState() {
		State.Account a = AppDriver.signIn();
		State.WinOrder o = order(a, 3), waiting = order(a, 2);
		GoOrderActivity list = orders();
		ExpressageActivity e = expressage(details(list, o));
		e.findViewById(R.id.send_by_express_relative).performClick();
		e.findViewById(R.id.header_right).performClick();
		assertEquals("请输入快递单号 ！", AppDriver.toast());
		// shipped meanwhile from another device: the server refuses a second shipment
		assertEquals(1, call(h -> dao().sendGoRecord(session(), o.recordId, "shunfeng", "顺丰速运", "SF1", h)));
		((EditText) e.findViewById(R.id.edit_logistics)).setText("SF2");
		int shown = ShadowToast.shownToastCount();
		// The order was already shipped, so the server refuses. The screen stays open and the
		// first tracking number is kept.
		e.findViewById(R.id.header_right).performClick();
		AppDriver.await(() -> ShadowToast.shownToastCount() > shown);
		assertEquals("订单状态错误", AppDriver.toast());
		assertFalse(e.isFinishing());
		assertEquals("SF1", o.deliveryNum);

		// the details could not be loaded: phone and logistics do nothing
		Long user = state.sessions.remove(session());
		// Row 0 of the current tab, opened while the session is removed, so loading the details
		// fails.
		shadowOf((ListView) list.findViewById(R.id.go_order_list)).performItemClick(0);
		WinOrderDetailsActivity failed = AppDriver.follow(list, WinOrderDetailsActivity.class);
		AppDriver.await(() -> "登录已过期，请重新登录".equals(AppDriver.toast()));
		state.sessions.put(session(), user);
		failed.findViewById(R.id.user_phone).performClick();
		failed.findViewById(R.id.order_check).performClick();
		assertNull(shadowOf(failed).getNextStartedActivity());

		// the buyer fills the address while the details still offer the reminder
		WinOrderDetailsActivity d = details(list, waiting);
		// Makes the order ready to ship on the server while the screen still shows the reminder
		// button. The reminder is then refused and not counted.
		waiting.phone = "13800000002";
		waiting.address = "杭州市滨江区1号";
		waiting.status = 3;
		int before = ShadowToast.shownToastCount();
		d.findViewById(R.id.send).performClick();
		AppDriver.await(() -> ShadowToast.shownToastCount() > before);
		assertEquals("订单状态错误", AppDriver.toast());
		assertEquals(0, waiting.reminders);
	}

	/** A goods of the shop added with the app's DAO, approved, drawn for "buyer"; the order in status. */
	private State.WinOrder order(State.Account a, int status) {
		// A fresh name lets the new goods be found on the server after adding it.
		String name = AppDriver.newName();
		assertEquals(1, call(h -> dao().addGoGoods(a.shop.id, session(), name, "", "", "描述", "5", "1", h)));
		long goodsId = 0;
		// The last goods with this name wins. goodsId stays 0 if none is found.
		for (State.Goods g : new ArrayList<State.Goods>(state.goods.values())) {
			if (g.name.equals(name)) {
				goodsId = g.id;
			}
		}
		State.Batch b = state.reviewGoods(goodsId, true, "");
		state.participate(b.id, "buyer", "", "1.2.3.4", 5);
		State.WinOrder o = state.winOrder(b.id, "buyer", status);
		// Only orders at status 3 or later get a phone and address; status-2 orders still wait for
		// them.
		if (status >= 3) {
			o.phone = "13800000001";
			o.address = "杭州市西湖区文三路1号";
		}
		return o;
	}

	/** Home's "我的订单" cell. */
	private static GoOrderActivity orders() {
		HomeActivity home = AppDriver.open(HomeActivity.class);
		GridView cells = home.findViewById(R.id.home_function_grid);
		// Checks that cell 4 is "我的订单" before clicking it by position. The clicked view is null
		// because only the position is used.
		assertEquals("我的订单", text(cells.getAdapter().getView(4, null, cells), R.id.function_name));
		cells.performItemClick(null, 4, 4);
		return AppDriver.follow(home, GoOrderActivity.class);
	}

	/** Opens an order from its tab of the list. */
	private static WinOrderDetailsActivity details(GoOrderActivity list, State.WinOrder o) {
		// Status 3 or lower goes under "待发货", 4 under "待收货", and anything higher under completed.
		int tab = o.status <= 3 ? R.id.order_wait_send_relative
				: o.status == 4 ? R.id.order_wait_receive_relative : R.id.order_complete_relative;
		list.findViewById(tab).performClick();
		ListView rows = list.findViewById(R.id.go_order_list);
		int[] at = { -1 };
		AppDriver.await(() -> {
			for (int i = 0; i < rows.getAdapter().getCount(); i++) {
				// Matches on the adapter item id, which holds the order's record id. Only rows
				// already loaded on this tab are searched.
				if (rows.getAdapter().getItemId(i) == o.recordId) {
					at[0] = i;
				}
			}
			return at[0] >= 0;
		});
		shadowOf(rows).performItemClick(at[0]);
		WinOrderDetailsActivity d = AppDriver.follow(list, WinOrderDetailsActivity.class);
		// The details load asynchronously, and the order number appearing marks them as loaded.
		AppDriver.await(() -> text(d, R.id.order_number).equals(o.number));
		return d;
	}

	/** "确认发货", once the companies are loaded. */
	private static ExpressageActivity expressage(WinOrderDetailsActivity d) {
		d.findViewById(R.id.send).performClick();
		ExpressageActivity e = AppDriver.follow(d, ExpressageActivity.class);
		Spinner corps = e.findViewById(R.id.spinner_express);
		// The spinner gets an adapter only after the company list has loaded.
		AppDriver.await(() -> corps.getAdapter() != null);
		return e;
	}

	private static void assertState(WinOrderDetailsActivity d, String state, String timeName, String time) {
		assertEquals(state, text(d, R.id.order_status));
		assertEquals(timeName, text(d, R.id.time_name));
		assertEquals(time.substring(0, 19), text(d, R.id.q_end_time));
	}

	/** The user scrolled to the last row and let go. */
	private static void scrollToEnd(ListView rows) {
		AbsListView.OnScrollListener l = shadowOf(rows).getOnScrollListener();
		int n = rows.getAdapter().getCount();
		// Reports all n rows as visible from row 0, so the last row counts as reached, and then an
		// idle scroll state. The two calls together trigger the next-page load.
		l.onScroll(rows, 0, n, n);
		l.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static ShopGoDao dao() {
		return CollectionHelper.getInstance().getShopGoDao();
	}

	private static String session() {
		return PreferenceUtil.readStringValue(RuntimeEnvironment.getApplication(), "sessionId");
	}

	private static int call(Consumer<CallBackHandler> send) {
		// 0 while pending, 1 when the reply's what is 1, and -9 for any other reply.
		int[] what = { 0 };
		send.accept(new CallBackHandler(RuntimeEnvironment.getApplication()) {
			@Override
			public void handleMessage(Message msg) {
				// Keeps CallBackHandler's own handling of the message before recording the
				// outcome.
				super.handleMessage(msg);
				what[0] = msg.what == 1 ? 1 : -9;
			}
		});
		AppDriver.await(() -> what[0] != 0);
		return what[0];
	}
}

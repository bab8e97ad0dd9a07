/*
 * Robolectric tests that drive the home dashboard and the screens it opens against a shop server,
 * checking both what the views show and what the server state holds afterwards. Each test signs
 * in, goes through the splash screen to Home (or opens a new Home), and waits for the load chain
 * to end, which the helpers detect as a newly opened progress dialog being closed again. Between
 * reopens the tests change server state directly to set up subscription, statistics and goods.
 * Popups, started activities and toasts are read back through Robolectric shadows. Helpers find
 * grid cells by label or goods id, so tests do not depend on cell order.
 */
package com.pelvano.raidersapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.raidersapp.activity.AboutActivity;
import com.pelvano.raidersapp.activity.GoOrderActivity;
import com.pelvano.raidersapp.activity.GoProductActivity;
import com.pelvano.raidersapp.activity.GoRuleActivity;
import com.pelvano.raidersapp.activity.HomeActivity;
import com.pelvano.raidersapp.activity.LoadingActivity;
import com.pelvano.raidersapp.activity.MyPurseActivity;
import com.pelvano.raidersapp.activity.RaiderAppActivity;
import com.pelvano.raidersapp.activity.RaiderGoodsActivity;
import com.pelvano.raidersapp.activity.ShopManagerActivity;
import com.pelvano.raidersapp.activity.ShopSettingActivity;
import com.pelvano.raidersapp.activity.StatisticManagerActivity;
import com.pelvano.raidersapp.activity.WebActivity;
import com.pelvano.raidersapp.activity.WebManagerActivity;
import com.pelvano.raidersapp.dao.CollectionHelper;
import com.pelvano.raidersapp.db.StatisticDbManager;
import com.pelvano.raidersapp.model.HomeFunItem;
import com.pelvano.raidersapp.model.HotGoods;
import com.pelvano.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import shopserver.ShopServer;
import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * JUnit makes a new instance for every test method, so each test starts its own server and
	 * gets a fresh state.
	 */
	private final State state = ShopServer.start().state;
	/**
	 * Set by AppDriver.signIn, either in the test or through home(). toHome and runningGoods read
	 * it, so it must be assigned before they are called.
	 */
	private State.Account account;

	@Test
	public void dashboardShowsShopBalanceVisitorsCellsAndHotGoods() {
		account = AppDriver.signIn();
		// 81 of 100 places are taken in the first batch, which the hot grid should show as "81%"
		// further down.
		long goodsId = runningGoods("智能手机 64G", 100, 81);
		// Seeds three visits for today on the server. The visitor field shows them, and they are
		// also stored in the local statistics database.
		HomeActivity home = toHome(3);
		assertEquals(account.shop.name, text(home, R.id.home_shop_name));
		assertEquals("0.00", text(home, R.id.home_shop_price));
		assertEquals("3", text(home, R.id.home_shop_visit));
		assertEquals(3, StatisticDbManager.getInstance(home).getStatistic(account.shop.id).shopVisitorToDay);
		GridView cells = home.findViewById(R.id.home_function_grid);
		// The function grid holds nine cells, and "店铺管理" comes first.
		assertEquals(9, cells.getAdapter().getCount());
		assertEquals("店铺管理", ((TextView) cell(cells, 0).findViewById(R.id.function_name)).getText().toString());
		GridView hot = home.findViewById(R.id.hot_raider_grid);
		// Hot goods load asynchronously, and other goods may be listed too, so the test waits for
		// this goods id and then finds its position.
		AppDriver.await(() -> hotIndex(hot, goodsId) >= 0);
		int i = hotIndex(hot, goodsId);
		assertEquals("(第1期)智能手机 64G", ((TextView) cell(hot, i).findViewById(R.id.goods_name)).getText().toString());
		assertEquals("81%", ((TextView) cell(hot, i).findViewById(R.id.jindu)).getText().toString());
	}

	@Test
	public void subscriptionStateFollowsTheServer() {
		HomeActivity home = home(0);
		assertEquals("点击开通", text(home, R.id.open_remind));

		// Grants a 10-day subscription. The screen reads the subscription during its load chain,
		// so a new Home is needed to show it.
		state.giveGoShop(account.shop.id, 10);
		home = reopen();
		assertEquals("还有10天到期", text(home, R.id.open_remind));
		assertNull(home.findViewById(R.id.open_remind).getBackground());
		assertEquals(R.drawable.raider_open_ico, resId(home.findViewById(R.id.open_remind_image)));
		// an active subscription: the rules' result offers no purchase
		PopupWindow before = popup();
		click((GridView) home.findViewById(R.id.home_function_grid), cellOf(home, "说明"));
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, 1, null);
		assertSame(before, popup());

		// A negative day count makes the subscription expired, and the reminder then gets the
		// open_bg background.
		state.giveGoShop(account.shop.id, -2);
		home = reopen();
		assertEquals("已过期，请续费", text(home, R.id.open_remind));
		assertEquals(R.drawable.open_bg, resId(home.findViewById(R.id.open_remind)));
		assertEquals(R.drawable.raider_unopen_ico, resId(home.findViewById(R.id.open_remind_image)));
	}

	@Test
	public void buyOpensThePayPageWithoutGrantingAnything() {
		HomeActivity home = home(0);
		home.findViewById(R.id.open_remind).performClick();
		View pw = popup().getContentView();
		assertEquals("购买", text(pw, R.id.buy_service));
		GridView types = pw.findViewById(R.id.type_grid);
		assertEquals(3, types.getAdapter().getCount());
		// Pressing buy before a duration is chosen only toasts, and the dialog stays open.
		pw.findViewById(R.id.buy_service).performClick();
		assertEquals("请选择服务时间", AppDriver.toast());
		assertTrue(popup().isShowing());
		// Choosing type position 1 shows 80.00 and later gives typeId=2 in the pay URL. Position 0
		// gives typeId=1 in the renewal case below.
		click(types, 1);
		assertEquals("80.00  RMB", text(pw, R.id.type_price));
		pw.findViewById(R.id.buy_service).performClick();
		assertFalse(popup().isShowing());
		WebActivity web = AppDriver.follow(home, WebActivity.class);
		assertEquals("开通夺宝功能", text(web, R.id.header_title));
		assertEquals("http://www.mall-portal.example/mobile/GoShop_userPay?shopId=" + account.shop.id + "&typeId=2",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		// Buying only opens the pay page, so the server has no subscription for the shop and the
		// balance is still zero.
		assertFalse(state.goShops.containsKey(account.shop.id));
		assertEquals(0.0, account.money, 0);

		// With 5 days left the dialog switches to "续费" (renew) and shows the remaining days.
		state.giveGoShop(account.shop.id, 5);
		home = reopen();
		home.findViewById(R.id.open_remind).performClick();
		pw = popup().getContentView();
		assertEquals("续费", text(pw, R.id.buy_service));
		assertEquals("一元夺宝服务剩余：5天", text(pw, R.id.surplus_time));
		click((GridView) pw.findViewById(R.id.type_grid), 0);
		pw.findViewById(R.id.buy_service).performClick();
		Intent pay = shadowOf(home).getNextStartedActivity();
		assertEquals("续费夺宝功能", pay.getStringExtra("webTitle"));
		assertTrue(pay.getStringExtra("webUrl").endsWith("&typeId=1"));
	}

	@Test
	public void rulesReturnToThePurchaseDialog() {
		HomeActivity home = home(0);
		click((GridView) home.findViewById(R.id.home_function_grid), cellOf(home, "说明"));
		// The rules screen is started for a result with request code 1.
		ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(1, next.requestCode);
		GoRuleActivity rule = AppDriver.open(GoRuleActivity.class, next.intent);
		assertEquals("夺宝说明", text(rule, R.id.header_title));
		rule.findViewById(R.id.rule_back).performClick();
		assertTrue(rule.isFinishing());
		assertEquals(1, shadowOf(rule).getResultCode());
		// No popup exists yet. It appears only once Home receives the rules screen's result.
		assertNull(popup());
		// Robolectric does not pass results between activities by itself, so the rules screen's
		// code and intent are handed to Home here. Without a subscription, Home then opens the
		// purchase dialog.
		shadowOf(home).receiveResult(next.intent, shadowOf(rule).getResultCode(), shadowOf(rule).getResultIntent());
		assertEquals("购买", text(popup().getContentView(), R.id.buy_service));
	}

	@Test
	public void shopQrCodeDecodesToTheShopPageAndSaves() throws Exception {
		HomeActivity home = home(0);
		ImageView logo = home.findViewById(R.id.home_shop_logo);
		// Lets the main looper run for a second so the logo load can go ahead. The QR code is
		// built only after the logo drawable is set.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		AppDriver.await(() -> logo.getDrawable() != null);
		home.findViewById(R.id.home_shop_qr_code).performClick();
		View pw = popup().getContentView();
		assertEquals("商品名：shop_code", text(pw, R.id.file_name));
		Bitmap qr = ((BitmapDrawable) ((ImageView) pw.findViewById(R.id.rq_code)).getDrawable()).getBitmap();
		int w = qr.getWidth(), h = qr.getHeight();
		int[] pixels = new int[w * h];
		qr.getPixels(pixels, 0, w, 0, 0, w, h);
		// Decodes the popup's bitmap with ZXing to read the URL encoded in the QR code.
		String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
		assertEquals("http://www.mall-portal.example/go/" + account.shop.id + ".html", content);
		// The centre pixel of the QR image matches a logo pixel, which shows the logo is drawn in
		// the middle of the code.
		assertEquals(((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(50, 50), qr.getPixel(w / 2, h / 2));
		pw.findViewById(R.id.save).performClick();
		assertEquals("保存成功，路径：DCIM/Camera/shop_code.png", AppDriver.toast());
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/shop_code.png");
		byte[] png = Files.readAllBytes(file.toPath());
		// Bytes 1 to 3 of a PNG signature spell "PNG".
		assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
		// a save that can't write says so
		file.delete();
		file.getParentFile().delete();
		Files.write(file.getParentFile().toPath(), new byte[1]);
		home.findViewById(R.id.home_shop_qr_code).performClick();
		popup().getContentView().findViewById(R.id.save).performClick();
		assertEquals("保存失败", AppDriver.toast());
	}

	@Test
	public void shareCellOpensTheShareBoard() {
		HomeActivity home = home(0);
		click((GridView) home.findViewById(R.id.home_function_grid), cellOf(home, "分享"));
		View pw = popup().getContentView();
		assertEquals("分享到", text(pw, R.id.title));
		GridView targets = pw.findViewById(R.id.share_grid);
		assertEquals(6, targets.getAdapter().getCount());
		assertEquals("微信好友", text(cell(targets, 0), R.id.share_btn_name));
		// Picking a share target closes the board.
		click(targets, 0);
		assertFalse(popup().isShowing());
	}

	@Test
	public void cellsBalanceVisitorsLogoAndHotGoodsOpenTheirScreens() {
		account = AppDriver.signIn();
		// Ten places, five of them taken.
		long goodsId = runningGoods("运动手表", 10, 5);
		HomeActivity home = toHome(0);
		// Labels and screens are paired by index. assertStarted takes the next started intent each
		// time, so every click must start exactly its paired activity.
		String[] names = { "店铺管理", "商品管理", "订单记录", "我的订单", "APP生成", "网页版管理", "更多" };
		Class<?>[] screens = { ShopManagerActivity.class, GoProductActivity.class, RaiderGoodsActivity.class,
				GoOrderActivity.class, RaiderAppActivity.class, WebManagerActivity.class, AboutActivity.class };
		GridView cells = home.findViewById(R.id.home_function_grid);
		for (int i = 0; i < names.length; i++) {
			click(cells, cellOf(home, names[i]));
			assertStarted(home, screens[i]);
		}
		home.findViewById(R.id.home_shop_price_relative).performClick();
		assertStarted(home, MyPurseActivity.class);
		home.findViewById(R.id.home_shop_visit_relative).performClick();
		assertStarted(home, StatisticManagerActivity.class);
		home.findViewById(R.id.home_shop_logo).performClick();
		assertStarted(home, ShopSettingActivity.class);
		GridView hot = home.findViewById(R.id.hot_raider_grid);
		AppDriver.await(() -> hotIndex(hot, goodsId) >= 0);
		click(hot, hotIndex(hot, goodsId));
		WebActivity web = AppDriver.follow(home, WebActivity.class);
		assertEquals("热销产品", text(web, R.id.header_title));
		assertEquals("http://www.mall-portal.example/mobile/GoGoodsMobile_goGoodsDetail?goodsId=" + goodsId,
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		// The hot goods page hides the header, unlike a page opened with a title, as checked in
		// the WebActivity test.
		assertEquals(View.GONE, web.findViewById(R.id.header_layout).getVisibility());
	}

	@Test
	public void firstBackOnlyWarns() {
		HomeActivity home = home(0);
		// Returning true means Home handled the back key: it only shows a toast and does not
		// finish.
		assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", AppDriver.toast());
		assertFalse(home.isFinishing());
	}

	@Test
	public void webShowsTitleLoadsUrlAndClosesOnError() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("webTitle", "帮助").putExtra("webUrl", "http://web.example/help.html");
		org.robolectric.android.controller.ActivityController<WebActivity> controller = org.robolectric.Robolectric.buildActivity(WebActivity.class, intent).setup();
		WebActivity web = controller.get();
		assertEquals("帮助", text(web, R.id.header_title));
		assertEquals(View.VISIBLE, web.findViewById(R.id.header_layout).getVisibility());
		WebView view = web.findViewById(R.id.webview);
		assertEquals("http://web.example/help.html", shadowOf(view).getLastLoadedUrl());
		// a page the user went on to stays when the screen comes back
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://web.example/faq.html");
		controller.pause().resume();
		assertEquals("http://web.example/faq.html", shadowOf(view).getLastLoadedUrl());
		// Error code -2 makes the screen toast a network message and finish.
		shadowOf(view).getWebViewClient().onReceivedError(view, -2, "offline", "http://web.example/help.html");
		assertEquals("页面加载失败,请检查您的网络连接 !", AppDriver.toast());
		assertTrue(web.isFinishing());
	}

	@Test
	public void aboutShowsVersionChecksUpdatesAndOpensLinks() throws Exception {
		HomeActivity home = home(0);
		click((GridView) home.findViewById(R.id.home_function_grid), cellOf(home, "更多"));
		AboutActivity about = AppDriver.follow(home, AboutActivity.class);
		assertEquals("V1.0.0", text(about, R.id.about_app_update_text));
		about.findViewById(R.id.about_app_update_layout).performClick();
		// The server's newest version matches the app's, so the app only toasts and starts no
		// download.
		AppDriver.await(() -> "当前为最新版本 ！".equals(AppDriver.toast()));
		assertNull(shadowOf(about).getNextStartedActivity());

		// Temporarily raises the server's newest version so the next check offers a download.
		// finally restores it even when the wait fails.
		org.json.JSONObject newest = state.data.getJSONObject("newestVersion");
		String was = newest.getString("version");
		newest.put("version", "1.0.1");
		try {
			about.findViewById(R.id.about_app_update_layout).performClick();
			AppDriver.await(() -> shadowOf(about).peekNextStartedActivity() != null);
		} finally {
			newest.put("version", was);
		}
		Intent download = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The download opens the server's url with ACTION_VIEW.
		assertEquals(newest.getString("url"), download.getDataString());

		// Links and titles are paired by index, and each link opens WebActivity with its own
		// title.
		int[] links = { R.id.about_company_layout, R.id.about_help_layout, R.id.about_download_layout };
		String[] titles = { "关于我们", "使用帮助", "旗下产品" };
		for (int i = 0; i < links.length; i++) {
			about.findViewById(links[i]).performClick();
			Intent web = assertStarted(about, WebActivity.class);
			assertEquals(titles[i], web.getStringExtra("webTitle"));
		}
	}

	@Test
	public void webManagerCopiesTheAddress() {
		HomeActivity home = home(0);
		click((GridView) home.findViewById(R.id.home_function_grid), cellOf(home, "网页版管理"));
		WebManagerActivity manager = AppDriver.follow(home, WebManagerActivity.class);
		assertEquals("网页版管理", text(manager, R.id.header_title));
		manager.findViewById(R.id.image).performClick();
		ClipboardManager clipboard = manager.getSystemService(ClipboardManager.class);
		assertEquals("http://web.example/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功.", AppDriver.toast());
	}

	@Test
	public void failedStatisticsStopTheHomeChain() {
		account = AppDriver.signIn();
		// Overwrites the stored session with a value the server does not know, so every
		// authenticated request in the load chain is refused.
		PreferenceUtil.saveStringValue(RuntimeEnvironment.getApplication(), "sessionId", "expired");
		int toasts = ShadowToast.shownToastCount();
		HomeActivity home = AppDriver.open(HomeActivity.class);
		// statistics and the rank check are both refused
		AppDriver.await(() -> ShadowToast.shownToastCount() == toasts + 2);
		assertEquals("登录已过期，请重新登录", AppDriver.toast());
		// The refusal stops the chain: no visitor count, no local statistics row, inert visitor
		// and reminder areas, and an empty hot grid.
		assertEquals("0", text(home, R.id.home_shop_visit));
		assertNull(StatisticDbManager.getInstance(home).getStatistic(account.shop.id));
		home.findViewById(R.id.home_shop_visit_relative).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		home.findViewById(R.id.open_remind).performClick();
		assertNull(popup());
		assertEquals(0, ((GridView) home.findViewById(R.id.hot_raider_grid)).getAdapter().getCount());
	}

	/** Signs in, lets the splash route to Home and waits until its load chain has ended. */
	private HomeActivity home(int visitsToday) {
		account = AppDriver.signIn();
		return toHome(visitsToday);
	}

	/**
	 * Seeds today's statistics only for a positive count, opens the splash and idles the looper so
	 * it can route to Home. Records the latest dialog first, so loaded() can tell the chain's own
	 * dialog from older ones.
	 */
	private HomeActivity toHome(int visitsToday) {
		if (visitsToday > 0) {
			state.addStatistics(account.shop.id, LocalDate.now().toString(), visitsToday, 0, 0);
		}
		LoadingActivity splash = AppDriver.open(LoadingActivity.class);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Dialog before = ShadowDialog.getLatestDialog();
		return loaded(AppDriver.follow(splash, HomeActivity.class), before);
	}

	/** A new Home for the same account, as when the app starts again. */
	private HomeActivity reopen() {
		Dialog before = ShadowDialog.getLatestDialog();
		return loaded(AppDriver.open(HomeActivity.class), before);
	}

	/** The chain ends with getGoshop, whose reply closes the progress dialog it opened. */
	private static HomeActivity loaded(HomeActivity home, Dialog before) {
		// Needs both conditions: a dialog newer than before exists, and it has been dismissed.
		AppDriver.await(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
		return home;
	}

	/** Goods of the shop added with the app's DAO and approved: its first batch runs with taken places. */
	private long runningGoods(String name, int price, int taken) {
		// A one-element array lets the anonymous handler report back: 0 while pending, 1 on
		// success, -1 on any other message.
		int[] what = { 0 };
		CollectionHelper.getInstance().getShopGoDao().addGoGoods(account.shop.id,
				PreferenceUtil.readStringValue(RuntimeEnvironment.getApplication(), "sessionId"), name, "", "", "介绍",
				String.valueOf(price), "1", new CallBackHandler(RuntimeEnvironment.getApplication()) {
					@Override
					public void handleMessage(Message msg) {
						what[0] = msg.what == 1 ? 1 : -1;
					}
				});
		AppDriver.await(() -> what[0] != 0);
		assertEquals(1, what[0]);
		// Loops over a snapshot because reviewing and participating inside the loop change server
		// state.
		for (State.Goods g : new ArrayList<State.Goods>(state.goods.values())) {
			if (g.shopId == account.shop.id && g.name.equals(name)) {
				// reviewGoods approves the goods and returns its first batch. participate then
				// takes the given number of places in that batch.
				state.participate(state.reviewGoods(g.id, true, "").id, "买家", "", "1.2.3.4", taken);
				return g.id;
			}
		}
		// Fails with the goods name when the added goods cannot be found on the server.
		throw new AssertionError(name);
	}

	private static PopupWindow popup() {
		// Returns the app's latest popup, or null when none has been shown; the rules test depends
		// on that null.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int resId(View v) {
		// Reports the resource id the background drawable was created from, which lets drawables
		// be compared by resource.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static View cell(GridView grid, int position) {
		// Builds a new cell view from the adapter rather than reading an on-screen child, so it
		// works even for rows that are not laid out.
		return grid.getAdapter().getView(position, null, grid);
	}

	private static void click(GridView grid, int position) {
		// Passes the position as the item id as well.
		grid.performItemClick(cell(grid, position), position, position);
	}

	private static int cellOf(HomeActivity home, String name) {
		GridView grid = home.findViewById(R.id.home_function_grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Matches on HomeFunItem.imageName, which holds the label the cell shows.
			if (((HomeFunItem) grid.getAdapter().getItem(i)).imageName.equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name);
	}

	private static int hotIndex(GridView grid, long goodsId) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((HotGoods) grid.getAdapter().getItem(i)).goodsId == goodsId) {
				return i;
			}
		}
		// -1 means the goods is not in the grid yet; the await conditions rely on that.
		return -1;
	}

	private static Intent assertStarted(Activity from, Class<?> screen) {
		// Takes the next started intent off the queue. With nothing started, next is null and the
		// component lookup throws.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}
}

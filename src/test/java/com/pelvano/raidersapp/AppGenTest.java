/*
 * Robolectric tests of building a shop's mobile app. The path goes from the home grid's cell to
 * the entry screen, which opens the create screen when the shop has no app and the manager screen
 * when it has one. The create screen needs a picked and cropped logo, a name and the agreement; it
 * checks the balance, asks for confirmation, uploads the logo and sends the build. Tests check the
 * screens against the server's apps, uploaded images and account money, and against the local user
 * row and preferences. Set-ups use the app's own DAOs through call and build.
 */
package com.pelvano.raidersapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.popwindow.CropImagePW;
import com.pelvano.popwindow.SharePW;
import com.pelvano.raidersapp.activity.AppCreateActivity;
import com.pelvano.raidersapp.activity.AppManagerActivity;
import com.pelvano.raidersapp.activity.HomeActivity;
import com.pelvano.raidersapp.activity.MyPurseActivity;
import com.pelvano.raidersapp.activity.RaiderAppActivity;
import com.pelvano.raidersapp.activity.WebActivity;
import com.pelvano.raidersapp.dao.CollectionHelper;
import com.pelvano.raidersapp.db.UserDbManager;
import com.pelvano.raidersapp.model.AppInfo;
import com.pelvano.raidersapp.model.HomeFunItem;
import com.pelvano.raidersapp.response.ResourcesUrlResponse;
import com.pelvano.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.Consumer;

import shopserver.ShopServer;
import shopserver.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppGenTest {

	/**
	 * The same server state that AppDriver.signIn registers into, so accounts from signIn can be
	 * given money and looked up here.
	 */
	private final State state = ShopServer.start().state;

	/**
	 * A shop without an app: the entry's button opens the create screen with the type in appInfo,
	 * no appStatus and category 2. That screen shows the paid price of 50.00 and the agreement
	 * row, with its box already ticked.
	 */
	@Test
	public void entryOpensCreateWithoutApp() {
		AppDriver.signIn();
		RaiderAppActivity raider = entry().get();
		raider.findViewById(R.id.android_app).performClick();
		Intent next = shadowOf(raider).peekNextStartedActivity();
		assertEquals("一元夺宝", ((AppInfo) next.getSerializableExtra("appInfo")).typeName);
		assertNull(next.getSerializableExtra("appStatus"));
		assertEquals(2, next.getIntExtra("appCategory", 0));
		AppCreateActivity create = create(raider).get();
		assertEquals("一元夺宝", text(create, R.id.header_title));
		assertEquals("￥50.00", text(create, R.id.app_price));
		assertTrue(create.findViewById(R.id.xieyi_linear).isShown());
		assertTrue(create.findViewById(R.id.checkbox).isSelected());
	}

	@Test
	public void createAfterRechargeBuildsAndEntryManages() throws Exception {
		State.Account a = AppDriver.signIn();
		// A shop image is uploaded first, so the create screen has one to list once it reloads.
		assertEquals(1, call(h -> CollectionHelper.getInstance().getShopDao().uploadShopImage(a.shop.id, session(), "image1",
				"http://img.example/upload/YM0000/s1.jpg", h)).what);
		ActivityController<RaiderAppActivity> raider = entry();
		ActivityController<AppCreateActivity> c = create(raider.get());
		AppCreateActivity create = c.get();
		assertEquals("￥50.00", text(create, R.id.app_price));
		// Before the reload, only the empty-images view shows.
		assertTrue(create.findViewById(R.id.no_shop_images).isShown());
		pickLogo(create, true);
		((EditText) create.findViewById(R.id.app_name)).setText("我的夺宝");

		// The balance is still 0, below the price of 50, so the notice offers a recharge and no
		// app exists yet.
		create.findViewById(R.id.submit).performClick();
		View notice = popup().getContentView();
		assertEquals("您的钱包余额不足，是否去充值？", text(notice, R.id.dialog_msg));
		assertEquals("充值", text(notice, R.id.sure));
		assertNull(app(a));
		// Money is added on the server before the recharge screen opens, so the purse screen's
		// reload copies 80 into the local user row.
		state.giveMoney(a.id, 80);
		notice.findViewById(R.id.sure).performClick();
		MyPurseActivity purse = start(create, MyPurseActivity.class).get();
		AppDriver.await(() -> money() == 80);
		purse.finish();
		// Pausing and resuming the create screen reloads it, and now the uploaded image is listed.
		c.pause().resume();
		GridView images = create.findViewById(R.id.shop_images_grid);
		assertTrue(images.isShown());
		assertEquals("http://img.example/upload/YM0000/s1.jpg", images.getAdapter().getItem(0));
		assertFalse(create.findViewById(R.id.no_shop_images).isShown());

		create.findViewById(R.id.submit).performClick();
		View confirm = popup().getContentView();
		assertEquals("本次APP生成将花费50.0元，是否生成？", text(confirm, R.id.dialog_msg));
		// The logo toast comes at once, before any reply; the success toast comes when the screen
		// finishes.
		confirm.findViewById(R.id.sure).performClick();
		assertEquals("正在应用LOGO", AppDriver.toast());
		AppDriver.await(create::isFinishing);
		assertEquals("提交成功，正在生成中，请耐心等待", AppDriver.toast());
		State.App app = app(a);
		assertEquals("我的夺宝", app.appName);
		// The uploaded logo holds the same bytes as the cropped file at CropImagePW.path.
		assertArrayEquals(Files.readAllBytes(new File(CropImagePW.path).toPath()), image(app.appLogo));
		// 80 minus the price of 50 leaves 30, both on the server and in the local row.
		assertEquals(30, a.money, 0.001);
		assertEquals(30, money(), 0.001);
		// appUpdate 1 marks a finished build for the entry screen; resuming the entry reloads it
		// and resets the flag to 0.
		assertEquals(1, PreferenceUtil.readIntValue(create, "appUpdate"));

		raider.pause().resume();
		loaded();
		assertEquals(0, PreferenceUtil.readIntValue(create, "appUpdate"));
		// The shop now has an app, so the same button opens the manager.
		raider.get().findViewById(R.id.android_app).performClick();
		AppManagerActivity manager = AppDriver.follow(raider.get(), AppManagerActivity.class);
		assertEquals("我的夺宝", text(manager, R.id.app_name));
	}

	/**
	 * Manager screen of a built app: header, name, version and a download URL built from the shop
	 * id. The QR popup encodes that URL, the web popup copies it to the clipboard, and download
	 * opens it in WebActivity. The header button opens a SharePW, and the rebuild row opens the
	 * create screen prefilled with the current name.
	 */
	@Test
	public void managerShowsUrlQrCodeAndShare() throws Exception {
		State.Account a = AppDriver.signIn();
		// 50 is exactly the build price, so the set-up build is paid in full.
		state.giveMoney(a.id, 50);
		build(a, "夺宝小店", "http://img.example/upload/YM0000/logo.png");
		AppManagerActivity m = manager();
		String url = "http://www.app-download.example/go/" + a.shop.id + ".html";
		assertEquals("一元夺宝", text(m, R.id.header_title));
		assertEquals("夺宝小店", text(m, R.id.app_name));
		assertEquals("V1.0", text(m, R.id.version_name));
		assertEquals(url, text(m, R.id.app_web_text));

		m.findViewById(R.id.app_qrcode_layout).performClick();
		ImageView code = popup().getContentView().findViewById(R.id.rq_code);
		// The QR bitmap is decoded back with ZXing and must yield the same URL.
		assertEquals(url, decode(((BitmapDrawable) code.getDrawable()).getBitmap()));

		m.findViewById(R.id.app_web_layout).performClick();
		View web = popup().getContentView();
		assertEquals(url, text(web, R.id.dialog_msg));
		web.findViewById(R.id.sure).performClick();
		assertEquals("复制成功", AppDriver.toast());
		assertEquals(url, ((ClipboardManager) m.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());

		m.findViewById(R.id.download).performClick();
		Intent download = shadowOf(m).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), download.getComponent().getClassName());
		assertEquals(url, download.getStringExtra("webUrl"));

		m.findViewById(R.id.header_right).performClick();
		PopupWindow share = popup();
		assertTrue(share instanceof SharePW);

		m.findViewById(R.id.app_create_layout).performClick();
		AppCreateActivity create = AppDriver.follow(m, AppCreateActivity.class);
		assertEquals("夺宝小店", ((EditText) create.findViewById(R.id.app_name)).getText().toString());
		assertTrue(create.findViewById(R.id.xieyi_linear).isShown());
	}

	/**
	 * Local checks of the create screen: the logo is required first, a crop without a bitmap gives
	 * an error toast, and the name is required next. None of these sends a request, uploads an
	 * image or builds an app.
	 */
	@Test
	public void createRefusesBeforeAnyRequest() {
		State.Account a = AppDriver.signIn();
		AppCreateActivity create = create(entry().get()).get();
		int images = state.images.size();
		create.findViewById(R.id.submit).performClick();
		assertEquals("请上传应用LOGO", AppDriver.toast());
		// No popup has been shown yet in this test, so the latest one is null.
		assertNull(popup());

		// A crop that returns no bitmap leaves the logo unset.
		create.findViewById(R.id.app_logo_relative).performClick();
		popup().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		// The camera returns no data, which still starts the crop; the crop then returns an intent
		// without a "data" bitmap.
		shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		assertEquals("获取图片失败", AppDriver.toast());
		create.findViewById(R.id.submit).performClick();
		assertEquals("请上传应用LOGO", AppDriver.toast());

		pickLogo(create, false);
		create.findViewById(R.id.submit).performClick();
		assertEquals("请填写应用昵称", AppDriver.toast());
		// The latest popup is the logo source picker, already closed.
		assertFalse(popup().isShowing());
		assertEquals(images, state.images.size());
		assertNull(app(a));
		assertFalse(create.isFinishing());
	}

	/**
	 * Rebuilds a built app twice through the manager. Both runs are free and leave the balance at
	 * 0, and the second picks a new logo that replaces the old one on the server.
	 */
	@Test
	public void rebuildIsFreeKeepsOrReplacesLogoAndNeedsAgreement() throws Exception {
		State.Account a = AppDriver.signIn();
		state.giveMoney(a.id, 50);
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.png");
		// A 120 by 120 blue PNG, so its bytes differ from the red 100 by 100 crop that pickLogo
		// returns.
		Bitmap old = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		old.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(png)) {
			old.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Uploaded through the app's uploadImage; the reply's result is the logo URL that the
		// build stores.
		Message up = call(h -> CollectionHelper.getInstance().getShopDao().uploadImage(1, 1, png, h));
		String oldLogo = ((ResourcesUrlResponse) up.obj).result;
		build(a, "旧名", oldLogo);
		AppManagerActivity m = manager();

		// Without a new logo the one loaded from the app is sent again; the agreement is required.
		m.findViewById(R.id.app_create_layout).performClick();
		AppCreateActivity create = AppDriver.follow(m, AppCreateActivity.class);
		// The price text fills in once the create screen has loaded the existing app.
		AppDriver.await(() -> text(create, R.id.app_price).length() > 0);
		assertEquals("免费", text(create, R.id.app_price));
		ImageView logo = create.findViewById(R.id.app_logo);
		// The old logo must be showing before the submit.
		AppDriver.await(() -> logo.getDrawable() != null);
		((EditText) create.findViewById(R.id.app_name)).setText("新名");
		// This click unticks the box, which the create screen preselects.
		create.findViewById(R.id.checkbox).performClick();
		create.findViewById(R.id.submit).performClick();
		assertEquals("请勾选《生成协议》", AppDriver.toast());
		create.findViewById(R.id.checkbox).performClick();
		create.findViewById(R.id.submit).performClick();
		View confirm = popup().getContentView();
		assertEquals("本次APP生成是免费的，是否生成？", text(confirm, R.id.dialog_msg));
		int images = state.images.size();
		confirm.findViewById(R.id.sure).performClick();
		AppDriver.await(create::isFinishing);
		assertEquals("新名", app(a).appName);
		assertEquals(oldLogo, app(a).appLogo);
		// No new image reached the server.
		assertEquals(images, state.images.size());

		// A gallery pick is cropped and uploaded from CropImagePW.path.
		m.findViewById(R.id.app_create_layout).performClick();
		AppCreateActivity again = AppDriver.follow(m, AppCreateActivity.class);
		AppDriver.await(() -> "免费".equals(text(again, R.id.app_price)));
		pickLogo(again, false);
		again.findViewById(R.id.submit).performClick();
		popup().getContentView().findViewById(R.id.sure).performClick();
		AppDriver.await(again::isFinishing);
		assertTrue(!oldLogo.equals(app(a).appLogo));
		assertArrayEquals(Files.readAllBytes(new File(CropImagePW.path).toPath()), image(app(a).appLogo));
		// The 50 given paid for the set-up build only; both rebuilds were free.
		assertEquals(0, a.money, 0.001);
	}

	/** Home's "APP生成" cell opens the entry screen, once it has loaded the types and the shop's apps. */
	private static ActivityController<RaiderAppActivity> entry() {
		// Records the latest dialog before home opens, so the wait below can tell home's own
		// dialog from one left by an earlier screen.
		Dialog before = ShadowDialog.getLatestDialog();
		HomeActivity home = AppDriver.open(HomeActivity.class);
		// Home's own chain shares the progress dialog; it ends when getGoshop's reply closes it.
		AppDriver.await(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
		GridView grid = home.findViewById(R.id.home_function_grid);
		// Finds the cell by its label rather than by its position in the grid.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((HomeFunItem) grid.getAdapter().getItem(i)).imageName.equals("APP生成")) {
				grid.performItemClick(null, i, 0);
			}
		}
		ActivityController<RaiderAppActivity> raider = start(home, RaiderAppActivity.class);
		// The entry screen loads the types and the shop's apps behind a progress dialog.
		loaded();
		assertEquals("APP生成", text(raider.get(), R.id.header_title));
		return raider;
	}

	private static ActivityController<AppCreateActivity> create(RaiderAppActivity raider) {
		// This button starts the create screen only while the shop has no app.
		raider.findViewById(R.id.android_app).performClick();
		ActivityController<AppCreateActivity> c = start(raider, AppCreateActivity.class);
		// The price text stays empty until the screen has finished loading.
		AppDriver.await(() -> text(c.get(), R.id.app_price).length() > 0);
		return c;
	}

	/**
	 * Assumes the shop already has an app, so the entry's button opens the manager.
	 */
	private static AppManagerActivity manager() {
		RaiderAppActivity raider = entry().get();
		raider.findViewById(R.id.android_app).performClick();
		return AppDriver.follow(raider, AppManagerActivity.class);
	}

	/** The logo as the user picks it: CropImagePW, camera or gallery, then the cropper's bitmap. */
	private static void pickLogo(AppCreateActivity create, boolean camera) {
		// The logo area opens the source picker popup.
		create.findViewById(R.id.app_logo_relative).performClick();
		popup().getContentView().findViewById(camera ? R.id.item_popupwindows_camera : R.id.item_popupwindows_photo).performClick();
		IntentForResult source = shadowOf(create).getNextStartedActivityForResult();
		// Request codes: 1 for the camera, 2 for the gallery, and 4 for the crop that follows
		// either one.
		assertEquals(camera ? 1 : 2, source.requestCode);
		// The camera returns no data; the gallery returns a file Uri in the cache directory.
		Intent picked = camera ? null : new Intent().setData(Uri.fromFile(new File(create.getCacheDir(), "album.jpg")));
		shadowOf(create).receiveResult(source.intent, Activity.RESULT_OK, picked);
		IntentForResult crop = shadowOf(create).getNextStartedActivityForResult();
		assertEquals(4, crop.requestCode);
		if (camera) {
			// With the camera, the crop reads the file at CropImagePW.path.
			assertEquals(Uri.fromFile(new File(CropImagePW.path)), crop.intent.getData());
		}
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		// The crop's result carries a 100 by 100 red bitmap in the "data" extra, which the screen
		// shows as the logo.
		shadowOf(create).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
		assertTrue(((ImageView) create.findViewById(R.id.app_logo)).getDrawable() != null);
	}

	/** Opens the screen that from started last and keeps its controller. */
	private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
		// Unlike AppDriver.follow, this returns the controller, so a test can pause and resume the
		// screen.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup();
	}

	/** Waits until the progress dialog is gone. */
	private static void loaded() {
		// null means no dialog has been shown at all.
		AppDriver.await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	private static PopupWindow popup() {
		// The last popup shown in the app, even if it has since been dismissed; null if none was
		// shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String session() {
		// The session stored by the last login, needed by the DAO set-up calls.
		return PreferenceUtil.readStringValue(RuntimeEnvironment.getApplication(), "sessionId");
	}

	/** The money of the stored user row. */
	private static double money() {
		Context app = RuntimeEnvironment.getApplication();
		// The local user row is keyed by the newUserId preference.
		return UserDbManager.getInstance(app).getUserInfo(PreferenceUtil.readStringValue(app, "newUserId")).money;
	}

	private State.App app(State.Account a) {
		// Reads state under its lock and returns the first app with this shop's id, or null before
		// any build.
		synchronized (state) {
			for (State.App app : state.apps) {
				if (app.shopId == a.shop.id) {
					return app;
				}
			}
		}
		return null;
	}

	private byte[] image(String url) {
		synchronized (state) {
			// The image key is the URL without the image host prefix.
			return state.images.get(url.substring("http://img.example/".length()));
		}
	}

	/** A build through the app's own AppDao, as a set-up. */
	private void build(State.Account a, String name, String logo) {
		// Arguments: shop id, session, type 1, app name and logo URL; a reply whose what is not 1
		// fails the test.
		assertEquals(1, call(h -> CollectionHelper.getInstance().getAppDao().applyBuildApp(a.shop.id, session(), 1, name, logo, h)).what);
	}

	/** One call of the app's own DAOs, waiting for its reply. */
	private static Message call(Consumer<CallBackHandler> request) {
		Message[] reply = { null };
		// Any CallBackHandler works as the reply target; super runs the app's own handling first.
		request.accept(new CallBackHandler(RuntimeEnvironment.getApplication()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Keeps a copy, because the looper recycles the message once handleMessage
				// returns.
				reply[0] = Message.obtain(msg);
			}
		});
		AppDriver.await(() -> reply[0] != null);
		return reply[0];
	}

	private static String decode(Bitmap bitmap) throws Exception {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// Holds w times h ints, one ARGB value per pixel in row order.
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// decode throws if no QR code is found, which fails the test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
	}
}

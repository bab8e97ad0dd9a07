/*
 * Robolectric tests that drive the goods screens end to end against an in-process ShopServer,
 * whose State is both seeded directly and read back to check what the app sent. Each test signs
 * in, seeds goods through the app's own DAO with addGoods, and approves or rejects them on State.
 * It then reaches a screen from a HomeActivity grid cell and works it through views, adapter rows,
 * popups and the scroll listener. When a started screen finishes, its result is handed back by
 * hand with returnResult. The album test also needs Media.paths to be set before the provider is
 * registered.
 */
package com.pelvano.raidersapp;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.popwindow.SharePW;
import com.pelvano.raidersapp.activity.AlbumActivity;
import com.pelvano.raidersapp.activity.BatchHistoryActivity;
import com.pelvano.raidersapp.activity.GoBatchPastListActivity;
import com.pelvano.raidersapp.activity.GoGoodsCreateActivity;
import com.pelvano.raidersapp.activity.GoProductActivity;
import com.pelvano.raidersapp.activity.HomeActivity;
import com.pelvano.raidersapp.activity.ProImagesSequenceActivity;
import com.pelvano.raidersapp.activity.RaiderGoodsActivity;
import com.pelvano.raidersapp.dao.CollectionHelper;
import com.pelvano.raidersapp.model.GoGoods;
import com.pelvano.raidersapp.windows.QRCodePW;
import com.pelvano.raidersapp.windows.StringListPW;
import com.pelvano.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import shopserver.ShopServer;
import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsTest {
	/**
	 * Prefix of every seeded picture URL; the order test compares the saved pictures against this
	 * prefix plus the file names.
	 */
	private static final String IMG = "http://img.example/upload/YM0000/";
	/**
	 * Each test instance starts its own server; goodsOf locks this State while reading it.
	 */
	private final State state = ShopServer.start().state;

	@Test
	public void listOpensOnApprovedTabPagesAndOpensOnlyUnapproved() {
		State.Account a = AppDriver.signIn();
		// Eleven pending goods make the pending tab span two pages: the first load shows 10 and
		// scrolling loads the 11th.
		for (int i = 1; i <= 11; i++) {
			addGoods(a, "待审" + i, 11);
		}
		// One approved and one rejected goods give the other two tabs one row each.
		state.reviewGoods(addGoods(a, "上架", 11).id, true, "");
		state.reviewGoods(addGoods(a, "退回", 11).id, false, "图片不清晰");
		GoProductActivity p = fromHome(1, GoProductActivity.class);
		AbsListView list = p.findViewById(R.id.go_goods_list);
		// Only the approved goods is listed at first, so the screen opens on the approved tab.
		AppDriver.await(() -> list.getCount() == 1);
		assertTrue(p.findViewById(R.id.success_goods).isSelected());
		// addGoods always sends 2 periods; after approval the row shows 1 left.
		assertEquals("剩余期数：1期", text(row(list, 0), R.id.surplus_number));
		// Tapping approved goods only shows a toast; no screen is started.
		tap(list, 0);
		assertEquals("已经审核通过的产品不能修改！", AppDriver.toast());
		assertNull(shadowOf(p).getNextStartedActivity());

		p.findViewById(R.id.apply_goods).performClick();
		AppDriver.await(() -> list.getCount() == 10);
		scrollToEnd(list);
		AppDriver.await(() -> list.getCount() == 11);
		// The list is newest first, so the first goods added, 待审1, ends up as the 11th row.
		assertEquals("待审1", goods(list, 10).name);

		p.findViewById(R.id.back_goods).performClick();
		AppDriver.await(() -> list.getCount() == 1);
		assertEquals("退回原因：图片不清晰", text(row(list, 0), R.id.goods_remark));
		p.findViewById(R.id.apply_goods).performClick();
		AppDriver.await(() -> list.getCount() == 10);
		// Row 0 of the pending tab is the newest, 待审11, and it opens the create screen with the
		// goods in the "goGoods" extra.
		tap(list, 0);
		Intent edit = shadowOf(p).getNextStartedActivity();
		assertEquals(GoGoodsCreateActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("待审11", ((GoGoods) edit.getSerializableExtra("goGoods")).name);
	}

	@Test
	public void createUploadsPicturesAndSendsGoodsToReview() throws Exception {
		State.Account a = AppDriver.signIn();
		GoProductActivity p = fromHome(1, GoProductActivity.class);
		// The header's "添加" opens the screen without goods.
		p.findViewById(R.id.header_right).performClick();
		GoGoodsCreateActivity c = AppDriver.follow(p, GoGoodsCreateActivity.class);
		// The main image is picked and loaded before detail pictures are added.
		pickMainImage(c, png("main.png", 40));
		ImageView image = c.findViewById(R.id.goods_image);
		AppDriver.await(() -> image.getDrawable() != null);

		c.findViewById(R.id.picsBtn).performClick();
		// The popup's second item leads to the album screen rather than the single-image picker.
		latestPopup().getContentView().findViewById(R.id.item_popupwindows_photo_more).performClick();
		// Media.query reads this static array, so it has to be filled before the provider is
		// registered and the album queries it.
		Media.paths = new String[] { png("d1.png", 40).getPath(), png("d2.png", 40).getPath() };
		Robolectric.setupContentProvider(Media.class, "media");
		AlbumActivity album = AppDriver.follow(c, AlbumActivity.class);
		AdapterView<?> camera = album.findViewById(R.id.camera);
		for (int i = 0; i < 2; i++) {
			// Taps the logo of each of the two album rows to select both pictures.
			row(camera, i).findViewById(R.id.shop_images_logo).performClick();
		}
		album.findViewById(R.id.images_complete).performClick();
		AdapterView<?> pics = c.findViewById(R.id.goods_pics_grid);
		AppDriver.await(() -> pics.getCount() == 2);

		// An empty name is refused with a toast, and the screen stays open for the second try.
		fill(c, "", "99", "3", "纯棉T恤");
		c.findViewById(R.id.sure_btn).performClick();
		assertEquals("请填写商品名称", AppDriver.toast());
		fill(c, "T恤", "99", "3", "纯棉T恤");
		c.findViewById(R.id.sure_btn).performClick();
		AppDriver.await(c::isFinishing);
		assertEquals("发布成功，请耐心等待审核", AppDriver.toast());
		// goodsOf puts the newest first, so index 0 is the goods just created.
		State.Goods g = goodsOf(a).get(0);
		assertEquals(0, g.status);
		assertEquals(99, g.price);
		// Stored images are keyed by the URL path after the host, so this shows the main image was
		// uploaded.
		assertTrue(state.images.containsKey(g.image.replace("http://img.example/", "")));
		String[] urls = g.pics.split(",");
		assertEquals(2, urls.length);
		assertTrue(state.images.containsKey(urls[1].replace("http://img.example/", "")));

		// Once the product screen gets the create screen's result, it reloads and selects the
		// pending tab.
		returnResult(p, c);
		AbsListView list = p.findViewById(R.id.go_goods_list);
		AppDriver.await(() -> list.getCount() == 1);
		assertTrue(p.findViewById(R.id.apply_goods).isSelected());
		assertEquals(g.id, goods(list, 0).id);
	}

	@Test
	public void rejectedGoodsOpensWithItsValuesAndIsSentAgain() {
		State.Account a = AppDriver.signIn();
		State.Goods g = addGoods(a, "旧名", 11);
		state.reviewGoods(g.id, false, "价格不对");
		GoProductActivity p = fromHome(1, GoProductActivity.class);
		GoGoodsCreateActivity c = editRejected(p);
		assertEquals("旧名", text(c, R.id.goods_name));
		assertEquals("11", text(c, R.id.goods_price));
		// Period count and intro come from what addGoods sends: "2" and "介绍".
		assertEquals("2", text(c, R.id.goods_qishu));
		assertEquals("介绍", text(c, R.id.goods_intro));
		// The three detail pictures that addGoods stores.
		assertEquals(3, ((AdapterView<?>) c.findViewById(R.id.goods_pics_grid)).getCount());

		fill(c, "新名", "21", "2", "介绍");
		c.findViewById(R.id.sure_btn).performClick();
		AppDriver.await(c::isFinishing);
		assertEquals("修改成功，请耐心等待审核", AppDriver.toast());
		// g is the server's own object, so the edit shows up on it directly.
		assertEquals("新名", g.name);
		assertEquals(21, g.price);
		assertEquals(0, g.status);
		// Sending again puts the goods back to pending (status 0) and clears the rejection remark.
		assertEquals("", g.remark);
		returnResult(p, c);
		AbsListView list = p.findViewById(R.id.go_goods_list);
		AppDriver.await(() -> list.getCount() == 1);
		assertEquals("新名", goods(list, 0).name);
	}

	@Test
	public void pictureDeletedInOrderScreenLeavesTheRest() {
		State.Account a = AppDriver.signIn();
		State.Goods g = addGoods(a, "图序", 11);
		state.reviewGoods(g.id, false, "少图");
		GoProductActivity p = fromHome(1, GoProductActivity.class);
		GoGoodsCreateActivity c = editRejected(p);
		AdapterView<?> pics = c.findViewById(R.id.goods_pics_grid);
		// Tapping a detail picture opens the order screen for a result with request code 5.
		tap(pics, 0);
		ShadowActivity.IntentForResult open = shadowOf(c).getNextStartedActivityForResult();
		assertEquals(5, open.requestCode);
		ProImagesSequenceActivity s = AppDriver.open(ProImagesSequenceActivity.class, open.intent);
		AdapterView<?> grid = s.findViewById(R.id.pro_gallery_gv);
		assertEquals(3, grid.getCount());
		// Deletes the middle picture, IMG + "2.png".
		row(grid, 1).findViewById(R.id.shop_images_delete).performClick();
		assertEquals(2, grid.getCount());
		s.findViewById(R.id.header_back).performClick();
		assertTrue(s.isFinishing());
		// The order screen's result carries the shortened list back to the edit screen's grid.
		returnResult(c, s);
		assertEquals(2, pics.getCount());

		c.findViewById(R.id.sure_btn).performClick();
		AppDriver.await(c::isFinishing);
		// Pictures 1 and 3 are left, still in their order.
		assertEquals(IMG + "1.png," + IMG + "3.png", g.pics);
	}

	@Test
	public void deleteRemovesPendingGoods() {
		State.Account a = AppDriver.signIn();
		State.Goods g = addGoods(a, "撤销", 11);
		addGoods(a, "留下", 11);
		GoProductActivity p = fromHome(1, GoProductActivity.class);
		p.findViewById(R.id.apply_goods).performClick();
		AbsListView list = p.findViewById(R.id.go_goods_list);
		AppDriver.await(() -> list.getCount() == 2);
		// Row 1 is the older goods, 撤销, because the list is newest first.
		row(list, 1).findViewById(R.id.delete_apply).performClick();
		AppDriver.await(() -> list.getCount() == 1);
		assertEquals("删除成功", AppDriver.toast());
		assertEquals("留下", goods(list, 0).name);
		// The server holds no goods under that id any more.
		assertFalse(state.goods.containsKey(g.id));
	}

	@Test
	public void shareAndQrCodeCarryTheGoodsAddress() throws Exception {
		State.Account a = AppDriver.signIn();
		State.Goods g = addGoods(a, "茶杯", 11);
		state.reviewGoods(g.id, true, "");
		GoProductActivity p = fromHome(1, GoProductActivity.class);
		AbsListView list = p.findViewById(R.id.go_goods_list);
		AppDriver.await(() -> list.getCount() == 1);
		View row = row(list, 0);

		row.findViewById(R.id.share_btn_linear).performClick();
		PopupWindow share = latestPopup();
		assertTrue(share instanceof SharePW);
		// Picking the first share target dismisses the share popup.
		tap(share.getContentView().findViewById(R.id.share_grid), 0);
		assertFalse(share.isShowing());

		row.findViewById(R.id.code_btn_linear).performClick();
		PopupWindow sizes = latestPopup();
		assertTrue(sizes instanceof StringListPW);
		AdapterView<?> sizeList = sizes.getContentView().findViewById(R.id.string_list);
		// Three QR sizes are offered, and position 1 is "512X512".
		assertEquals(3, sizeList.getCount());
		assertEquals("512X512", sizeList.getItemAtPosition(1));
		tap(sizeList, 1);
		PopupWindow qr = latestPopup();
		assertTrue(qr instanceof QRCodePW);
		// The label puts the chosen size in brackets before the goods name; the saved file name is
		// built the same way.
		assertEquals("商品名：(512X512)茶杯", text(qr.getContentView(), R.id.file_name));
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.getContentView().findViewById(R.id.rq_code)).getDrawable()).getBitmap();
		int w = code.getWidth(), h = code.getHeight();
		assertEquals(512, w);
		// Reads the drawn pixels back and decodes them with ZXing to check the goods detail
		// address and its id.
		int[] px = new int[w * h];
		code.getPixels(px, 0, w, 0, 0, w, h);
		assertEquals("http://www.prizeshop.example/mobile/GoGoodsMobile_goGoodsDetail?goodsId=" + g.id, new QRCodeReader()
				.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText());
		qr.getContentView().findViewById(R.id.save).performClick();
		// Saving writes a PNG under DCIM/Camera, named like the label.
		assertEquals("保存成功，路径：DCIM/Camera/(512X512)茶杯.png", AppDriver.toast());
		assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/(512X512)茶杯.png").length() > 0);
	}

	@Test
	public void drawRecordsListBatchesPastIssuesAndParticipants() {
		State.Account a = AppDriver.signIn();
		// A price of 31 shows as 31 places per period on the records screen.
		State.Goods g = addGoods(a, "耳机", 31);
		// Approval starts period 1 and returns its batch.
		State.Batch first = state.reviewGoods(g.id, true, "");
		// Twenty-five buyers take one place each in period 1.
		for (int i = 1; i <= 25; i++) {
			state.participate(first.id, "买家" + i, "", "10.0.0." + i, 1);
		}
		// Gives the first entry a pay day of its own, so the date header has a change to show.
		first.entries.get(0).payTime = "2000-01-02 10:00:00";
		// Once period 1 is decided, a period-2 batch for the same goods exists.
		state.winOrder(first.id, "买家1", 3);
		State.Batch second = null;
		// Scans every batch for period 2 of this goods; if several matched, the last one found
		// would be kept.
		for (State.Batch b : state.batches.values()) {
			second = b.goods == g && b.qishu == 2 ? b : second;
		}
		state.participate(second.id, "买家甲", "", "1.2.3.4&nbsp;", 5);

		RaiderGoodsActivity r = fromHome(3, RaiderGoodsActivity.class);
		AbsListView online = r.findViewById(R.id.go_batch_list);
		AppDriver.await(() -> online.getCount() == 1);
		View row = row(online, 0);
		assertEquals("2期正在火热进行中...", text(row, R.id.remind_text));
		assertEquals("参与人次：31次", text(row, R.id.total_number));
		// 31 places with 5 taken leaves 26.
		assertEquals("剩余人次：26次", text(row, R.id.surplus_number));
		row.findViewById(R.id.record).performClick();
		BatchHistoryActivity now = AppDriver.follow(r, BatchHistoryActivity.class);
		AbsListView entries = now.findViewById(R.id.batch_history_list);
		AppDriver.await(() -> entries.getCount() == 1);
		assertEquals("买家甲", text(row(entries, 0), R.id.user_name));
		assertEquals("(1.2.3.4)", text(row(entries, 0), R.id.user_ip));
		assertEquals("5", text(row(entries, 0), R.id.go_cishu));
		// A pay time of the form 2000-01-02 10:00:00 is 19 characters long.
		assertEquals(19, text(row(entries, 0), R.id.pay_time).length());

		tap(online, 0);
		GoBatchPastListActivity past = AppDriver.follow(r, GoBatchPastListActivity.class);
		AbsListView issues = past.findViewById(R.id.go_batch_list);
		AppDriver.await(() -> issues.getCount() == 2);
		// Row 0 is the running period 2 and row 1 is the ended period 1.
		assertEquals("1期已结束", text(row(issues, 1), R.id.remind_text));
		row(issues, 1).findViewById(R.id.record).performClick();
		BatchHistoryActivity history = AppDriver.follow(past, BatchHistoryActivity.class);
		AbsListView people = history.findViewById(R.id.batch_history_list);
		// The first page holds 20 of the 25 entries, newest first, so 买家25 comes first.
		AppDriver.await(() -> people.getCount() == 20);
		assertEquals("买家25", text(row(people, 0), R.id.user_name));
		// rows bound upwards still show a day where it changes from the row above
		assertEquals(View.GONE, row(people, 2).findViewById(R.id.pay_date).getVisibility());
		assertEquals(View.VISIBLE, row(people, 1).findViewById(R.id.pay_date).getVisibility());
		// Scrolling to the end loads the last 5 entries.
		scrollToEnd(people);
		AppDriver.await(() -> people.getCount() == 25);
		// The last row is the earliest entry, 买家1 from 10.0.0.1.
		assertEquals("(10.0.0.1)", text(row(people, 24), R.id.user_ip));
	}

	@Test
	public void createRefusesMissingOrBadValues() throws Exception {
		State.Account a = AppDriver.signIn();
		GoProductActivity p = fromHome(1, GoProductActivity.class);
		p.findViewById(R.id.header_right).performClick();
		GoGoodsCreateActivity c = AppDriver.follow(p, GoGoodsCreateActivity.class);
		fill(c, "T恤", "99", "3", "纯棉");
		c.findViewById(R.id.sure_btn).performClick();
		// A missing main image is refused before any other field is checked.
		assertEquals("请上传商品主图", AppDriver.toast());
		File tiny = png("tiny.png", 2);
		// A 2×2 PNG comes out under 1 KB, and the screen refuses it with "获取图片失败".
		assertTrue(tiny.length() < 1024);
		pickMainImage(c, tiny);
		AppDriver.await(() -> "获取图片失败".equals(AppDriver.toast()));
		// a large file that is no image fails before any upload
		File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.png");
		java.nio.file.Files.write(broken.toPath(), new byte[310 * 1024]);
		// The same toast text was already shown, so the test waits for a new toast by count rather
		// than by text.
		int shown = org.robolectric.shadows.ShadowToast.shownToastCount();
		pickMainImage(c, broken);
		AppDriver.await(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > shown);
		assertEquals("获取图片失败", AppDriver.toast());

		state.reviewGoods(addGoods(a, "原样", 11).id, false, "重填");
		GoGoodsCreateActivity e = editRejected(p);
		// Each case has one bad field and the toast expected for it, e.g. "20" ends in 0, "9" is
		// under 10 and "20001" is over 20000.
		String[][] cases = { { "", "2", "x", "请填写商品价格" }, { "0", "2", "x", "商品价格不能为0" },
				{ "20", "2", "x", "商品价格个位数不能为0" }, { "9", "2", "x", "商品价格一定要大于10元" },
				{ "20001", "2", "x", "商品价格一定不要超过20000元" }, { "21", "", "x", "请填写发布期数" },
				{ "21", "0", "x", "发布期数不能为0" }, { "21", "2", "", "请填写商品介绍" } };
		for (String[] k : cases) {
			fill(e, "新", k[0], k[1], k[2]);
			e.findViewById(R.id.sure_btn).performClick();
			assertEquals(k[3], AppDriver.toast());
		}
		// No case passes validation, so the screen stays open and the server keeps the old name.
		assertFalse(e.isFinishing());
		assertEquals("原样", goodsOf(a).get(0).name);
	}

	// ---- helpers ----

	/** Home's function cell (1 商品管理, 3 订单记录) and the screen it opens. */
	private static <T extends Activity> T fromHome(int cell, Class<T> type) {
		HomeActivity home = AppDriver.open(HomeActivity.class);
		// The grid position is the cell number, so 1 opens goods management and 3 opens the
		// records screen.
		tap(home.findViewById(R.id.home_function_grid), cell);
		return AppDriver.follow(home, type);
	}

	/** The rejected tab's first goods opened with its modify button. */
	private static GoGoodsCreateActivity editRejected(GoProductActivity p) {
		p.findViewById(R.id.back_goods).performClick();
		AbsListView list = p.findViewById(R.id.go_goods_list);
		AppDriver.await(() -> list.getCount() == 1);
		row(list, 0).findViewById(R.id.modify_goods).performClick();
		return AppDriver.follow(p, GoGoodsCreateActivity.class);
	}

	/** Goods as the create screen sends them, with three detail pictures; pending review. */
	private State.Goods addGoods(State.Account a, String name, int price) {
		Context app = RuntimeEnvironment.getApplication();
		// A one-element array lets the handler report back: 0 means no answer yet, 1 means
		// msg.what was 1, and -1 means any other answer.
		int[] what = { 0 };
		CollectionHelper.getInstance().getShopGoDao().addGoGoods(a.shop.id, PreferenceUtil.readStringValue(app, "sessionId"), name,
				IMG + "0.png", IMG + "1.png," + IMG + "2.png," + IMG + "3.png", "介绍", String.valueOf(price), "2",
				new CallBackHandler(app) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						what[0] = msg.what == 1 ? 1 : -1;
					}
				});
		// Waits for the callback; the assert then fails the test if the add did not succeed.
		AppDriver.await(() -> what[0] != 0);
		assertEquals(1, what[0]);
		// Relies on goodsOf putting the last goods iterated first, so this is taken to be the
		// goods just added.
		return goodsOf(a).get(0);
	}

	/** The shop's goods on the server, newest first. */
	private List<State.Goods> goodsOf(State.Account a) {
		List<State.Goods> list = new ArrayList<State.Goods>();
		// Holds the State lock while iterating its goods map.
		synchronized (state) {
			for (State.Goods g : state.goods.values()) {
				if (g.shopId == a.shop.id) {
					// Inserting at index 0 reverses the map's iteration order.
					list.add(0, g);
				}
			}
		}
		return list;
	}

	/** The main image chosen from the gallery, handed back as the picker would. */
	private static void pickMainImage(GoGoodsCreateActivity c, File file) {
		c.findViewById(R.id.imageUrlBtn).performClick();
		// The popup's first item starts the gallery pick for a result.
		latestPopup().getContentView().findViewById(R.id.item_popupwindows_photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(c).getNextStartedActivityForResult();
		// Request code 2 identifies the main-image pick.
		assertEquals(2, pick.requestCode);
		// Hands back a file Uri the way a gallery picker would.
		shadowOf(c).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** A real PNG of side x side noisy pixels. */
	private static File png(String name, int side) throws Exception {
		Bitmap b = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		// Seeding with the side gives the same pixels for the same size, and the random noise
		// keeps the PNG from compressing small: a 40×40 file is large, a 2×2 one is under 1 KB.
		Random r = new Random(side);
		for (int x = 0; x < side; x++) {
			for (int y = 0; y < side; y++) {
				// Setting the top alpha byte keeps every pixel opaque.
				b.setPixel(x, y, 0xFF000000 | r.nextInt());
			}
		}
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// PNG is lossless, so the quality value has no effect.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/**
	 * Sets all four form fields at once; an empty string leaves a field blank, which the
	 * validation cases use.
	 */
	private static void fill(Activity c, String name, String price, String qishu, String intro) {
		((EditText) c.findViewById(R.id.goods_name)).setText(name);
		((EditText) c.findViewById(R.id.goods_price)).setText(price);
		((EditText) c.findViewById(R.id.goods_qishu)).setText(qishu);
		((EditText) c.findViewById(R.id.goods_intro)).setText(intro);
	}

	/** Hands the finished screen's result back to the screen that started it. */
	private static void returnResult(Activity caller, Activity shown) {
		// Sends back the result code and data recorded when the shown screen finished, along with
		// its starting intent.
		shadowOf(caller).receiveResult(shown.getIntent(), shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The row the list's adapter binds for position. */
	private static View row(AdapterView<?> list, int position) {
		// Binds a fresh row with no recycled view, so the row reflects the adapter's current data
		// and listeners, not what is drawn on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static void tap(AdapterView<?> list, int position) {
		// Clicks go through the list's item click listener with the freshly bound row and the
		// adapter's id.
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
	}

	private static GoGoods goods(AdapterView<?> list, int position) {
		return (GoGoods) list.getAdapter().getItem(position);
	}

	private static String text(Object parent, int id) {
		// Accepts either an Activity or a View as the place to look up the TextView.
		View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** The last rows come into view and scrolling stops. */
	private static void scrollToEnd(AbsListView list) {
		// Reports the last three of n rows as visible and then an idle state; with n = 10 that is
		// first 7 and count 3. The screen's listener then loads the next page.
		AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
		int n = list.getCount();
		l.onScroll(list, n - 3, 3, n);
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The device's image store as the album screen reads it: the paths of the pictures on it. */
	public static class Media extends ContentProvider {
		/**
		 * Stays empty until a test fills it before registering the provider.
		 */
		static String[] paths = {};

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes the caller's projection, which has to include MediaColumns.DATA.
			// Only that column is filled, with one row per path; the other columns stay null.
			MatrixCursor c = new MatrixCursor(projection);
			for (String path : paths) {
				Object[] row = new Object[projection.length];
				row[c.getColumnIndex(MediaStore.MediaColumns.DATA)] = path;
				c.addRow(row);
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			// Returning true lets the provider come up with nothing to set up.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// The album only queries, so the other operations return null or 0 and change nothing.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}

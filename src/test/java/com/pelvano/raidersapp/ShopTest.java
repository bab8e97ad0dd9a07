package com.pelvano.raidersapp;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvano.raidersapp.activity.AlbumActivity;
import com.pelvano.raidersapp.activity.AuthenActivity;
import com.pelvano.raidersapp.activity.HomeActivity;
import com.pelvano.raidersapp.activity.LoginActivity;
import com.pelvano.raidersapp.activity.PasswordActivity;
import com.pelvano.raidersapp.activity.ShopAddrActivity;
import com.pelvano.raidersapp.activity.ShopImagesActivity;
import com.pelvano.raidersapp.activity.ShopManagerActivity;
import com.pelvano.raidersapp.activity.ShopSettingActivity;
import com.pelvano.raidersapp.activity.WebActivity;
import com.pelvano.raidersapp.db.UserDbManager;
import com.pelvano.raidersapp.model.ShopInfo;
import com.pelvano.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Consumer;

import shopserver.ShopServer;
import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	private final State state = ShopServer.start().state;

	@Test
	public void managerShowsShopAndOpensEachRow() {
		State.Account a = AppDriver.signIn();
		HomeActivity home = AppDriver.open(HomeActivity.class);
		ShopManagerActivity m = manager(home).get();
		assertEquals(a.userName, text(m, R.id.shop_info_name));
		assertEquals("微信号：", text(m, R.id.shop_info_weixin));
		assertEquals("未认证", text(m, R.id.shop_info_authentication_text));
		assertEquals(ShopSettingActivity.class.getName(), row(m, R.id.shop_info_logo_layout).getComponent().getClassName());
		assertEquals(ShopImagesActivity.class.getName(), row(m, R.id.shop_info_sign_layout).getComponent().getClassName());
		Intent web = row(m, R.id.shop_info_preview_layout);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.shop.example/go/" + a.shop.id + ".html", web.getStringExtra("webUrl"));
		assertFalse(row(m, R.id.shop_info_authentication_layout).hasExtra("shopRank"));
		assertEquals(PasswordActivity.class.getName(), row(m, R.id.shop_info_password_layout).getComponent().getClassName());
		Intent login = row(m, R.id.shop_info_exit_layout);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("", PreferenceUtil.readStringValue(m, "loginPassword"));
		assertEquals(1, PreferenceUtil.readIntValue(m, "isLogin"));
		assertTrue(home.isFinishing() && m.isFinishing());
	}

	@Test
	public void settingsSaveEditsAddressAndUploadedLogo() {
		State.Account a = AppDriver.signIn();
		ActivityController<ShopManagerActivity> m = manager(AppDriver.open(HomeActivity.class));
		ShopSettingActivity s = go(m.get(), R.id.shop_info_logo_layout, ShopSettingActivity.class).get();
		edit(s, R.id.shop_set_name_layout, "阿明小店");
		edit(s, R.id.shop_set_intro_layout, "好东西");
		edit(s, R.id.shop_set_weixin_layout, "aming");
		edit(s, R.id.shop_set_qq_layout, "12345");
		edit(s, R.id.shop_set_phone_layout, "13800001111");
		s.findViewById(R.id.shop_set_addr_layout).performClick();
		ShadowActivity.IntentForResult req = shadowOf(s).getNextStartedActivityForResult();
		ShopAddrActivity addr = AppDriver.open(ShopAddrActivity.class, req.intent);
		choose(addr, 1, 2, 2);
		((EditText) addr.findViewById(R.id.shop_addr_text)).setText("科技园1号");
		addr.findViewById(R.id.header_right).performClick();
		shadowOf(s).receiveResult(req.intent, shadowOf(addr).getResultCode(), shadowOf(addr).getResultIntent());
		pick(s, R.id.shop_set_logo_layout, galleryImage());
		s.findViewById(R.id.header_right).performClick();
		AppDriver.await(s::isFinishing);
		assertEquals("保存成功", AppDriver.toast());
		State.Shop shop = a.shop;
		assertEquals("阿明小店|好东西|aming|12345|13800001111|科技园1号|08:00-22:00|1|102|10202", shop.name + "|" + shop.introduce + "|"
				+ shop.weixin + "|" + shop.qq + "|" + shop.phone + "|" + shop.addr + "|" + shop.hours + "|" + shop.provinceId + "|" + shop.cityId + "|" + shop.districtId);
		assertTrue(state.images.containsKey(shop.image.substring(shop.image.indexOf("upload/"))));
		ShopInfo row = UserDbManager.getInstance(s).getUserInfo(String.valueOf(a.id)).shopInfo;
		assertEquals(shop.name + shop.image + shop.addr + shop.districtId, row.name + row.image + row.addr + row.districtId);
		m.pause().resume();
		assertEquals("阿明小店", text(m.get(), R.id.shop_info_name));
		ImageView logo = m.get().findViewById(R.id.shop_info_logo);
		AppDriver.await(() -> logo.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void settingsRefuseBadInputAndAskBeforeLeaving() {
		State.Account a = AppDriver.signIn();
		ShopSettingActivity s = go(manager(AppDriver.open(HomeActivity.class)).get(), R.id.shop_info_logo_layout, ShopSettingActivity.class).get();
		int uploads = state.images.size();
		edit(s, R.id.shop_set_name_layout, "");
		s.findViewById(R.id.header_right).performClick();
		assertEquals("请输入商铺名称 ！", AppDriver.toast());
		edit(s, R.id.shop_set_name_layout, "新名字");
		s.findViewById(R.id.header_right).performClick();
		assertEquals("请选择店铺头像 ！", AppDriver.toast());
		pick(s, R.id.shop_set_logo_layout, galleryImage());
		edit(s, R.id.shop_set_phone_layout, "23800001111");
		s.findViewById(R.id.header_right).performClick();
		assertEquals("商铺电话请填写手机号，方便买家联系您！", AppDriver.toast());
		AppDriver.await(() -> true);
		assertEquals(a.userName, a.shop.name);
		assertEquals(uploads, state.images.size());
		s.findViewById(R.id.header_back).performClick();
		assertEquals("您修改的店铺信息尚未保存，是否保存后再退出？", ((TextView) popup().findViewById(R.id.dialog_msg)).getText().toString());
		assertFalse(s.isFinishing());
		popup().findViewById(R.id.cancle).performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void addressListsPlacesFromServerAndNeedsThem() {
		AppDriver.signIn();
		ShopAddrActivity addr = AppDriver.open(ShopAddrActivity.class);
		Spinner p = addr.findViewById(R.id.shop_province);
		AppDriver.await(() -> p.getCount() == 5);
		assertEquals("浙江省", p.getItemAtPosition(2));
		addr.findViewById(R.id.header_right).performClick();
		assertEquals("请选择省份", AppDriver.toast());
		choose(addr, 2, 1, 0);
		Spinner c = addr.findViewById(R.id.shop_city), d = addr.findViewById(R.id.shop_district);
		assertEquals("[请选择, 杭州市, 宁波市]", items(c));
		assertEquals("[请选择, 西湖区, 拱墅区, 滨江区]", items(d));
		addr.findViewById(R.id.header_right).performClick();
		assertEquals("请选择地区", AppDriver.toast());
		select(d, 3);
		addr.findViewById(R.id.header_right).performClick();
		Intent done = shadowOf(addr).getResultIntent();
		assertEquals(2, shadowOf(addr).getResultCode());
		assertEquals("2/201/20103", done.getLongExtra("provinceId", 0) + "/" + done.getLongExtra("cityId", 0) + "/" + done.getLongExtra("districtId", 0));
	}

	@Test
	public void imagesFillSlotsFromGalleryCameraAndSystemAndDelete() {
		State.Account a = AppDriver.signIn();
		ShopImagesActivity im = go(manager(AppDriver.open(HomeActivity.class)).get(), R.id.shop_info_sign_layout, ShopImagesActivity.class).get();
		GridView grid = im.findViewById(R.id.shop_images_grid), system = im.findViewById(R.id.system_images_grid);
		AppDriver.await(() -> system.getCount() == 3);
		Uri picked = galleryImage();
		slot(im, a, 0, R.id.shop_images_photo_layout, req -> shadowOf(im).receiveResult(req, Activity.RESULT_OK, new Intent().setData(picked)));
		slot(im, a, 1, R.id.shop_images_camera_layout, req -> {
			png(new File(((Uri) req.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 48);
			shadowOf(im).receiveResult(req, Activity.RESULT_OK, null);
		});
		cell(system, 0, R.id.shop_images_logo).performClick();
		AppDriver.await(() -> !"0".equals(a.shop.slots[2]));
		idle();
		assertEquals("http://img.example/banner/big_a.jpg", a.shop.slots[2]);
		assertTrue(state.images.containsKey(a.shop.slots[1].substring(a.shop.slots[1].indexOf("upload/"))));
		assertEquals(String.join(",", a.shop.slots), images(a));
		assertEquals(a.shop.slots[1], grid.getItemAtPosition(1));
		assertEquals(4, grid.getCount());
		im.findViewById(R.id.header_right).performClick();
		cell(grid, 1, R.id.shop_images_delete).performClick();
		AppDriver.await(() -> "0".equals(a.shop.slots[1]));
		idle();
		assertEquals("删除成功", AppDriver.toast());
		assertEquals(String.join(",", a.shop.slots), images(a));
		cell(system, 0, R.id.shop_images_logo).performClick();
		assertEquals("您已选择了这张图片", AppDriver.toast());
	}

	@Test
	public void albumListsMediaStoreImagesAndCapsTheChoice() {
		AppDriver.signIn();
		for (int i = 0; i < 6; i++) {
			galleryImage();
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("size", 5).putExtra("maxSize", 8);
		AlbumActivity al = AppDriver.open(AlbumActivity.class, intent);
		GridView g = al.findViewById(R.id.camera);
		assertEquals(6, g.getCount());
		assertEquals("完成（5/8）", text(al, R.id.images_complete));
		for (int i = 0; i < 4; i++) {
			cell(g, i, R.id.shop_images_logo).performClick();
		}
		assertEquals("您已选完8张图片", AppDriver.toast());
		cell(g, 1, R.id.shop_images_logo).performClick();
		assertEquals("完成（7/8）", text(al, R.id.images_complete));
		al.findViewById(R.id.images_complete).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(g.getItemAtPosition(0) + "," + g.getItemAtPosition(2), sent.get(sent.size() - 1).getStringExtra("images"));
		assertTrue(al.isFinishing());
		AlbumActivity free = AppDriver.open(AlbumActivity.class, intent.putExtra("size", 0).putExtra("maxSize", 0));
		for (int i = 0; i < 5; i++) {
			cell(free.findViewById(R.id.camera), i, R.id.shop_images_logo).performClick();
		}
		assertEquals("请一次上传4张图片", AppDriver.toast());
		assertEquals("完成", text(free, R.id.images_complete));
	}

	/** Home's 店铺管理 cell, then the manager with its rank loaded. */
	private static ActivityController<ShopManagerActivity> manager(HomeActivity home) {
		AdapterView<?> grid = home.findViewById(R.id.home_function_grid);
		grid.performItemClick(null, 0, 0);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ShopManagerActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<ShopManagerActivity> m = Robolectric.buildActivity(ShopManagerActivity.class, next).setup();
		idle();
		return m;
	}

	/** Waits until the progress dialog of the last request is gone. */
	private static void idle() {
		AppDriver.await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Taps the add cell, then way, answers the started picker and waits for the slot to fill. */
	private static void slot(ShopImagesActivity im, State.Account a, int slot, int way, Consumer<Intent> answer) {
		GridView grid = im.findViewById(R.id.shop_images_grid);
		cell(grid, grid.getCount() - 1, R.id.shop_images_logo).performClick();
		im.findViewById(way).performClick();
		answer.accept(shadowOf(im).getNextStartedActivityForResult().intent);
		AppDriver.await(() -> !"0".equals(a.shop.slots[slot]));
		idle();
		assertEquals("上传成功", AppDriver.toast());
	}

	/** A view of a grid's cell as its adapter draws it, with its listeners. */
	private static View cell(AdapterView<?> grid, int position, int id) {
		return grid.getAdapter().getView(position, null, grid).findViewById(id);
	}

	private static String images(State.Account a) {
		return UserDbManager.getInstance(RuntimeEnvironment.getApplication()).getUserInfo(String.valueOf(a.id)).shopInfo.images;
	}

	/** Clicks a view of from and opens the screen it started, keeping its controller. */
	private static <T extends Activity> ActivityController<T> go(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup();
	}

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Types value into the EditTextPW that the row opens and confirms it. */
	private static void edit(Activity a, int row, String value) {
		a.findViewById(row).performClick();
		((EditText) popup().findViewById(R.id.dialog_msg)).setText(value);
		popup().findViewById(R.id.sure).performClick();
	}

	/** Picks image through the ImagePW that view opens, as the gallery hands it back. */
	private static void pick(Activity a, int view, Uri image) {
		a.findViewById(view).performClick();
		popup().findViewById(R.id.item_popupwindows_photo).performClick();
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, req.intent.getAction());
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(image));
		idle();
	}

	/** A real PNG file in the device's MediaStore; its content uri. */
	private static Uri galleryImage() {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, "shop.png");
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			c.moveToFirst();
			png(new File(c.getString(0)), 48);
		}
		return uri;
	}

	/** A PNG of noise, side by side pixels (48 gives some 9 KB). */
	private static void png(File file, int side) {
		Bitmap b = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Random r = new Random(side);
		for (int i = 0; i < side * side; i++) {
			b.setPixel(i % side, i / side, r.nextInt() | 0xff000000);
		}
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Chooses province, city and district by position, each list loading from the server. */
	private static void choose(ShopAddrActivity addr, int province, int city, int district) {
		Spinner p = addr.findViewById(R.id.shop_province), c = addr.findViewById(R.id.shop_city), d = addr.findViewById(R.id.shop_district);
		AppDriver.await(() -> p.getCount() > 1);
		select(p, province);
		AppDriver.await(() -> c.getCount() > 1);
		select(c, city);
		AppDriver.await(() -> d.getCount() > 1);
		select(d, district);
	}

	private static void select(Spinner s, int position) {
		// The two-argument form, as the spinner's own list does it: Robolectric's one-argument form
		// also calls the listener at once, so the screen would hear each choice twice.
		s.setSelection(position, false);
		AppDriver.await(() -> true);
	}

	private static String items(Spinner s) {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < s.getCount(); i++) {
			list.add(s.getItemAtPosition(i));
		}
		return list.toString();
	}

	private static Intent row(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}

/*
 * Drives the app's shop-management screens end to end under Robolectric against an in-process
 * ShopServer. The tests read and change the server's State directly, for example to review a rank
 * or add money, and compare it with what the screens show and with what UserDbManager stores on
 * the device. A test signs in through AppDriver and follows each started intent by building the
 * next activity from it, so navigation is checked as well as results. Replies arrive later than
 * the click that asked for them, so helpers wait with AppDriver.await and idle before asserting.
 */
package com.pelvano.raidersapp;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Message;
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
import com.pelvano.raidersapp.activity.AuthenInfoSetActivity;
import com.pelvano.raidersapp.activity.CrownActivity;
import com.pelvano.raidersapp.activity.HomeActivity;
import com.pelvano.raidersapp.activity.LoginActivity;
import com.pelvano.raidersapp.activity.MyPurseActivity;
import com.pelvano.raidersapp.activity.PasswordActivity;
import com.pelvano.raidersapp.activity.ShopAddrActivity;
import com.pelvano.raidersapp.activity.ShopImagesActivity;
import com.pelvano.raidersapp.activity.ShopGradeActivity;
import com.pelvano.raidersapp.activity.ShopManagerActivity;
import com.pelvano.raidersapp.activity.ShopSettingActivity;
import com.pelvano.raidersapp.activity.SincerityActivity;
import com.pelvano.raidersapp.activity.WebActivity;
import com.pelvano.raidersapp.dao.CollectionHelper;
import com.pelvano.raidersapp.db.UserDbManager;
import com.pelvano.raidersapp.model.ShopRankPay;
import com.pelvano.raidersapp.model.UserInfo;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import shopserver.ShopServer;
import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	/**
	 * JUnit makes a new instance for each test, so every test gets the state of a fresh server;
	 * stored reads it, which is why that helper is not static.
	 */
	private final State state = ShopServer.start().state;

	@Test
	public void managerShowsShopAndOpensEachRow() {
		State.Account a = AppDriver.signIn();
		HomeActivity home = AppDriver.open(HomeActivity.class);
		ShopManagerActivity m = manager(home).get();
		// The weixin row holds only its label, and the authentication text reads unverified
		// because no application has been sent yet.
		assertEquals(a.userName + " 微信号： 未认证", text(m, R.id.shop_info_name) + " " + text(m, R.id.shop_info_weixin) + " " + text(m, R.id.shop_info_authentication_text));
		opens(ShopSettingActivity.class, m, R.id.shop_info_logo_layout);
		opens(ShopImagesActivity.class, m, R.id.shop_info_sign_layout);
		assertEquals("http://www.shop.example/go/" + a.shop.id + ".html", opens(WebActivity.class, m, R.id.shop_info_preview_layout).getStringExtra("webUrl"));
		// Opened from the manager, the authentication screen gets no shopRank extra.
		assertFalse(opens(AuthenActivity.class, m, R.id.shop_info_authentication_layout).hasExtra("shopRank"));
		opens(PasswordActivity.class, m, R.id.shop_info_password_layout);
		opens(LoginActivity.class, m, R.id.shop_info_exit_layout);
		assertEquals("1", PreferenceUtil.readStringValue(m, "sessionId") + PreferenceUtil.readIntValue(m, "isLogin"));
		// Exiting finishes both Home and the manager as well as opening login.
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
		click(s, R.id.shop_set_addr_layout);
		// The address screen is built from the recorded request, and its result is handed back by
		// hand further down, because separately built activities do not deliver results to each
		// other.
		Intent req = shadowOf(s).getNextStartedActivityForResult().intent;
		ShopAddrActivity addr = AppDriver.open(ShopAddrActivity.class, req);
		// Positions 1, 2 and 2 become province 1, city 102 and district 10202, as the stored-shop
		// check below shows.
		choose(addr, 1, 2, 2);
		type(addr, R.id.shop_addr_text, "科技园1号");
		click(addr, R.id.header_right);
		shadowOf(s).receiveResult(req, shadowOf(addr).getResultCode(), shadowOf(addr).getResultIntent());
		pick(s, R.id.shop_set_logo_layout, galleryImage());
		submit(s);
		assertEquals("保存成功", AppDriver.toast());
		State.Shop shop = a.shop;
		// The hours were never edited, so they show that a save keeps fields it was not given.
		assertEquals("阿明小店|好东西|aming|12345|13800001111|科技园1号|08:00-22:00|1|102|10202", shop.name + "|" + shop.introduce + "|"
				+ shop.weixin + "|" + shop.qq + "|" + shop.phone + "|" + shop.addr + "|" + shop.hours + "|" + shop.provinceId + "|" + shop.cityId + "|" + shop.districtId);
		assertTrue(stored(shop.image));
		// The device's copy of the shop must match the server after the save.
		assertEquals(shop.name + shop.image + shop.districtId, user(a).shopInfo.name + user(a).shopInfo.image + user(a).shopInfo.districtId);
		// Pausing and resuming makes the manager reload the shop, and the logo then loads in the
		// background until it becomes a bitmap.
		m.pause().resume();
		assertEquals("阿明小店", text(m.get(), R.id.shop_info_name));
		ImageView logo = m.get().findViewById(R.id.shop_info_logo);
		AppDriver.await(() -> logo.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void settingsRefuseBadInputAndAskBeforeLeaving() {
		State.Account a = AppDriver.signIn();
		ShopSettingActivity s = row(AppDriver.open(HomeActivity.class), R.id.shop_info_logo_layout, ShopSettingActivity.class);
		// The image count is taken before editing, so the test can later prove that a refused save
		// uploads nothing.
		int uploads = state.images.size();
		edit(s, R.id.shop_set_name_layout, "");
		click(s, R.id.header_right);
		assertEquals("请输入商铺名称 ！", AppDriver.toast());
		edit(s, R.id.shop_set_name_layout, "新名字");
		pick(s, R.id.shop_set_logo_layout, galleryImage());
		// A number that does not start with 1 is refused as a mobile number, even though the name
		// is valid again.
		edit(s, R.id.shop_set_phone_layout, "23800001111");
		click(s, R.id.header_right);
		assertEquals("商铺电话请填写手机号，方便买家联系您！", AppDriver.toast());
		AppDriver.await(() -> true);
		// After both refusals the server still has the old name and no new image.
		assertEquals(a.userName + uploads, a.shop.name + state.images.size());
		click(s, R.id.header_back);
		assertEquals("您修改的店铺信息尚未保存，是否保存后再退出？", text(popup(), R.id.dialog_msg));
		assertFalse(s.isFinishing());
		// Cancelling the leave-without-saving dialog closes the screen without saving.
		popup().findViewById(R.id.cancle).performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void addressListsPlacesFromServerAndNeedsThem() {
		AppDriver.signIn();
		ShopAddrActivity addr = AppDriver.open(ShopAddrActivity.class);
		Spinner p = addr.findViewById(R.id.shop_province), c = addr.findViewById(R.id.shop_city), d = addr.findViewById(R.id.shop_district);
		// The five rows include the "请选择" placeholder at position 0.
		AppDriver.await(() -> p.getCount() == 5);
		assertEquals("浙江省", p.getItemAtPosition(2));
		click(addr, R.id.header_right);
		assertEquals("请选择省份", AppDriver.toast());
		// District position 0 is the placeholder, so the save that follows is refused for the
		// district.
		choose(addr, 2, 1, 0);
		assertEquals("宁波市 4", c.getItemAtPosition(2) + " " + d.getCount());
		click(addr, R.id.header_right);
		assertEquals("请选择地区", AppDriver.toast());
		select(d, 3);
		click(addr, R.id.header_right);
		Intent done = shadowOf(addr).getResultIntent();
		assertEquals(2, shadowOf(addr).getResultCode());
		// Province position 2 gives id 2, city position 1 gives 201 and district position 3 gives
		// 20103. The screen answers with result code 2.
		assertEquals("2/201/20103", done.getLongExtra("provinceId", 0) + "/" + done.getLongExtra("cityId", 0) + "/" + done.getLongExtra("districtId", 0));

		// 鼓楼区 of 南京市 and of 徐州市 are both listed, each with its own city's id
		select(p, 3);
		// Selecting a province reloads the city list, and the test waits until the list for
		// province 3 has arrived.
		AppDriver.await(() -> c.getCount() == 4 && "徐州市".equals(c.getItemAtPosition(3)));
		select(c, 1);
		AppDriver.await(() -> d.getCount() == 5);
		select(d, 4);
		// Switching to the other city reloads the district list, which has its own 鼓楼区 at position
		// 1.
		select(c, 3);
		AppDriver.await(() -> d.getCount() == 3 && "鼓楼区".equals(d.getItemAtPosition(1)));
		// Back on city 1, district 4 must give 30104, the id from that city's list and not from
		// the list shown before.
		select(c, 1);
		select(d, 4);
		click(addr, R.id.header_right);
		done = shadowOf(addr).getResultIntent();
		assertEquals("3/301/30104", done.getLongExtra("provinceId", 0) + "/" + done.getLongExtra("cityId", 0) + "/" + done.getLongExtra("districtId", 0));
	}

	@Test
	public void imagesFillSlotsFromGalleryCameraAndSystemAndDelete() {
		State.Account a = AppDriver.signIn();
		ShopImagesActivity im = row(AppDriver.open(HomeActivity.class), R.id.shop_info_sign_layout, ShopImagesActivity.class);
		GridView grid = im.findViewById(R.id.shop_images_grid), system = im.findViewById(R.id.system_images_grid);
		// Three system banners arrive from the server.
		AppDriver.await(() -> system.getCount() == 3);
		Uri picked = galleryImage();
		slot(im, a, 0, R.id.shop_images_photo_layout, req -> shadowOf(im).receiveResult(req, Activity.RESULT_OK, new Intent().setData(picked)));
		// No camera app runs, so the test writes the photo to the path the screen asked for before
		// answering.
		slot(im, a, 1, R.id.shop_images_camera_layout, req -> {
			png(new File(((Uri) req.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
			shadowOf(im).receiveResult(req, Activity.RESULT_OK, null);
		});
		cell(system, 0, R.id.shop_images_logo).performClick();
		// A slot holding "0" is empty, so the wait ends when the system banner fills slot 2.
		AppDriver.await(() -> !"0".equals(a.shop.slots[2]));
		idle();
		assertEquals("http://img.example/banner/big_a.jpg", a.shop.slots[2]);
		assertTrue(stored(a.shop.slots[0]) && stored(a.shop.slots[1]));
		// The stored images value is the slots joined with commas. The grid counts the three
		// filled slots plus the add cell, 4 in all.
		assertEquals(String.join(",", a.shop.slots) + 4 + a.shop.slots[1], user(a).shopInfo.images + grid.getCount() + grid.getItemAtPosition(1));
		click(im, R.id.header_right);
		// With header_right tapped first, cell 1's delete view empties slot 1 again.
		cell(grid, 1, R.id.shop_images_delete).performClick();
		AppDriver.await(() -> "0".equals(a.shop.slots[1]));
		idle();
		assertEquals("删除成功" + String.join(",", a.shop.slots), AppDriver.toast() + user(a).shopInfo.images);
		// The banner already chosen in slot 2 is refused.
		cell(system, 0, R.id.shop_images_logo).performClick();
		assertEquals("您已选择了这张图片", AppDriver.toast());

		// with all five slots filled another system image is refused
		UserDbManager.getInstance(im).updateImages(String.valueOf(a.id), "u1,u2,u3,u4,u5");
		ShopImagesActivity full = AppDriver.open(ShopImagesActivity.class);
		GridView banners = full.findViewById(R.id.system_images_grid);
		AppDriver.await(() -> banners.getCount() == 3);
		cell(banners, 1, R.id.shop_images_logo).performClick();
		assertEquals("最多只能上传5张招牌", AppDriver.toast());
		idle();
		// The refusal leaves the device record unchanged and slot 3 on the server still empty.
		assertEquals("u1,u2,u3,u4,u5|0", user(a).shopInfo.images + "|" + a.shop.slots[3]);
	}

	@Test
	public void albumListsMediaStoreImagesAndCapsTheChoice() {
		AppDriver.signIn();
		// Six images are put into MediaStore, so the album lists six cells.
		for (int i = 0; i < 6; i++) {
			galleryImage();
		}
		// size is the number already chosen and maxSize the cap, so the label starts at 5/8.
		Intent intent = new Intent(app(), AlbumActivity.class).putExtra("size", 5).putExtra("maxSize", 8);
		AlbumActivity al = AppDriver.open(AlbumActivity.class, intent);
		GridView g = al.findViewById(R.id.camera);
		assertEquals(6 + "完成（5/8）", g.getCount() + text(al, R.id.images_complete));
		// Cells 0, 1 and 2 bring the count to 8, and the tap on cell 3 is refused.
		for (int i = 0; i < 4; i++) {
			cell(g, i, R.id.shop_images_logo).performClick();
		}
		assertEquals("您已选完8张图片", AppDriver.toast());
		// A second tap on cell 1 deselects it, giving 7/8, so only cells 0 and 2 go out in the
		// broadcast.
		cell(g, 1, R.id.shop_images_logo).performClick();
		assertEquals("完成（7/8）", text(al, R.id.images_complete));
		click(al, R.id.images_complete);
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		assertEquals(g.getItemAtPosition(0) + "," + g.getItemAtPosition(2), sent.get(sent.size() - 1).getStringExtra("images"));
		assertTrue(al.isFinishing());
		// With size and maxSize both 0, the label shows no count, and the fifth tap is refused by
		// a limit of four at a time.
		AlbumActivity free = AppDriver.open(AlbumActivity.class, intent.putExtra("size", 0).putExtra("maxSize", 0));
		for (int i = 0; i < 5; i++) {
			cell(free.findViewById(R.id.camera), i, R.id.shop_images_logo).performClick();
		}
		assertEquals("请一次上传4张图片完成", AppDriver.toast() + text(free, R.id.images_complete));
	}

	@Test
	public void authenticationIsSentRejectedResentAsCompanyAndApproved() {
		State.Account a = AppDriver.signIn();
		HomeActivity home = AppDriver.open(HomeActivity.class);
		ActivityController<ShopManagerActivity> m = manager(home);
		AuthenActivity au = go(m.get(), R.id.shop_info_authentication_layout, AuthenActivity.class).get();
		// Before any application the screen shows its empty state.
		assertTrue(au.findViewById(R.id.authen_checked_null_linear).isShown());
		AuthenInfoSetActivity set = go(au, R.id.agree, AuthenInfoSetActivity.class).get();
		type(set, R.id.authen_real_name, "王明");
		type(set, R.id.authen_identity_num, "110101199001011234");
		for (int view : new int[] { R.id.authen_personal_image, R.id.authen_identity_front_image, R.id.authen_identity_back_image }) {
			upload(set, view);
		}
		submit(set);
		State.Rank rank = state.ranks.get(a.shop.id);
		// The server's rank starts pending (isChecked 0) with isPersonal 0 for the personal form.
		// The same rank object is checked again after the resend, so the server updates it in
		// place.
		assertEquals("0 0 王明 110101199001011234", rank.isChecked + " " + rank.isPersonal + " " + rank.realName + " " + rank.identityNum);
		assertTrue(stored(rank.personalImage) && stored(rank.identityBackImage));
		m.pause().resume();
		idle();
		// After a reload the manager shows the pending state.
		assertEquals("审核中", text(m.get(), R.id.shop_info_authentication_text));
		au = go(m.get(), R.id.shop_info_authentication_layout, AuthenActivity.class).get();
		assertTrue(au.findViewById(R.id.authen_checked_0).isShown());
		state.reviewRank(a.shop.id, false, "照片不清晰");
		// A new manager opened from Home is needed to see the rejection reason set on the server.
		au = row(home, R.id.shop_info_authentication_layout, AuthenActivity.class);
		assertEquals("照片不清晰", text(au, R.id.fail_resonse));
		// The resend form comes back filled with the earlier answers.
		set = go(au, R.id.reset, AuthenInfoSetActivity.class).get();
		assertEquals("王明", text(set, R.id.authen_real_name));
		click(set, R.id.authen_company);
		type(set, R.id.authen_company_name, "明记商行");
		type(set, R.id.authen_license_num, "91110000MA01");
		click(set, R.id.header_right);
		// Company mode needs the licence image before it submits.
		assertEquals("请上传营业执照", AppDriver.toast());
		upload(set, R.id.authen_license_image);
		submit(set);
		assertEquals("0 1 明记商行 91110000MA01", rank.isChecked + " " + rank.isPersonal + " " + rank.company + " " + rank.licenseNum);
		state.reviewRank(a.shop.id, true, "");
		au = row(home, R.id.shop_info_authentication_layout, AuthenActivity.class);
		// Once approved, the screen shows the personal and the company details together.
		assertEquals("王明 110101199001011234 明记商行", text(au, R.id.authen_real_name) + " " + text(au, R.id.authen_identity_number) + " " + text(au, R.id.anthen_company));
	}

	@Test
	public void gradeStoresPricesAndOpensTheApplyScreens() {
		State.Account a = AppDriver.signIn();
		// The application is sent with the app's own call instead of the form, so it can be
		// approved at once.
		apply(a);
		state.reviewRank(a.shop.id, true, "");
		AuthenActivity au = row(AppDriver.open(HomeActivity.class), R.id.shop_info_authentication_layout, AuthenActivity.class);
		ShopGradeActivity g = go(au, R.id.medal_relative, ShopGradeActivity.class).get();
		ShopRankPay pay = prices(g, a);
		assertEquals("100.0 500.0 1000.0", pay.credibleShopValue + " " + pay.vipShopValue + " " + pay.vipShopPay);
		opens(SincerityActivity.class, g, R.id.apply_sincerity);
		opens(CrownActivity.class, g, R.id.apply_crown);
	}

	@Test
	public void sincerityAndCrownNeedApprovalMoneyAndOrder() {
		State.Account a = AppDriver.signIn();
		// The grade screen is built directly, with no rank yet, so sincerity first asks for
		// authentication.
		ActivityController<ShopGradeActivity> g = Robolectric.buildActivity(ShopGradeActivity.class).setup();
		prices(g.get(), a);
		SincerityActivity s = go(g.get(), R.id.apply_sincerity, SincerityActivity.class).get();
		click(s, R.id.agree);
		assertTrue(text(popup(), R.id.dialog_message).startsWith("您的店铺还未实名认证"));
		opens(AuthenActivity.class, s, popup(), R.id.sure);
		apply(a);
		state.reviewRank(a.shop.id, true, "");
		ActivityController<SincerityActivity> poor = go(g.get(), R.id.apply_sincerity, SincerityActivity.class);
		// Early taps may be answered from a rank reply that has not come yet, so the test taps
		// until the balance popup appears.
		tapUntil(poor.get().findViewById(R.id.agree), () -> "您的钱包余额不足，是否去充值？".equals(text(popup(), R.id.dialog_msg)));
		Intent purse = opens(MyPurseActivity.class, poor.get(), popup(), R.id.sure);
		state.giveMoney(a.id, 1600);
		// Opening the purse screen makes the device record pick up the new balance.
		AppDriver.open(MyPurseActivity.class, purse);
		AppDriver.await(() -> user(a).money == 1600);
		CrownActivity c = go(g.get(), R.id.apply_crown, CrownActivity.class).get();
		// Asking for crown before sincerity leads to the sincerity screen instead.
		click(c, R.id.right);
		opens(SincerityActivity.class, c, popup(), R.id.sure);
		// The resumed sincerity screen reloads the balance before the tap.
		click(poor.pause().resume().get(), R.id.agree);
		assertEquals("加入诚信商铺需要扣除您100.0元。", text(popup(), R.id.dialog_msg));
		popup().findViewById(R.id.sure).performClick();
		AppDriver.await(poor.get()::isFinishing);
		// 1600 minus the 100 fee leaves 1500 and grade 2, both on the server and on the device.
		assertEquals("1500.0 2 2 1500.0", a.money + " " + a.shop.grade + " " + user(a).shopInfo.grade + " " + user(a).money);
		c = go(g.get(), R.id.apply_crown, CrownActivity.class).get();
		click(c, R.id.right);
		// Crown takes the 500 fee and the 1000 deposit, so 1500 drops to 0 and the grade becomes
		// 3.
		assertEquals("加入皇冠商铺需要扣除您500.0元，并且扣除保证金1000.0元。", text(popup(), R.id.dialog_msg));
		popup().findViewById(R.id.sure).performClick();
		AppDriver.await(c::isFinishing);
		assertEquals("0.0 3 3 0.0", a.money + " " + a.shop.grade + " " + user(a).shopInfo.grade + " " + user(a).money);
		g.pause().resume();
		assertEquals("恭喜！您已获得皇冠店铺勋章。", text(g.get(), R.id.crown_content));
		// At crown grade the grade screen shows neither apply button.
		assertFalse(g.get().findViewById(R.id.apply_sincerity).isShown() || g.get().findViewById(R.id.apply_crown).isShown());
	}

	@Test
	public void sincerityWaitsForReviewAndLeadsToTheRejection() {
		State.Account a = AppDriver.signIn();
		ShopGradeActivity g = AppDriver.open(ShopGradeActivity.class);
		prices(g, a);
		apply(a);
		SincerityActivity s = go(g, R.id.apply_sincerity, SincerityActivity.class).get();
		// An application sent but not reviewed answers with a waiting toast.
		tapUntil(s.findViewById(R.id.agree), () -> "您的店铺正在审核中，请耐心等待！".equals(AppDriver.toast()));
		state.reviewRank(a.shop.id, false, "证件过期");
		SincerityActivity again = go(g, R.id.apply_sincerity, SincerityActivity.class).get();
		// After the rejection the popup leads to authentication, which shows the reason.
		tapUntil(again.findViewById(R.id.agree), () -> "实名认证失败，请查看原因！".equals(text(popup(), R.id.dialog_message)));
		AuthenActivity au = AppDriver.open(AuthenActivity.class, opens(AuthenActivity.class, again, popup(), R.id.sure));
		assertEquals("证件过期", text(au, R.id.fail_resonse));
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Home's 店铺管理 cell, then the manager with its rank loaded. */
	private static ActivityController<ShopManagerActivity> manager(HomeActivity home) {
		// Position 0 of Home's function grid opens the manager; the view and id arguments are not
		// used for it.
		home.<AdapterView<?>>findViewById(R.id.home_function_grid).performItemClick(null, 0, 0);
		ActivityController<ShopManagerActivity> m = Robolectric.buildActivity(ShopManagerActivity.class, started(home, ShopManagerActivity.class)).setup();
		// The manager asks for the rank on start, so it waits for that request's progress dialog
		// to close.
		idle();
		return m;
	}

	/** The screen that a row of a new manager from Home opens. */
	private static <T extends Activity> T row(HomeActivity home, int row, Class<T> type) {
		return go(manager(home).get(), row, type).get();
	}

	/** Waits until the progress dialog of the last request is gone. */
	private static void idle() {
		// It reads the latest dialog, so some request must already have shown one.
		AppDriver.await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The intent of the screen a started last, which must be of type. */
	private static Intent started(Activity a, Class<?> type) {
		Intent next = shadowOf(a).getNextStartedActivity();
		// The check fails when a makes no start at all, or starts a screen of another class.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Clicks the view id under root and checks that a started a screen of type; its intent. */
	private static Intent opens(Class<?> type, Activity a, View root, int id) {
		root.findViewById(id).performClick();
		return started(a, type);
	}

	private static Intent opens(Class<?> type, Activity a, int id) {
		// The view is searched for in the whole window of a.
		return opens(type, a, a.getWindow().getDecorView(), id);
	}

	/** Opens the screen that the view id of from starts, keeping its controller. */
	private static <T extends Activity> ActivityController<T> go(Activity from, int id, Class<T> type) {
		// The screen is built from the intent a really started, so its extras are what the app
		// sends.
		return Robolectric.buildActivity(type, opens(type, from, id)).setup();
	}

	/** 提交 or 保存 in the header, and the screen closing after its replies. */
	private static void submit(Activity a) {
		click(a, R.id.header_right);
		// The screen finishes only after the server has answered, so a refused submit keeps the
		// wait going.
		AppDriver.await(a::isFinishing);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		TextView t = root.findViewById(id);
		// Null when root has no view with that id.
		return t == null ? null : t.getText().toString();
	}

	private static View popup() {
		// The latest popup window shown by any screen of the app.
		return shadowOf(app()).getLatestPopupWindow().getContentView();
	}

	/** Types value into the EditTextPW that the row opens and confirms it. */
	private static void edit(Activity a, int row, String value) {
		// The row's click shows the edit popup, whose field and button are read from the latest
		// popup.
		click(a, row);
		((EditText) popup().findViewById(R.id.dialog_msg)).setText(value);
		popup().findViewById(R.id.sure).performClick();
	}

	/** Picks image through the ImagePW that view opens, as the gallery hands it back. */
	private static void pick(Activity a, int view, Uri image) {
		click(a, view);
		popup().findViewById(R.id.item_popupwindows_photo).performClick();
		Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
		// The gallery button must start a GET_CONTENT picker.
		assertEquals(Intent.ACTION_GET_CONTENT, req.getAction());
		shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().setData(image));
	}

	/** Picks a new gallery image for view and waits for its upload. */
	private static void upload(Activity a, int view) {
		// The toast count is taken first, so an earlier toast cannot end the wait.
		int toasts = ShadowToast.shownToastCount();
		pick(a, view, galleryImage());
		AppDriver.await(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("上传成功！", AppDriver.toast());
	}

	/** Taps the add cell, then way, answers the started picker and waits for the slot to fill. */
	private static void slot(ShopImagesActivity im, State.Account a, int slot, int way, Consumer<Intent> answer) {
		GridView grid = im.findViewById(R.id.shop_images_grid);
		// The add cell is always the last one in the grid.
		cell(grid, grid.getCount() - 1, R.id.shop_images_logo).performClick();
		click(im, way);
		answer.accept(shadowOf(im).getNextStartedActivityForResult().intent);
		AppDriver.await(() -> !"0".equals(a.shop.slots[slot]));
		idle();
		assertEquals("上传成功", AppDriver.toast());
	}

	/** A view of a grid's cell as its adapter draws it, with its listeners. */
	private static View cell(AdapterView<?> grid, int position, int id) {
		// getView with no view to reuse gives a fresh cell with the listeners the adapter sets.
		return grid.getAdapter().getView(position, null, grid).findViewById(id);
	}

	/** A real PNG file in the device's MediaStore; its content uri. */
	private static Uri galleryImage() {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, "shop.png");
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// Inserting the row gives the file path in its DATA column, and a real PNG is then written
		// there, so reading the uri gives an image.
		Uri uri = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		try (Cursor c = app().getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			c.moveToFirst();
			png(new File(c.getString(0)));
		}
		return uri;
	}

	/** A 48 px square PNG of noise, some 9 KB (the app does not upload files under 1 KB). */
	private static void png(File file) {
		// Random opaque pixels keep PNG from compressing the file small. Pixel i goes to column i
		// % 48 and row i / 48, so i = 50 lands at (2, 1), and the OR with 0xff000000 makes the
		// alpha full.
		Bitmap b = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		Random r = new Random();
		for (int i = 0; i < 48 * 48; i++) {
			b.setPixel(i % 48, i / 48, r.nextInt() | 0xff000000);
		}
		// The MediaStore or camera path may point into a directory that does not exist yet.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Whether the image host holds the uploaded image of url. */
	private boolean stored(String url) {
		// The server stores images under the part of the url from "upload/" on, and a url without
		// it is never counted as stored.
		return url.contains("upload/") && state.images.containsKey(url.substring(url.indexOf("upload/")));
	}

	/** Chooses province, city and district by position, each list loading from the server. */
	private static void choose(ShopAddrActivity addr, int province, int city, int district) {
		int[] ids = { R.id.shop_province, R.id.shop_city, R.id.shop_district }, at = { province, city, district };
		// The screen first loads the lists under its own "请选择"; a reply of that chain arriving late
		// would replace a list chosen meanwhile, so it ends first.
		Spinner districts = addr.findViewById(R.id.shop_district);
		AppDriver.await(() -> districts.getCount() > 0);
		for (int i = 0; i < 3; i++) {
			Spinner s = addr.findViewById(ids[i]);
			// a second "请选择" row (two replies for one place, a known fault) is no list yet
			AppDriver.await(() -> s.getCount() > 1 && !"请选择".equals(s.getItemAtPosition(1)));
			select(s, at[i]);
		}
	}

	private static void select(Spinner s, int position) {
		// The two-argument form, as the spinner's own list does it: Robolectric's one-argument form
		// also calls the listener at once, so the screen would hear each choice twice.
		s.setSelection(position, false);
		AppDriver.await(() -> true);
	}

	/** An application for a's shop, sent with the app's UserDao as the form sends it. */
	private static void apply(State.Account a) {
		// The array lets the callback report back: 1 for a reply whose what is 1, -9 for any
		// other, and 0 while waiting.
		int[] what = { 0 };
		CollectionHelper.getInstance().getUserDao().addShopApplay(a.shop.id, PreferenceUtil.readStringValue(app(), "sessionId"), a.shop.name, 0,
				"王明", "110101199001011234", "", "", "u", "", "u", "u", new CallBackHandler(app()) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						what[0] = msg.what == 1 ? 1 : -9;
					}
				});
		AppDriver.await(() -> what[0] != 0);
		assertEquals(1, what[0]);
	}

	/** The rank prices once the grade screen has stored them. */
	private static ShopRankPay prices(ShopGradeActivity g, State.Account a) {
		// Until the grade screen has stored the prices, the stored credible value is 0.
		AppDriver.await(() -> UserDbManager.getInstance(g).getShopRankPay(String.valueOf(a.id)).credibleShopValue > 0);
		return UserDbManager.getInstance(g).getShopRankPay(String.valueOf(a.id));
	}

	private static UserInfo user(State.Account a) {
		// The device's record of a, as the app last stored it.
		return UserDbManager.getInstance(app()).getUserInfo(String.valueOf(a.id));
	}

	/** Taps v until the screen answers as it does once a reply still on its way has come. */
	private static void tapUntil(View v, BooleanSupplier shown) {
		AppDriver.await(() -> {
			v.performClick();
			return shown.getAsBoolean();
		});
	}
}

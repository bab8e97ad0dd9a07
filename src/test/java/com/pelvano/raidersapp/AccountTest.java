/*
 * Robolectric tests of the account screens: registration, login, forgotten password, password
 * change and the splash screen's routing. Each test drives real activities through AppDriver and
 * fills their inputs with type. Results are checked in three places: the toast text, the stored
 * preferences and user row, and the server state from ShopServer. Steps the app checks locally are
 * asserted right after the click, while steps answered by the server wait with AppDriver.await.
 */
package com.pelvano.raidersapp;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvano.raidersapp.activity.HomeActivity;
import com.pelvano.raidersapp.activity.LoadingActivity;
import com.pelvano.raidersapp.activity.LoginActivity;
import com.pelvano.raidersapp.activity.PasswordActivity;
import com.pelvano.raidersapp.activity.RegisterActivity;
import com.pelvano.raidersapp.db.UserDbManager;
import com.pelvano.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import shopserver.ShopServer;
import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The server state shared with AppDriver, read here for captchas, sessions and accounts.
	 */
	private final State state = ShopServer.start().state;

	/**
	 * Throws ClassCastException if id is not an EditText.
	 */
	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Returns "" when the key was never saved.
	 */
	private static String pref(String key) {
		return PreferenceUtil.readStringValue(RuntimeEnvironment.getApplication(), key);
	}

	/**
	 * Opens the splash screen, runs one second of its main-looper time so its delayed step fires,
	 * and takes the LoginActivity it starts; this only holds while no session is stored.
	 */
	private LoginActivity loginScreen() {
		LoadingActivity splash = AppDriver.open(LoadingActivity.class);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return AppDriver.follow(splash, LoginActivity.class);
	}

	/**
	 * Registration started from the login screen: the register screen is opened with the exact
	 * intent LoginActivity started for a result, so that result can be fed back later.
	 */
	@Test
	public void registerLogsInAndOpensHome() {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.register).performClick();
		Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
		RegisterActivity register = AppDriver.open(RegisterActivity.class, request);
		String name = AppDriver.newName(), mobile = "13800001111";
		type(register, R.id.register_name, name);
		type(register, R.id.register_phone, mobile);
		TextView codeButton = register.findViewById(R.id.phone_code);
		codeButton.performClick();
		// The code button disables itself once the captcha request is answered and its countdown
		// has begun.
		AppDriver.await(() -> !codeButton.isEnabled());
		assertEquals("短信发送成功，请注意查看信息！", AppDriver.toast());
		assertTrue(codeButton.getText().toString().endsWith("秒后重新获取"));

		// The captcha is taken from the server state by phone number instead of from an SMS.
		type(register, R.id.register_code, state.captchas.get(mobile));
		type(register, R.id.register_password, "abc123");
		register.findViewById(R.id.login_register).performClick();
		AppDriver.await(register::isFinishing);
		// Result code 10 is the value fed back to LoginActivity below before it opens home.
		assertEquals(10, shadowOf(register).getResultCode());
		State.Account account = state.account(name);
		assertEquals(0.0, account.money, 0);
		assertEquals(name, pref("loginName"));
		// No password is kept on the device after registering, while the stored session id is one
		// the server knows.
		assertEquals("", pref("loginPassword"));
		assertEquals(account.id + "", pref("newUserId"));
		assertEquals(account.shop.id, PreferenceUtil.readLongValue(register, "shopId"));
		assertTrue(state.sessions.containsKey(pref("sessionId")));
		assertEquals(name, UserDbManager.getInstance(register).getUserInfo(account.id + "").userName);

		// Hands the register result back to the login screen, which then starts HomeActivity.
		shadowOf(login).receiveResult(request, 10, null);
		AppDriver.follow(login, HomeActivity.class);
	}

	/**
	 * Local checks come first: a missing name is refused without a request, so its toast is
	 * asserted at once.
	 */
	@Test
	public void registerRefusesEmptyFieldsAndWrongCaptcha() {
		RegisterActivity register = AppDriver.open(RegisterActivity.class);
		String name = AppDriver.newName(), mobile = "13800002222";
		type(register, R.id.register_phone, mobile);
		type(register, R.id.register_password, "abc123");
		type(register, R.id.register_code, "000000");
		register.findViewById(R.id.login_register).performClick();
		assertEquals("请输入用户名", AppDriver.toast());

		type(register, R.id.register_name, name);
		register.findViewById(R.id.phone_code).performClick();
		// Waits until the captcha exists on the server and the app has shown its SMS toast, so
		// that the wrong code below is checked by the server.
		AppDriver.await(() -> state.captchas.containsKey(mobile) && AppDriver.toast() != null
				&& AppDriver.toast().startsWith("短信"));
		// Picks a code that surely differs from the real one, e.g. a real "000000" gives "111111".
		String wrong = state.captchas.get(mobile).equals("000000") ? "111111" : "000000";
		type(register, R.id.register_code, wrong);
		register.findViewById(R.id.login_register).performClick();
		AppDriver.await(() -> "验证码错误".equals(AppDriver.toast()));
		assertNull(state.account(name));
		assertFalse(register.isFinishing());

		// This malformed number is refused locally, so its toast needs no await.
		type(register, R.id.register_phone, "23800002222");
		register.findViewById(R.id.phone_code).performClick();
		assertEquals("手机号格式错误", AppDriver.toast());
	}

	/**
	 * Login: signIn stores a session, and clearing it makes the splash route to the login screen
	 * instead of home.
	 */
	@Test
	public void loginOpensHomeAndEmptyNameOrWrongPasswordStays() {
		State.Account account = AppDriver.signIn();
		PreferenceUtil.saveStringValue(RuntimeEnvironment.getApplication(), "sessionId", "");
		LoginActivity login = loginScreen();
		type(login, R.id.login_name, "");
		type(login, R.id.login_password, "wrong1");
		login.findViewById(R.id.login).performClick();
		assertEquals("请输入帐号", AppDriver.toast());
		// No screen is started when the name is empty.
		assertNull(shadowOf(login).getNextStartedActivity());

		type(login, R.id.login_name, account.userName);
		login.findViewById(R.id.login).performClick();
		AppDriver.await(() -> "用户名或密码错误".equals(AppDriver.toast()));
		// A refused login stores no session.
		assertEquals("", pref("sessionId"));
		assertFalse(login.isFinishing());

		// "pass123" is the password AppDriver.signIn registered.
		type(login, R.id.login_password, "pass123");
		login.findViewById(R.id.login).performClick();
		AppDriver.await(login::isFinishing);
		assertEquals("", pref("loginPassword"));
		assertTrue(state.sessions.containsKey(pref("sessionId")));
		AppDriver.follow(login, HomeActivity.class);
	}

	/**
	 * Forgotten password: an empty name is refused at once; otherwise a confirmation popup is
	 * shown, and its sure button sends the request. A known user gets a success toast and an
	 * unknown one an error toast.
	 */
	@Test
	public void forgotPasswordAsksTheServer() {
		State.Account account = AppDriver.signIn();
		LoginActivity login = AppDriver.open(LoginActivity.class);
		type(login, R.id.login_name, "");
		login.findViewById(R.id.getPassword).performClick();
		assertEquals("请输入用户名", AppDriver.toast());

		type(login, R.id.login_name, account.userName);
		login.findViewById(R.id.getPassword).performClick();
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pw.isShowing());
		pw.getContentView().findViewById(R.id.sure).performClick();
		AppDriver.await(() -> "已提交，密码将发送到您的注册手机 ！".equals(AppDriver.toast()));

		type(login, R.id.login_name, AppDriver.newName());
		login.findViewById(R.id.getPassword).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sure).performClick();
		AppDriver.await(() -> "用户不存在".equals(AppDriver.toast()));
	}

	/**
	 * Password change: a mismatched confirmation is refused locally, a wrong old password is
	 * refused by the server without changing the account, and the right one finishes the screen;
	 * afterwards the old password no longer logs in.
	 */
	@Test
	public void changePasswordLogsInAgain() {
		State.Account account = AppDriver.signIn();
		PasswordActivity password = AppDriver.open(PasswordActivity.class);
		assertEquals(account.userName, ((TextView) password.findViewById(R.id.user_name)).getText().toString());
		type(password, R.id.password_old, "nope99");
		type(password, R.id.password_new, "new456");
		type(password, R.id.password_confirm, "new457");
		password.findViewById(R.id.header_right).performClick();
		assertEquals("确认密码不一致", AppDriver.toast());

		type(password, R.id.password_confirm, "new456");
		password.findViewById(R.id.header_right).performClick();
		AppDriver.await(() -> "原密码错误".equals(AppDriver.toast()));
		// account is read from the live server state, so its password shows the server kept the
		// old value.
		assertEquals("pass123", account.password);

		type(password, R.id.password_old, "pass123");
		password.findViewById(R.id.header_right).performClick();
		AppDriver.await(password::isFinishing);
		assertEquals("修改成功 !", AppDriver.toast());
		assertEquals("", pref("loginPassword"));

		LoginActivity login = AppDriver.open(LoginActivity.class);
		type(login, R.id.login_name, account.userName);
		type(login, R.id.login_password, "pass123");
		login.findViewById(R.id.login).performClick();
		AppDriver.await(() -> "用户名或密码错误".equals(AppDriver.toast()));
		assertFalse(login.isFinishing());
	}

	/**
	 * With a stored login, the splash skips the login screen and opens home after its one-second
	 * step.
	 */
	@Test
	public void splashOpensHomeWithStoredLogin() {
		AppDriver.signIn();
		LoadingActivity splash = AppDriver.open(LoadingActivity.class);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		HomeActivity home = AppDriver.follow(splash, HomeActivity.class);
		assertNotNull(home.findViewById(R.id.home_shop_name));
	}
}

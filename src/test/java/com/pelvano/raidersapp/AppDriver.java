/*
 * Shared test helpers. await pumps the paused main looper while server replies arrive on other
 * threads. open and follow build activities the way Android would start them. newName gives unique
 * user names, and signIn creates and logs in a fresh account so a test can begin at any screen.
 * Every helper runs on the test thread, which Robolectric treats as the main thread.
 */
package com.pelvano.raidersapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.widget.EditText;

import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.raidersapp.activity.LoginActivity;
import com.pelvano.raidersapp.dao.CollectionHelper;
import com.pelvano.utils.PreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;
import shopserver.State;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The one helper the tests share: opening screens and waiting for the replacement server's replies. */
final class AppDriver {

	private AppDriver() {
	}

	/** Idles the paused main looper until cond holds; replies arrive from background threads. */
	static void await(BooleanSupplier cond) {
		// 20 s is the limit for any single wait before the test fails with "timed out".
		long end = System.currentTimeMillis() + 20000;
		while (!cond.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Runs every message already posted, such as a reply handed to a CallBackHandler.
			ShadowLooper.idleMainLooper();
			try {
				// The short sleep lets the background threads make progress between checks.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A final idle runs whatever the satisfying message queued after itself, such as a toast
		// or a started activity.
		ShadowLooper.idleMainLooper();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup drives the activity through create, start and resume, so it is visible and the
		// requests made in its onCreate are already sent.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Opens the screen that from started last, as Android would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// Consumes the intent, so a second follow on the same screen sees the next one.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no screen started", next != null);
		// On failure the message is the class that was actually started.
		assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(expected.getName()));
		return open(expected, next);
	}

	/**
	 * Counter shared by newName and signIn's phone numbers.
	 */
	private static final AtomicInteger names = new AtomicInteger();

	/** A new user name, so that tests sharing the server's state stay apart. */
	static String newName() {
		// Example: a nanoTime ending in 12345 with a counter of 3 gives "shop123453"; the counter
		// keeps names distinct even when the time part repeats.
		return "shop" + System.nanoTime() % 100000 + names.incrementAndGet();
	}

	/**
	 * Registers an account with the app's own UserDao (captcha read from the server's state) and logs
	 * in with it on LoginActivity, which saves the preferences and the user row as the app does.
	 */
	static State.Account signIn() {
		// The account is created through the DAO directly, skipping the register screen; only the
		// login goes through the UI.
		State state = ShopServer.start().state;
		String name = newName();
		// Uses the counter value newName just took, e.g. 7 gives "13900000007", so every account
		// has its own phone and captcha.
		String mobile = "139" + String.format("%08d", names.get());
		// 0 while waiting, 1 for a reply whose what is 1, -9 for any other reply; it is reset
		// before the second request.
		int[] what = { 0 };
		CallBackHandler done = new CallBackHandler(org.robolectric.RuntimeEnvironment.getApplication()) {
			@Override
			public void handleMessage(Message msg) {
				// Calling super first lets the app's own reply handling run.
				super.handleMessage(msg);
				what[0] = msg.what == 1 ? 1 : -9;
			}
		};
		CollectionHelper.getInstance().getUserDao().getCaptcha(name, mobile, done);
		await(() -> what[0] != 0);
		what[0] = 0;
		CollectionHelper.getInstance().getUserDao().register(name, "pass123", mobile, state.captchas.get(mobile), done);
		await(() -> what[0] != 0);
		// The captcha reply is only waited for, but the registration must succeed.
		assertTrue(what[0] == 1);
		LoginActivity login = open(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_name)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText("pass123");
		login.findViewById(R.id.login).performClick();
		await(login::isFinishing);
		// A stored session shows that LoginActivity accepted the login.
		assertTrue(PreferenceUtil.readStringValue(login, "sessionId").length() > 0);
		return state.account(name);
	}

	/**
	 * null when no toast has been shown in this test.
	 */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}

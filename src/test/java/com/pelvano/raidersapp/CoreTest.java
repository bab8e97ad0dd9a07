package com.pelvano.raidersapp;

import android.widget.EditText;

import com.pelvano.raidersapp.activity.LoadingActivity;
import com.pelvano.raidersapp.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	@Test
	public void splashRoutesToLoginWithoutStoredPassword() {
		LoadingActivity splash = AppDriver.open(LoadingActivity.class);
		assertNull(shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		LoginActivity login = AppDriver.follow(splash, LoginActivity.class);
		assertTrue(splash.isFinishing());
		assertTrue(login.findViewById(R.id.login).isShown());
	}

	@Test
	public void loginRefusesEmptyName() {
		LoginActivity login = AppDriver.open(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_password)).setText("secret1");
		login.findViewById(R.id.login).performClick();
		assertEquals("请输入帐号", AppDriver.toast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(!login.isFinishing());
	}
}

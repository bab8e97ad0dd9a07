/*
 * Follows at most one move from the launcher activity: after a second of main-looper time, a
 * screen that the splash started is built too, and the window reached is drawn to a bitmap at its
 * laid-out size. Native graphics mode makes the drawing give real pixels.
 */
package com.pelvano.raidersapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (not a test): brings up the replacement server, launches the manifest's
 * launcher activity on a fresh install, lets the splash route and writes target/screen.png of the
 * screen reached. Run with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class Start {

	@Test
	public void start() throws Exception {
		ShopServer.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher class is looked up from the manifest's launch intent, so the run starts
		// wherever the app starts.
		Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// One second of looper time lets delayed routing from the splash fire.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity shown = splash;
		// If the splash started nothing, the splash itself is the screen drawn.
		if (next != null) {
			shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			ShadowLooper.idleMainLooper();
		}
		View root = shown.getWindow().getDecorView();
		// The decor view's size comes from the 360 by 720 dp qualifiers set on the class.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + splash.getClass().getSimpleName() + " -> " + shown.getClass().getSimpleName()
				+ "; screen written to target/screen.png");
	}
}

/*
 * Holds process-wide state: a shared BitmapUtils created when the Application starts, and a static
 * list of open activities. Callers register and unregister activities in that list so that
 * finishAll can close every page at once.
 */
package com.pelvano.raidersapp.application;

import android.app.Activity;
import android.app.Application;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class RaidersApplication extends Application {

	public static BitmapUtils bitmapUtils;

	// 打开中的页面，BaseActivity 在 onCreate/onDestroy 中登记和移除
	private static List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		activities = new ArrayList<Activity>();
		bitmapUtils = new BitmapUtils(this);
	}

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭所有页面（进程不退出）
	 */
	public static void finishAll() {
		// Loops over a copy, so removeActivity calls made while pages finish cannot change the
		// list during iteration. The clear afterwards drops anything left.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}

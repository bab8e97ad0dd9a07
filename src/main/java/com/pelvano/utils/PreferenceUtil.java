/*
 * Wraps one private SharedPreferences file holding int, long and string settings; every save is
 * written synchronously and every read has a default for an absent key.
 */
package com.pelvano.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置，全部存在一个 SharedPreferences 文件中
 */
public class PreferenceUtil {

	private static final String NAME = "raiders";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void saveIntValue(Context context, String key, int value) {
		// commit writes before returning, so a read that follows sees the value; its boolean
		// result is ignored.
		sp(context).edit().putInt(key, value).commit();
	}

	public static int readIntValue(Context context, String key) {
		// Returns 0 for a missing key, so a stored 0 and no value look the same.
		return sp(context).getInt(key, 0);
	}

	public static void saveStringValue(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	// "" when the key is missing
	public static String readStringValue(Context context, String key) {
		return sp(context).getString(key, "");
	}

	public static void saveLongValue(Context context, String key, long value) {
		sp(context).edit().putLong(key, value).commit();
	}

	public static long readLongValue(Context context, String key) {
		return sp(context).getLong(key, 0);
	}
}

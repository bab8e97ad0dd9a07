/*
 * Reads typed values from a JSONObject without throwing, so the models' initFromJson methods can
 * fill every field even from partial objects.
 */
package com.pelvano.utils;

import org.json.JSONObject;

/**
 * JSON 取值，缺少或为 null 时返回 "" 或 0
 */
public class ParseUtils {

	public static String getJsonString(JSONObject json, String key) {
		// isNull is true both for a missing key and for an explicit JSON null, so both give ""
		// rather than the text "null" that optString would return for a JSON null.
		if (json.isNull(key)) {
			return "";
		}
		return json.optString(key, "");
	}

	public static int getJsonInt(JSONObject json, String key) {
		return json.optInt(key, 0);
	}

	public static long getJsonLong(JSONObject json, String key) {
		return json.optLong(key, 0);
	}

	public static double getJsonDouble(JSONObject json, String key) {
		return json.optDouble(key, 0);
	}
}

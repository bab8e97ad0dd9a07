/*
 * Carries one "url" string from JSON, empty when the key is missing or null.
 */
package com.pelvano.raidersapp.model;

import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfo {
	public String url;

	public void initFromJson(JSONObject json) throws JSONException {
		url = ParseUtils.getJsonString(json, "url");
	}
}

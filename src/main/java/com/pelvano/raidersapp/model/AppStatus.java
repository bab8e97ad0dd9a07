/*
 * Serializable status entry for one app; initFromJson copies appInfoId, appLogo and appName from
 * JSON keys of the same names, overwriting whatever the fields held.
 */
package com.pelvano.raidersapp.model;

import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class AppStatus implements Serializable {
	public long appInfoId;
	public String appLogo;
	public String appName;

	public void initFromJson(JSONObject json) throws JSONException {
		appInfoId = ParseUtils.getJsonLong(json, "appInfoId");
		appLogo = ParseUtils.getJsonString(json, "appLogo");
		appName = ParseUtils.getJsonString(json, "appName");
	}
}

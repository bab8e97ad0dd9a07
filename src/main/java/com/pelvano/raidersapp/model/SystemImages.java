/*
 * Holds two image strings read from a JSON object by initFromJson; a missing or null key gives an
 * empty string, never null.
 */
package com.pelvano.raidersapp.model;

import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemImages {
	public String smallImg;
	public String bigImg;

	public void initFromJson(JSONObject json) throws JSONException {
		smallImg = ParseUtils.getJsonString(json, "smallImg");
		bigImg = ParseUtils.getJsonString(json, "bigImg");
	}
}

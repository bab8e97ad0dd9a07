/*
 * Delivery company name and code, copied from the JSON keys name and code.
 */
package com.pelvano.raidersapp.model;

import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryCorp {
	public String name;
	public String code;

	public void initFromJson(JSONObject json) throws JSONException {
		name = ParseUtils.getJsonString(json, "name");
		code = ParseUtils.getJsonString(json, "code");
	}
}

/*
 * initFromJson accepts any JSON object and changes nothing, so it never throws.
 */
package com.pelvano.raidersapp.model;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPay {
	public void initFromJson(JSONObject json) throws JSONException {
		// no field of WXPay is read by the app
	}
}

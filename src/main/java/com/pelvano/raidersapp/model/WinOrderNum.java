/*
 * Three order counters read from JSON by initFromJson; each missing or non-numeric count reads as
 * 0.
 */
package com.pelvano.raidersapp.model;

import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WinOrderNum {
	public int waitSend;
	public int waitReceive;
	public int finish;

	public void initFromJson(JSONObject json) throws JSONException {
		waitSend = ParseUtils.getJsonInt(json, "waitSend");
		waitReceive = ParseUtils.getJsonInt(json, "waitReceive");
		finish = ParseUtils.getJsonInt(json, "finish");
	}
}

/*
 * Holds the go-shop's dueDate string and isDue int, both read from JSON by key.
 */
package com.pelvano.raidersapp.model;

import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GoShop {
	public String dueDate;
	public int isDue;

	public void initFromJson(JSONObject json) throws JSONException {
		dueDate = ParseUtils.getJsonString(json, "dueDate");
		isDue = ParseUtils.getJsonInt(json, "isDue");
	}
}

/*
 * One money record: initFromJson fills every field from the JSON key of the same name, giving ""
 * for missing or null strings and 0 for missing or non-numeric numbers.
 */
package com.pelvano.raidersapp.model;

import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMoney {
	public String way;
	public int type;
	public double money;
	public String dateTime;
	public int succss;

	public void initFromJson(JSONObject json) throws JSONException {
		way = ParseUtils.getJsonString(json, "way");
		type = ParseUtils.getJsonInt(json, "type");
		money = ParseUtils.getJsonDouble(json, "money");
		dateTime = ParseUtils.getJsonString(json, "dateTime");
		succss = ParseUtils.getJsonInt(json, "succss");
	}
}

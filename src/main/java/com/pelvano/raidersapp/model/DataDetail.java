/*
 * One dated row of shop statistics. Every field, counts and money included, is read as a string,
 * so callers must parse the numbers themselves before doing arithmetic.
 */
package com.pelvano.raidersapp.model;

import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DataDetail {
	public String visitDate;
	public String orderDate;
	public String visitCount;
	public String orderCount;
	public String orderMoneyCount;

	public void initFromJson(JSONObject json) throws JSONException {
		visitDate = ParseUtils.getJsonString(json, "visitDate");
		orderDate = ParseUtils.getJsonString(json, "orderDate");
		visitCount = ParseUtils.getJsonString(json, "visitCount");
		orderCount = ParseUtils.getJsonString(json, "orderCount");
		orderMoneyCount = ParseUtils.getJsonString(json, "orderMoneyCount");
	}
}

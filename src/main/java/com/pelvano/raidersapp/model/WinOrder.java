/*
 * One winning-order row: initFromJson copies nine keys of a JSON object into the fields of the
 * same names through ParseUtils, so a missing key gives "" or 0 instead of an exception.
 */
package com.pelvano.raidersapp.model;

import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WinOrder {
	public long recordId;
	public String goodsImage;
	public int qishu;
	public String goodsName;
	public int price;
	public String userName;
	public String q_end_time;
	public int gocishu;
	public String huode;

	/**
	 * recordId is read as a long but price as an int, so optInt truncates a fractional price in
	 * the JSON, e.g. 9.9 becomes 9.
	 */
	public void initFromJson(JSONObject json) throws JSONException {
		recordId = ParseUtils.getJsonLong(json, "recordId");
		goodsImage = ParseUtils.getJsonString(json, "goodsImage");
		qishu = ParseUtils.getJsonInt(json, "qishu");
		goodsName = ParseUtils.getJsonString(json, "goodsName");
		price = ParseUtils.getJsonInt(json, "price");
		userName = ParseUtils.getJsonString(json, "userName");
		q_end_time = ParseUtils.getJsonString(json, "q_end_time");
		gocishu = ParseUtils.getJsonInt(json, "gocishu");
		huode = ParseUtils.getJsonString(json, "huode");
	}
}

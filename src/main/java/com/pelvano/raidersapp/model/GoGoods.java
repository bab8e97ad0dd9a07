/*
 * Serializable go-goods item parsed field by field from JSON; it is the type GoBatch.goods holds.
 * image and pics are both kept as raw strings.
 */
package com.pelvano.raidersapp.model;

import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class GoGoods implements Serializable {
	public long id;
	public String image;
	public String name;
	/**
	 * price is stored as an int, unlike the double price in MarketType and ProductItem.
	 */
	public int price;
	public int qishu;
	public int nowqishu;
	public int status;
	public String remark;
	public String description;
	public int joinShare;
	public String pics;

	/**
	 * Assigns all eleven fields from JSON keys of the same names, so nothing set earlier survives
	 * this call.
	 */
	public void initFromJson(JSONObject json) throws JSONException {
		id = ParseUtils.getJsonLong(json, "id");
		image = ParseUtils.getJsonString(json, "image");
		name = ParseUtils.getJsonString(json, "name");
		price = ParseUtils.getJsonInt(json, "price");
		qishu = ParseUtils.getJsonInt(json, "qishu");
		nowqishu = ParseUtils.getJsonInt(json, "nowqishu");
		status = ParseUtils.getJsonInt(json, "status");
		remark = ParseUtils.getJsonString(json, "remark");
		description = ParseUtils.getJsonString(json, "description");
		joinShare = ParseUtils.getJsonInt(json, "joinShare");
		pics = ParseUtils.getJsonString(json, "pics");
	}
}

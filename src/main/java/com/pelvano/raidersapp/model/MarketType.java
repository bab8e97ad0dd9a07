/*
 * A market type with an id, a name and a double price, filled from JSON by initFromJson.
 */
package com.pelvano.raidersapp.model;

import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketType {
	public long id;
	public double price;
	public String name;

	public void initFromJson(JSONObject json) throws JSONException {
		id = ParseUtils.getJsonLong(json, "id");
		price = ParseUtils.getJsonDouble(json, "price");
		name = ParseUtils.getJsonString(json, "name");
	}
}

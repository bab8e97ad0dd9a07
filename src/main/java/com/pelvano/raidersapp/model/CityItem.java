/*
 * City id and name, built either directly with the two-argument constructor or empty and then
 * filled from JSON by initFromJson.
 */
package com.pelvano.raidersapp.model;

import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CityItem {
	public long id;
	public String name;

	public CityItem() {
	}

	public CityItem(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public void initFromJson(JSONObject json) throws JSONException {
		id = ParseUtils.getJsonLong(json, "id");
		name = ParseUtils.getJsonString(json, "name");
	}
}

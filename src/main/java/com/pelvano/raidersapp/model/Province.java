/*
 * Province id and name filled from JSON; unlike CityItem and District, it has only the implicit
 * no-argument constructor.
 */
package com.pelvano.raidersapp.model;

import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Province {
	public long id;
	public String name;

	public void initFromJson(JSONObject json) throws JSONException {
		id = ParseUtils.getJsonLong(json, "id");
		name = ParseUtils.getJsonString(json, "name");
	}
}

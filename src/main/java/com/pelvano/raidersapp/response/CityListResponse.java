/*
 * Turns each JSON object of a list response into a CityItem, which fills itself through
 * initFromJson.
 */
package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ListResponseBase;
import com.pelvano.raidersapp.model.CityItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: CityListResponse.java
 */
public class CityListResponse extends ListResponseBase<CityItem> {
	@Override
	public CityItem parserArrayItem(JSONObject jsonObject) throws JSONException {
		// A new instance per item keeps every list entry independent.
		CityItem cityItem = new CityItem();
		cityItem.initFromJson(jsonObject);
		return cityItem;
	}
}

/*
 * Turns each JSON object of a list response into a MarketType, which fills itself through
 * initFromJson.
 */
package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ListResponseBase;
import com.pelvano.raidersapp.model.MarketType;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketTypeResponse extends ListResponseBase<MarketType> {
	@Override
	public MarketType parserArrayItem(JSONObject jsonObject)
			throws JSONException {
		// A new instance per item keeps every list entry independent.
		MarketType item = new MarketType();
		item.initFromJson(jsonObject);
		return item;
	}
}

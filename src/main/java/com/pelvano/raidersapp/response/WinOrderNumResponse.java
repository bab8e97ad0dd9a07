/*
 * Parses a single WinOrderNum from a JSON object through its initFromJson.
 */
package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ApiTResponseBase;
import com.pelvano.raidersapp.model.WinOrderNum;

import org.json.JSONException;
import org.json.JSONObject;

public class WinOrderNumResponse extends ApiTResponseBase<WinOrderNum> {

	@Override
	public WinOrderNum parserArrayItem(JSONObject jsonObject)
			throws JSONException {
		// A new WinOrderNum for each call, filled entirely from the given object.
		WinOrderNum winOrderNum = new WinOrderNum();
		winOrderNum.initFromJson(jsonObject);
		return winOrderNum;
	}

	/**
	 * No extra top-level fields are read here; the counts come only from parserArrayItem.
	 */
	@Override
	public void parseJsonObject(JSONObject jsonObject) throws JSONException {
		
	}
}

/*
 * Parses a single WinOrderDetails from a JSON object through its initFromJson.
 */
package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ApiTResponseBase;
import com.pelvano.raidersapp.model.WinOrderDetails;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞拍模块-中标明细
 *
 */
public class WinOrderDetailsResponse extends ApiTResponseBase<WinOrderDetails> {
	@Override
	public WinOrderDetails parserArrayItem(JSONObject jsonObject)
			throws JSONException {
		// A new WinOrderDetails for each call, filled entirely from the given object.
		WinOrderDetails winOrder = new WinOrderDetails();
		winOrder.initFromJson(jsonObject);
		return winOrder;
	}

	/**
	 * No extra top-level fields are read here; the details come only from parserArrayItem.
	 */
	@Override
	public void parseJsonObject(JSONObject jsonObject) throws JSONException {
	
	}
}

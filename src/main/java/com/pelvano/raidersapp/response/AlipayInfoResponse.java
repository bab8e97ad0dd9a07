/*
 * Pulls the pay info string out of a JSON response by reading the "payInfo" field of its nested
 * "data" object.
 */
package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ApiStringResponse;
import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayInfoResponse extends ApiStringResponse {

	@Override
	public String parseJsonString(JSONObject response) throws JSONException {
		// getJSONObject throws JSONException if "data" is absent or not an object, so the field
		// lookup never runs without it.
		JSONObject data = response.getJSONObject("data");
		return ParseUtils.getJsonString(data, "payInfo");
	}

	@Override
	public void parseJsonObject(JSONObject response) throws JSONException {
		
	}

}

/*
 * Reads a resource URL string from the top-level "url" field of the response, with no "data"
 * wrapper.
 */
package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ApiUrlResponse;
import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourcesUrlResponse extends ApiUrlResponse {

	@Override
	public String parseJsonString(JSONObject response) throws JSONException {
		// Goes through ParseUtils rather than getString, leaving the missing-field case to that
		// helper.
		return ParseUtils.getJsonString(response, "url");
	}

	@Override
	public void parseJsonObject(JSONObject response) throws JSONException {

	}

}

/*
 * Reads the pay amount as a double from the "payMoney" field inside the response's "data" object.
 */
package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ApiDoubleResponse;
import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPayMoneyResponse extends ApiDoubleResponse {
	@Override
	public void parseJsonObject(JSONObject jsonObject) throws JSONException {

	}

	@Override
	public double parseJsonDouble(JSONObject jsonObject)
			throws JSONException {
		// getJSONObject throws JSONException when "data" is missing or not an object, so no amount
		// is read then.
		JSONObject object = jsonObject.getJSONObject("data");
		return ParseUtils.getJsonDouble(object, "payMoney");
	}
}

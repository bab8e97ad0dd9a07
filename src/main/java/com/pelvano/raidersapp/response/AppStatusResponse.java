/*
 * Turns each JSON object of a list response into an AppStatus, which fills itself through
 * initFromJson.
 */
package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ListResponseBase;
import com.pelvano.raidersapp.model.AppStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStatusResponse extends ListResponseBase<AppStatus> {
	@Override
	public AppStatus parserArrayItem(JSONObject jsonObject)
			throws JSONException {
		// A new instance for every item, so entries never share state.
		AppStatus appStatus = new AppStatus();
		appStatus.initFromJson(jsonObject);
		return appStatus;
	}
}

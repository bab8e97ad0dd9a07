/*
 * Turns each JSON object of a list response into an AppInfo, which fills itself through
 * initFromJson.
 */
package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ListResponseBase;
import com.pelvano.raidersapp.model.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPersonResponse extends ListResponseBase<AppInfo> {
	@Override
	public AppInfo parserArrayItem(JSONObject jsonObject)
			throws JSONException {
		// A fresh instance per array item keeps list entries from sharing state.
		AppInfo appInfo = new AppInfo();
		appInfo.initFromJson(jsonObject);
		return appInfo;
	}
}

/*
 * Parses a single VersionInfo from a JSON object through its initFromJson.
 */
package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ApiTResponseBase;
import com.pelvano.raidersapp.model.VersionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: CheckVersionResponse.java
 */
public class CheckVersionResponse extends ApiTResponseBase<VersionInfo> {
	/**
	 * No extra top-level fields are read here; the version data comes only from parserArrayItem.
	 */
	@Override
	public void parseJsonObject(JSONObject jsonObject) throws JSONException {
	}

	@Override
	public VersionInfo parserArrayItem(JSONObject jsonObject)
			throws JSONException {
		// A new VersionInfo for each call, filled entirely from the given object.
		VersionInfo info = new VersionInfo();
		info.initFromJson(jsonObject);
		return info;
	}
}

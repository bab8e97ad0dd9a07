/*
 * Serializable holder for one app entry, filled by initFromJson, which reads id as a long and
 * typeName and versionName as strings through ParseUtils.
 */
package com.pelvano.raidersapp.model;

import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class AppInfo implements Serializable {
	public long id;
	public String typeName;
	public String versionName;

	public void initFromJson(JSONObject json) throws JSONException {
		id = ParseUtils.getJsonLong(json, "id");
		typeName = ParseUtils.getJsonString(json, "typeName");
		versionName = ParseUtils.getJsonString(json, "versionName");
	}
}

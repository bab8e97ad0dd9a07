/*
 * One history row holding payTime, userImage, userName, ip and gocishu, each copied from the JSON
 * key of the same name; gocishu is the only int.
 */
package com.pelvano.raidersapp.model;

import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BatchHistory {
	public String payTime;
	public String userImage;
	public String userName;
	public String ip;
	public int gocishu;

	public void initFromJson(JSONObject json) throws JSONException {
		payTime = ParseUtils.getJsonString(json, "payTime");
		userImage = ParseUtils.getJsonString(json, "userImage");
		userName = ParseUtils.getJsonString(json, "userName");
		ip = ParseUtils.getJsonString(json, "ip");
		gocishu = ParseUtils.getJsonInt(json, "gocishu");
	}
}

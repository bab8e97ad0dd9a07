/*
 * Holds one user's account data. It is built either through the full constructor, or through the
 * no-argument constructor followed by initFromJson, which copies fields from a JSON object using
 * empty-string and zero defaults.
 */
package com.pelvano.raidersapp.model;

import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	public long id;
	public String userName;
	public String password;
	public String sessionId;
	public String registTime;
	public double money;
	public ShopInfo shopInfo;

	public UserInfo() {
	}

	public UserInfo(long id, String userName, String password, String sessionId, String registTime,
			double money, ShopInfo shopInfo) {
		this.id = id;
		this.userName = userName;
		this.password = password;
		this.sessionId = sessionId;
		this.registTime = registTime;
		this.money = money;
		this.shopInfo = shopInfo;
	}

	/**
	 * Leaves shopInfo as it was, so calling this on a constructed object keeps any shop already
	 * set; id and money become 0 when their keys are missing or not numeric.
	 */
	public void initFromJson(JSONObject json) throws JSONException {
		// shopInfo is filled by UserInfoResponse from key "shop"
		id = ParseUtils.getJsonLong(json, "id");
		userName = ParseUtils.getJsonString(json, "userName");
		password = ParseUtils.getJsonString(json, "password");
		sessionId = ParseUtils.getJsonString(json, "sessionId");
		registTime = ParseUtils.getJsonString(json, "registTime");
		money = ParseUtils.getJsonDouble(json, "money");
	}
}

/*
 * Turns each JSON object of a list response into a UserMoney, which fills itself through
 * initFromJson.
 */
package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ListResponseBase;
import com.pelvano.raidersapp.model.UserMoney;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyListResponse extends ListResponseBase<UserMoney> {
	@Override
	public UserMoney parserArrayItem(JSONObject jsonObject)
			throws JSONException {
		// A new instance per item keeps every list entry independent.
		UserMoney userMoney = new UserMoney();
		userMoney.initFromJson(jsonObject);
		return userMoney;
	}
}

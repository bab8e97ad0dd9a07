/*
 * A bank offered by the system, with bankName, bankLogo and bankType read from JSON; its name key
 * is bankName, where BankItem uses bank.
 */
package com.pelvano.raidersapp.model;

import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemBank {
	public String bankName;
	public String bankLogo;
	public int bankType;

	public void initFromJson(JSONObject json) throws JSONException {
		bankName = ParseUtils.getJsonString(json, "bankName");
		bankLogo = ParseUtils.getJsonString(json, "bankLogo");
		bankType = ParseUtils.getJsonInt(json, "bankType");
	}
}

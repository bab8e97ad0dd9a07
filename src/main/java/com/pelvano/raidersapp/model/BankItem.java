/*
 * Serializable bank account entry parsed from JSON by key, with id as a long, bankType as an int
 * and the rest as strings.
 */
package com.pelvano.raidersapp.model;

import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class BankItem implements Serializable {
	public long id;
	public String bank;
	public String bankLogo;
	public int bankType;
	/**
	 * Field and JSON key keep the spelling acount, the same key addBank sends.
	 */
	public String acount;

	public void initFromJson(JSONObject json) throws JSONException {
		id = ParseUtils.getJsonLong(json, "id");
		bank = ParseUtils.getJsonString(json, "bank");
		bankLogo = ParseUtils.getJsonString(json, "bankLogo");
		bankType = ParseUtils.getJsonInt(json, "bankType");
		acount = ParseUtils.getJsonString(json, "acount");
	}
}

/*
 * Serializable record of a shop's rank application: its id, the isChecked and isPersonal flags,
 * personal or company details, four image references and a mark. initFromJson fills every field
 * from the matching JSON key.
 */
package com.pelvano.raidersapp.model;

import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class ShopRank implements Serializable {
	public long id;
	public int isChecked;
	/**
	 * The personal, company and image fields match, by name, the arguments of
	 * UserDao.addShopApplay and editShopApplay.
	 */
	public int isPersonal;
	public String realName;
	public String identityNum;
	public String company;
	public String licenseNum;
	public String personalImage;
	public String identityFrontImage;
	public String identityBackImage;
	public String licenseImage;
	/**
	 * mark is a plain string read alongside the rest; nothing here ties it to isChecked.
	 */
	public String mark;

	public void initFromJson(JSONObject json) throws JSONException {
		id = ParseUtils.getJsonLong(json, "id");
		isChecked = ParseUtils.getJsonInt(json, "isChecked");
		isPersonal = ParseUtils.getJsonInt(json, "isPersonal");
		realName = ParseUtils.getJsonString(json, "realName");
		identityNum = ParseUtils.getJsonString(json, "identityNum");
		company = ParseUtils.getJsonString(json, "company");
		licenseNum = ParseUtils.getJsonString(json, "licenseNum");
		personalImage = ParseUtils.getJsonString(json, "personalImage");
		identityFrontImage = ParseUtils.getJsonString(json, "identityFrontImage");
		identityBackImage = ParseUtils.getJsonString(json, "identityBackImage");
		licenseImage = ParseUtils.getJsonString(json, "licenseImage");
		mark = ParseUtils.getJsonString(json, "mark");
	}
}

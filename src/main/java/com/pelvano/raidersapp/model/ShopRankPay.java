/*
 * Three double amounts for the credible and VIP shop ranks. It is built either with all three
 * values or empty and then read from JSON keys of the same names.
 */
package com.pelvano.raidersapp.model;

import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopRankPay {
	public double credibleShopValue;
	public double vipShopValue;
	public double vipShopPay;

	public ShopRankPay() {
	}

	/**
	 * Argument order is credibleShopValue, vipShopValue, vipShopPay; all three are doubles, so a
	 * swap still compiles.
	 */
	public ShopRankPay(double credibleShopValue, double vipShopValue, double vipShopPay) {
		this.credibleShopValue = credibleShopValue;
		this.vipShopValue = vipShopValue;
		this.vipShopPay = vipShopPay;
	}

	public void initFromJson(JSONObject json) throws JSONException {
		credibleShopValue = ParseUtils.getJsonDouble(json, "credibleShopValue");
		vipShopValue = ParseUtils.getJsonDouble(json, "vipShopValue");
		vipShopPay = ParseUtils.getJsonDouble(json, "vipShopPay");
	}
}

/*
 * Parses a single ShopRankPay from a JSON object through its initFromJson.
 */
package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ApiTResponseBase;
import com.pelvano.raidersapp.model.ShopRankPay;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopRankPayResponse extends ApiTResponseBase<ShopRankPay> {
	/**
	 * No extra top-level fields are read here; the result comes only from parserArrayItem.
	 */
	@Override
	public void parseJsonObject(JSONObject jsonObject) throws JSONException {

	}

	@Override
	public ShopRankPay parserArrayItem(JSONObject jsonObject) throws JSONException {
		// A new ShopRankPay for each call, filled entirely from the given object.
		ShopRankPay mShopRankPay = new ShopRankPay();
		mShopRankPay.initFromJson(jsonObject);
		return mShopRankPay;
	}
}

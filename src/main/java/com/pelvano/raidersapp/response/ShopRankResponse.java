/*
 * Parses a single ShopRank from a JSON object through its initFromJson.
 */
package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ApiTResponseBase;
import com.pelvano.raidersapp.model.ShopRank;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopRankResponse extends ApiTResponseBase<ShopRank> {
	/**
	 * No extra top-level fields are read here; the rank comes only from parserArrayItem.
	 */
	@Override
	public void parseJsonObject(JSONObject jsonObject) throws JSONException {

	}

	@Override
	public ShopRank parserArrayItem(JSONObject jsonObject) throws JSONException {
		// A new ShopRank for each call, filled entirely from the given object.
		ShopRank mShopRank = new ShopRank();
		mShopRank.initFromJson(jsonObject);
		return mShopRank;
	}
}

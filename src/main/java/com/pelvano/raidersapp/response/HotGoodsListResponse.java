/*
 * Turns each JSON object of a list response into a HotGoods, which fills itself through
 * initFromJson.
 */
package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ListResponseBase;
import com.pelvano.raidersapp.model.HotGoods;

import org.json.JSONException;
import org.json.JSONObject;

public class HotGoodsListResponse extends ListResponseBase<HotGoods> {

	@Override
	public HotGoods parserArrayItem(JSONObject jsonObject) throws JSONException {
		// A new instance per item keeps every list entry independent.
		HotGoods item = new HotGoods();
        item.initFromJson(jsonObject);
		return item;
	}
}

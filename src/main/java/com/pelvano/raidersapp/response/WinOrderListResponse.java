/*
 * Turns each JSON object of a list response into a WinOrder, which fills itself through
 * initFromJson.
 */
package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ListResponseBase;
import com.pelvano.raidersapp.model.WinOrder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞拍模块-中标明细
 *
 */
public class WinOrderListResponse extends ListResponseBase<WinOrder> {
	@Override
	public WinOrder parserArrayItem(JSONObject jsonObject)
			throws JSONException {
		// A new instance per item keeps every list entry independent.
		WinOrder winOrder = new WinOrder();
		winOrder.initFromJson(jsonObject);
		return winOrder;
	}
}

/*
 * Parses a single DataItem of statistics from a JSON object through its initFromJson.
 */
package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ApiTResponseBase;
import com.pelvano.raidersapp.model.DataItem;

import org.json.JSONException;
import org.json.JSONObject;

public class DataStatisticsResponse extends ApiTResponseBase<DataItem> {
	@Override
	public DataItem parserArrayItem(JSONObject jsonObject)
			throws JSONException {
		// A new DataItem for each call, filled entirely from the given object.
		DataItem mDataItem = new DataItem();
		mDataItem.initFromJson(jsonObject);
		return mDataItem;
	}
	/**
	 * No extra top-level fields are read here; the result comes only from parserArrayItem.
	 */
	@Override
	public void parseJsonObject(JSONObject jsonObject) throws JSONException {
	}
}

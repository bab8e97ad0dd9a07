/*
 * Turns each JSON object of a list response into a DataDetail, which fills itself through
 * initFromJson.
 */
package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ListResponseBase;
import com.pelvano.raidersapp.model.DataDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class DataDetailResponse extends ListResponseBase<DataDetail> {
	@Override
	public DataDetail parserArrayItem(JSONObject jsonObject)
			throws JSONException {
		// A new instance per item keeps every list entry independent.
		DataDetail mDataDetail = new DataDetail();
		mDataDetail.initFromJson(jsonObject);
		return mDataDetail;
	}
}

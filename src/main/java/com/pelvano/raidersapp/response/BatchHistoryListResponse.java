/*
 * Turns each JSON object of a list response into a BatchHistory, which fills itself through
 * initFromJson.
 */
package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ListResponseBase;
import com.pelvano.raidersapp.model.BatchHistory;

import org.json.JSONException;
import org.json.JSONObject;

public class BatchHistoryListResponse extends ListResponseBase<BatchHistory> {

	@Override
	public BatchHistory parserArrayItem(JSONObject jsonObject)
			throws JSONException {
		// A new instance per item keeps every list entry independent.
		BatchHistory item = new BatchHistory();
		item.initFromJson(jsonObject);
		return item;
	}

}

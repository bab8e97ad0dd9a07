/*
 * Turns each JSON object of a list response into a DeliveryCorp, which fills itself through
 * initFromJson.
 */
package com.pelvano.raidersapp.response;

import com.pelvano.http.response.ListResponseBase;
import com.pelvano.raidersapp.model.DeliveryCorp;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryCorpListResponse extends ListResponseBase<DeliveryCorp> {

	@Override
	public DeliveryCorp parserArrayItem(JSONObject jsonObject)
			throws JSONException {
		// A new instance per item keeps every list entry independent.
		DeliveryCorp item = new DeliveryCorp();
		item.initFromJson(jsonObject);
		return item;
	}

}

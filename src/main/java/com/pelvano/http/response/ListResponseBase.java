/*
 * Turns the data array of a successful reply into a list of items, one subclass call per element,
 * then offers the root to an optional hook. A missing data array leaves the list empty.
 */
package com.pelvano.http.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * data 为数组的返回；没有数据时 result 为空列表
 */
public abstract class ListResponseBase<T> extends ResponseBase {

	public List<T> result = new ArrayList<T>();

	public abstract T parserArrayItem(JSONObject jsonObject) throws JSONException;

	public void parseJsonObject(JSONObject jsonObject) throws JSONException {
	}

	@Override
	protected void parseResult(JSONObject root) throws JSONException {
		JSONArray data = root.optJSONArray("data");
		if (data != null) {
			for (int i = 0; i < data.length(); i++) {
				// An element that is not an object throws JSONException, which the callback
				// reports as PARSER_ERROR.
				result.add(parserArrayItem(data.getJSONObject(i)));
			}
		}
		parseJsonObject(root);
	}
}

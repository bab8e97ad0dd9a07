/*
 * Parses the single data object into result when code is 1, then lets the subclass read other root
 * fields.
 */
package com.pelvano.http.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * data 为单个对象的返回；没有 data 时 result 为 null
 */
public abstract class ApiTResponseBase<T> extends ResponseBase {

	public T result;

	public abstract T parserArrayItem(JSONObject jsonObject) throws JSONException;

	public abstract void parseJsonObject(JSONObject jsonObject) throws JSONException;

	@Override
	protected void parseResult(JSONObject root) throws JSONException {
		// optJSONObject gives null both when data is missing and when it is not an object, such as
		// an array, so no item is parsed.
		JSONObject data = root.optJSONObject("data");
		result = data == null ? null : parserArrayItem(data);
		parseJsonObject(root);
	}
}

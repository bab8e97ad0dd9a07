/*
 * Reads a string result from the whole reply object, only when code is 1. The subclass picks the
 * string first, then reads further fields; otherwise result stays null.
 */
package com.pelvano.http.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * result 为字符串的返回，由子类从最外层对象取值
 */
public abstract class ApiStringResponse extends ResponseBase {

	public String result;

	public abstract String parseJsonString(JSONObject jsonObject) throws JSONException;

	public abstract void parseJsonObject(JSONObject jsonObject) throws JSONException;

	@Override
	protected void parseResult(JSONObject root) throws JSONException {
		result = parseJsonString(root);
		parseJsonObject(root);
	}
}

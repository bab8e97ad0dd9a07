/*
 * Reads a numeric result from the whole reply object, only when code is 1. The subclass picks the
 * number first, then reads further fields from the same root; otherwise result stays 0.0.
 */
package com.pelvano.http.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * result 为数值的返回，由子类从最外层对象取值
 */
public abstract class ApiDoubleResponse extends ResponseBase {

	public double result;

	public abstract double parseJsonDouble(JSONObject jsonObject) throws JSONException;

	public abstract void parseJsonObject(JSONObject jsonObject) throws JSONException;

	@Override
	protected void parseResult(JSONObject root) throws JSONException {
		result = parseJsonDouble(root);
		parseJsonObject(root);
	}
}

/*
 * Reads code and msg from every reply and hands the root to the subclass's parseResult only when
 * code is 1.
 */
package com.pelvano.http.response;

import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回 {"code":int,"msg":String,"data":...} 的公共部分
 */
public abstract class ResponseBase {

	public int code;
	public String msg;

	public void parse(JSONObject root) throws JSONException {
		// Throws JSONException when code is missing or cannot be read as an int, which the
		// callback turns into PARSER_ERROR.
		code = root.getInt("code");
		msg = ParseUtils.getJsonString(root, "msg");
		// data 只在成功时解析
		if (code == 1) {
			parseResult(root);
		}
	}

	protected abstract void parseResult(JSONObject root) throws JSONException;
}

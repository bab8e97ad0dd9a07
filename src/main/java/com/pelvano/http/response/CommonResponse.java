/*
 * Keeps only code and msg; a successful reply's data is ignored.
 */
package com.pelvano.http.response;

import org.json.JSONObject;

/**
 * 只关心 code 和 msg 的返回
 */
public class CommonResponse extends ResponseBase {

	@Override
	protected void parseResult(JSONObject root) {
	}
}

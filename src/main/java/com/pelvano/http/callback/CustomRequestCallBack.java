/*
 * Turns an HTTP reply into a Message for a CallBackHandler. On success the JSON body is parsed
 * into a new responseClass instance, which is sent with what set to its code. Parse failures and
 * transport failures become the negative local codes. responseClass must be a ResponseBase
 * subclass with a no-argument constructor.
 */
package com.pelvano.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvano.http.response.ResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把返回的 JSON 解析成 responseClass 的实例，以 what=code、obj=实例 发给 handler
 */
public class CustomRequestCallBack<T> extends RequestCallBack<String> {

	// 本地错误码（服务器返回的 code 原样作为 what）
	public static final int PARSER_ERROR = -100;
	public static final int NET_UNAVAILABLE = -101;
	public static final int SERVER_ERROR = -102;
	public static final int FILE_NOT_EXITS = 6;

	private final CallBackHandler handler;
	private final Class<T> responseClass;

	public CustomRequestCallBack(CallBackHandler handler, Class<T> responseClass) {
		this.handler = handler;
		this.responseClass = responseClass;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		ResponseBase response;
		try {
			// A responseClass that is abstract or lacks an accessible no-argument constructor ends
			// in PARSER_ERROR; one that does not extend ResponseBase fails the cast, which is not
			// caught here.
			response = (ResponseBase) responseClass.getDeclaredConstructor().newInstance();
			response.parse(new JSONObject(responseInfo.result));
		} catch (JSONException e) {
			handler.sendEmptyMessage(PARSER_ERROR);
			return;
		} catch (ReflectiveOperationException e) {
			handler.sendEmptyMessage(PARSER_ERROR);
			return;
		}
		// The server code becomes what, so code 1 reaches subclasses as success, and
		// CallBackHandler shows any other code.
		handler.sendMessage(handler.obtainMessage(response.code, response));
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// 连接失败时异常码为 0，否则为 HTTP 状态码
		handler.sendEmptyMessage(error.getExceptionCode() == 0 ? NET_UNAVAILABLE : SERVER_ERROR);
	}
}

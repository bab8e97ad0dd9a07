/*
 * Sends every request as a form POST through one shared HttpUtils client, turning each map entry
 * into a body parameter; the callback receives the reply.
 */
package com.pelvano.http;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

/**
 * DAO 基类：参数以表单方式 POST
 */
public class BaseDaoImpl {

	protected HttpUtils httpClient = new HttpUtils();

	protected void post(String url, Map<Object, Object> params, RequestCallBack<?> callBack) {
		RequestParams requestParams = new RequestParams();
		for (Map.Entry<Object, Object> entry : params.entrySet()) {
			Object value = entry.getValue();
			// Keys and values become strings; a null value is sent as an empty field rather than
			// skipped.
			requestParams.addBodyParameter(String.valueOf(entry.getKey()), value == null ? "" : String.valueOf(value));
		}
		httpClient.send(HttpRequest.HttpMethod.POST, url, requestParams, callBack);
	}
}

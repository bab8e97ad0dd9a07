// Stand-in for xUtils 2 (not served): a successful reply of HttpUtils.send.
package com.lidroid.xutils.http;

/**
 * xUtils's ResponseInfo also carries the HTTP status code and headers.
 */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}

// Stand-in for xUtils 2 (not served): only the request methods of HttpUtils.send.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	/**
	 * Only POST exists here, while xUtils also has GET, PUT, DELETE and other methods.
	 */
	public enum HttpMethod {
		POST
	}
}

// Stand-in for xUtils 2 (not served): HttpUtils.send as real HTTP on HttpURLConnection.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {
	private static final int TIMEOUT = 15000;
	private static final String BOUNDARY = "----xUtilsStandInBoundary7d93b1";
	// Daemon threads, so an idle pool never keeps the JVM alive.
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	public HttpUtils() {
	}

	/**
	 * Returns nothing, where the real send returns an HttpHandler that can cancel the request.
	 * Only onSuccess or onFailure is ever called here, while the real one also reports onStart and
	 * loading progress.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod(method.name());
					if (method == HttpRequest.HttpMethod.POST && params != null && !params.getBodyParams().isEmpty()) {
						writeBody(conn, params);
					}
					final int code = conn.getResponseCode();
					final String msg = conn.getResponseMessage();
					InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
					final String body = in == null ? "" : new String(readAll(in), "UTF-8");
					conn.disconnect();
					main.post(new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							if (code >= 200 && code < 300) {
								callBack.onSuccess(new ResponseInfo<T>((T) body));
							} else {
								callBack.onFailure(new HttpException(code, msg), msg);
							}
						}
					});
				} catch (final IOException e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(0, e.getMessage()), e.getMessage());
						}
					});
				}
			}
		});
	}

	// urlencoded UTF-8, or multipart/form-data when a File is among the parameters.
	private static void writeBody(HttpURLConnection conn, RequestParams params) throws IOException {
		boolean multipart = false;
		for (Map.Entry<String, Object> p : params.getBodyParams()) {
			multipart |= p.getValue() instanceof File;
		}
		conn.setDoOutput(true);
		if (!multipart) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, Object> p : params.getBodyParams()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=');
				if (p.getValue() != null) {
					sb.append(URLEncoder.encode((String) p.getValue(), "UTF-8"));
				}
			}
			byte[] bytes = sb.toString().getBytes("UTF-8");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			return;
		}
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Map.Entry<String, Object> p : params.getBodyParams()) {
			body.write(("--" + BOUNDARY + "\r\n").getBytes("UTF-8"));
			if (p.getValue() instanceof File) {
				File file = (File) p.getValue();
				body.write(("Content-Disposition: form-data; name=\"" + p.getKey() + "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				body.write(readAll(new FileInputStream(file)));
			} else {
				body.write(("Content-Disposition: form-data; name=\"" + p.getKey() + "\"\r\n\r\n").getBytes("UTF-8"));
				if (p.getValue() != null) {
					body.write(((String) p.getValue()).getBytes("UTF-8"));
				}
			}
			body.write("\r\n".getBytes("UTF-8"));
		}
		body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		conn.setFixedLengthStreamingMode(body.size());
		OutputStream out = conn.getOutputStream();
		body.writeTo(out);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}

// Replacement for the app's backend, which can't be had: one in-process server for www.shop.example and
// api.example (HTTPS), img.example and web.example (HTTP), all mapped to 127.0.0.1 by stubs/hosts.
// This class is the HTTP plumbing and the dispatch on the paths exactly as the DAOs write them.
package shopserver;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class ShopServer {
	private static ShopServer instance;
	private static final Pattern IMAGE = Pattern.compile("/upload/(?:YM0000|\\d+X\\d+)/([^/]+)");

	public final State state;
	private final Map<String, Route> routes = new HashMap<String, Route>();

	interface Route {
		JSONObject handle(Req r) throws Exception;
	}

	/** A refused request: code (0, or -1 for getCaptcha) and the message. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(String msg) {
			this(0, msg);
		}

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** Starts the server once (127.0.0.1:80 and :443); later calls return the running one. */
	public static synchronized ShopServer start() {
		if (instance == null) {
			try {
				instance = new ShopServer();
			} catch (Exception e) {
				throw new IllegalStateException("replacement server did not start", e);
			}
		}
		return instance;
	}

	private ShopServer() throws Exception {
		state = new State(State.loadData());
		new AccountApi(state, routes);
		new ShopApi(state, routes);
		new GoApi(state, routes);
		new PurseApi(state, routes);
		ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "shopserver");
			t.setDaemon(true);
			return t;
		});
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", this::handle);
			server.setExecutor(pool);
			server.start();
		}
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("shopserver.keystore", "target/server.p12"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Route route = routes.get(path.substring(1));
			if ("GET".equals(ex.getRequestMethod())) {
				Matcher m = IMAGE.matcher(path);
				byte[] bytes = m.matches() ? null : state.placeholder(path); // reference data only, outside the lock
				synchronized (state) {
					bytes = m.matches() ? state.images.get("upload/YM0000/" + m.group(1)) : bytes;
				}
				send(ex, bytes == null ? 404 : 200, bytes == null ? "text/plain" : imageType(bytes),
						bytes == null ? "not found".getBytes() : bytes);
			} else if (route == null) {
				send(ex, 404, "text/plain", "not found".getBytes());
			} else {
				Req req = new Req(ex);
				JSONObject reply;
				try {
					synchronized (state) {
						reply = route.handle(req);
					}
				} catch (Fail f) {
					reply = new JSONObject().put("code", f.code).put("msg", f.getMessage()).put("data", JSONObject.NULL);
				}
				send(ex, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static String imageType(byte[] b) {
		if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return "image/png";
		}
		if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
			return "image/jpeg";
		}
		if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
			return "image/gif";
		}
		if (b.length > 11 && b[0] == 'R' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B') {
			return "image/webp";
		}
		return b.length > 1 && b[0] == 'B' && b[1] == 'M' ? "image/bmp" : null;
	}

	// ---- replies ----

	static JSONObject ok(Object data) throws JSONException {
		return new JSONObject().put("code", 1).put("msg", "成功").put("data", data == null ? JSONObject.NULL : data);
	}

	static JSONObject ok() throws JSONException {
		return ok(null);
	}

	/** One page (pageNo from 1) of items; a page past the end is empty. */
	static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
		int from = (Math.max(pageNo, 1) - 1) * pageSize;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + pageSize));
	}

	interface ToJson<T> {
		JSONObject json(T item) throws JSONException;
	}

	static <T> JSONArray array(List<T> items, ToJson<T> f) throws JSONException {
		JSONArray a = new JSONArray();
		for (T item : items) {
			a.put(f.json(item));
		}
		return a;
	}

	// ---- requests ----

	/** The parameters of a request, from the query string and an urlencoded or multipart body. */
	static class Req {
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();

		Req(HttpExchange ex) throws IOException {
			form(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Matcher m = Pattern.compile("(?i)multipart/form-data.*boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
			if (m.find()) {
				multipart(body, m.group(1));
			} else {
				form(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void form(String s) {
			if (s == null || s.isEmpty()) {
				return;
			}
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}

		private void multipart(byte[] body, String boundary) {
			byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delimiter, 0);
			while (pos >= 0) {
				int start = pos + delimiter.length;
				int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				int next = headerEnd < 0 ? -1 : indexOf(body, delimiter, headerEnd);
				if (next < 0) {
					break;
				}
				String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2)); // less CRLF
				Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(headers);
				if (name.find()) {
					if (headers.contains("filename=")) {
						files.put(name.group(1), content);
					} else {
						params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
					}
				}
				pos = next;
			}
		}

		private static int indexOf(byte[] data, byte[] what, int from) {
			outer: for (int i = from; i <= data.length - what.length; i++) {
				for (int j = 0; j < what.length; j++) {
					if (data[i + j] != what[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}

		/** The value, "" when absent or sent as the text null. */
		String str(String key) {
			String v = params.get(key);
			return v == null || v.equals("null") ? "" : v;
		}

		long lng(String key) {
			try {
				return Long.parseLong(str(key).trim());
			} catch (NumberFormatException e) {
				throw new Fail("参数错误");
			}
		}

		int num(String key) {
			return (int) lng(key);
		}

		int num(String key, int absent) {
			return str(key).isEmpty() ? absent : num(key);
		}
	}

	// ---- sessions and ownership, shared by the endpoint groups ----

	/** The account of the sent sessionId; a sent userId must be that account's. */
	static State.Account user(State s, Req r) {
		Long id = s.sessions.get(r.str("sessionId"));
		if (id == null) {
			throw new Fail("登录已过期，请重新登录");
		}
		State.Account a = s.accounts.get(id);
		if (r.params.containsKey("userId") && r.lng("userId") != a.id) {
			throw new Fail("无权操作");
		}
		return a;
	}

	/** The session's shop, which must be the one sent under key. */
	static State.Shop shop(State s, Req r, String key) {
		State.Shop shop = user(s, r).shop;
		if (r.lng(key) != shop.id) {
			throw new Fail("无权操作");
		}
		return shop;
	}
}

/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on loopback that
 * serves the URL paths the app's API classes build. It keeps its data in memory, loaded from a
 * data file that the run or the test names (users, communities, houses...), and does the real
 * work: a log-in checks the password and hands out a session token (a cookie) that later calls
 * must carry; codes "sent" by SMS are held here, standing in for the SMS gateway, where a run or a
 * test reads them (smsCode, or GET /standin/sms?tel=...).
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandInServer {
	/** One request's work: its parameters and the signed-in user (null if none) in, data out. */
	public interface Route {
		Object handle(StandInServer server, Map<String, String> params, JSONObject user) throws Exception;
	}

	/** A refused request: the code and message that the answer carries. */
	public static class Failure extends Exception {
		final String code;

		public Failure(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	final JSONObject data;
	final Map<String, String> sessions = new HashMap<>();
	final Map<String, String> smsCodes = new HashMap<>();
	final Map<String, String> captchas = new HashMap<>();
	private final Map<String, Route> routes = new HashMap<>();
	private final Map<String, Boolean> open = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private final HttpServer http;
	private final List<Closeable> parts = new ArrayList<>();

	private StandInServer(JSONObject data) throws Exception {
		this.data = data;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::serve);
		AccountRoutes.register(this);
		AccessRoutes.register(this);
		CommunitySocialRoutes.register(this);
		PayRoutes.register(this);
		OwnerRoutes.register(this);
		MessageRoutes.register(this);
		BillRoutes.register(this);
		PropertyServicesRoutes.register(this);
		ServiceRoutes.register(this);
		ExpressRoutes.register(this);
		VisitorRoutes.register(this);
		SurveyRoutes.register(this);
		AppointmentRoutes.register(this);
		OldAccessRoutes.register(this);
		OwnerRoutes.register(this);
		WalletRoutes.register(this);
		HomeServiceRoutes.register(this);
		OldCommonRoutes.register(this);
		ShoppingRoutes.register(this);
		OldNeighbourRoutes.register(this);
		CommunityActRoutes.register(this);
	}

	/** Starts a server on a free loopback port with the data of the given JSON file. */
	public static StandInServer start(File dataFile) throws Exception {
		StandInServer server = new StandInServer(new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)));
		server.http.start();
		return server;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
		for (Closeable part : parts) {
			try {
				part.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/** A part of the stand-in (a door's socket...) that ends with it. */
	void onStop(Closeable part) {
		parts.add(part);
	}

	/** The last code sent by SMS (or voice) to this phone number. */
	public synchronized String smsCode(String tel) {
		return smsCodes.get(tel);
	}

	/** The text that a captcha's picture shows. */
	public synchronized String captchaText(String randomToken) {
		return captchas.get(randomToken);
	}

	/** Serves a path; a route that isn't open needs a signed-in user. */
	void route(String path, boolean openToAll, Route route) {
		routes.put(path, route);
		open.put(path, openToAll);
	}

	/** A table of the data, made empty where the data has none. */
	public JSONArray table(String name) throws Exception {
		JSONArray table = data.optJSONArray(name);
		if (table == null) {
			table = new JSONArray();
			data.put(name, table);
		}
		return table;
	}

	public JSONObject find(String table, String field, Object value) throws Exception {
		JSONArray rows = table(table);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			if (row != null && String.valueOf(value).equals(row.optString(field))) {
				return row;
			}
		}
		return null;
	}

	String newToken() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	String newDigits(int count) {
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < count; i++) {
			digits.append(random.nextInt(10));
		}
		return digits.toString();
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
		JSONObject answer = new JSONObject();
		Map<String, String> params = new HashMap<>();
		String setCookie = null;
		Raw raw = null;
		try {
			parse(exchange.getRequestURI().getRawQuery(), params);
			String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
			if (body.startsWith("{")) {
				JSONObject json = new JSONObject(body);
				for (Iterator<String> keys = json.keys(); keys.hasNext();) {
					String key = keys.next();
					params.put(key, json.optString(key));
				}
			} else if (body.startsWith("--")) {
				// a multipart upload: its routes read the parts
				params.put("multipart", body);
			} else {
				parse(body, params);
			}
			if (path.equals("standin/sms")) {
				answer.put("code", "0").put("data", smsCode(params.get("tel")));
			} else {
				Route route = routes.get(path);
				if (route == null) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				synchronized (this) {
					String token = token(exchange);
					JSONObject user = token == null ? null : find("users", "userId", sessions.get(token));
					if (user == null && !open.get(path)) {
						throw new Failure("0000002", "请重新登录");
					}
					Object result = route.handle(this, params, user);
					if (result instanceof Raw) {
						raw = (Raw) result;
					}
					if (result instanceof Session) {
						setCookie = "token=" + ((Session) result).token + "; Path=/";
						result = ((Session) result).data;
					}
					answer.put("code", "0").put("message", "成功");
					if (result != null) {
						answer.put("data", result);
					}
				}
			}
		} catch (Exception e) {
			answer = new JSONObject(Map.of("code", e instanceof Failure ? ((Failure) e).code : "1",
					"message", String.valueOf(e.getMessage())));
		}
		byte[] bytes = raw != null ? raw.bytes : answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", raw != null ? raw.type : "application/json;charset=UTF-8");
		if (setCookie != null) {
			exchange.getResponseHeaders().add("Set-Cookie", setCookie);
		}
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** An answer that is no JSON: a page or a picture, with its content type. */
	static class Raw {
		final String type;
		final byte[] bytes;

		Raw(String type, byte[] bytes) {
			this.type = type;
			this.bytes = bytes;
		}
	}

	/** A new session's token with the data the log-in answers. */
	static class Session {
		final String token;
		final Object data;

		Session(String token, Object data) {
			this.token = token;
			this.data = data;
		}
	}

	/** The session token: from the Cookie header, else from the token header. */
	private static String token(HttpExchange exchange) {
		String cookies = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookies != null) {
			for (String cookie : cookies.split(";")) {
				String[] pair = cookie.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equals("token") && !pair[1].isEmpty()) {
					return pair[1];
				}
			}
		}
		String token = exchange.getRequestHeaders().getFirst("token");
		return token == null || token.isEmpty() ? null : token;
	}

	private static void parse(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			String[] parts = pair.split("=", 2);
			params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
					parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}

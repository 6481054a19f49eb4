/*
 * Builds form-encoded GET and POST calls relative to ApiConfig.baseUrl, sends each with the user's
 * token and session cookie, and parses the whole answer body as JSON. answer copies code and
 * message into an ApiResponse and decides success, and postForRows adds the data array on top, so
 * callers go through get or post, then answer.
 */
package cn.raltero.uhome.common.api;

import cn.weldabex.lib.net.ApiResponse;
import cn.raltero.framework.cookie.CookieHelper;

import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.user.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The old generation's managers' calls to the one server (ApiConfig.baseUrl): a form GET or POST
 * that carries the signed-in user's session, answered with JSON whose code, message and data the
 * managers read.
 */
public final class JsonHttp {
	private JsonHttp() {
	}

	public static JSONObject get(String path, Map<String, String> params) throws Exception {
		String query = form(params);
		// Params join the path's own query with & where it already has one: "list?x=1" with b=2
		// gives "list?x=1&b=2"; no params leave the path as it is.
		return call(query.length() == 0 ? path : path + (path.contains("?") ? "&" : "?") + query, null);
	}

	public static JSONObject post(String path, Map<String, String> params) throws Exception {
		// Null or empty params still give an empty body rather than null, so this is always a
		// POST.
		return call(path, form(params));
	}

	/** Posts the form and sets the answer's code and message on the response; its rows of data where it succeeded, else null. */
	public static JSONArray postForRows(String path, Map<String, String> params, ApiResponse response) throws Exception {
		JSONObject json = post(path, params);
		return answer(json, response) ? json.optJSONArray("data") : null;
	}

	/** Sets the answer's code and message on the response; true where it succeeded. */
	public static boolean answer(JSONObject json, ApiResponse response) {
		// A missing code reads as -1, so an answer without one is never taken as success.
		response.setResultCode(json.optInt("code", -1));
		// Prefers "message" and falls back to "msg"; with neither, the description is empty.
		response.setResultDesc(json.optString(json.has("message") ? "message" : "msg"));
		return response.getResultCode() == 0;
	}

	private static String form(Map<String, String> params) throws Exception {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		}
		return form.toString();
	}

	private static JSONObject call(String path, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(ApiConfig.baseUrl + path).openConnection();
		// Every call, GET or POST, carries the user's token and the stored cookies.
		connection.setRequestProperty("token", UserManager.getInstance().getUserInfo().token);
		connection.setRequestProperty("Cookie", CookieHelper.getCookie());
		if (body != null) {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Without a body the connection stays a GET.
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		// On an error status the body is read from the error stream, so the server's JSON message
		// still reaches answer; a missing stream yields an empty body.
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; in != null && (n = in.read(buffer)) > 0;) {
			text.write(buffer, 0, n);
		}
		connection.disconnect();
		String answer = text.toString("UTF-8");
		// An empty body becomes an empty object, whose missing code answer treats as failure; text
		// that isn't JSON throws.
		return answer.length() == 0 ? new JSONObject() : new JSONObject(answer);
	}
}

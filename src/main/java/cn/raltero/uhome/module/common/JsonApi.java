package cn.raltero.uhome.module.common;

import cn.weldabex.lib.net.ApiResponse;
import cn.raltero.framework.cookie.CookieHelper;

import com.welvaza.base.config.ApiConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * The old generation's service requests: a form posted to a path on the one server, with the
 * signed-in user's session; the answer's code and message go into the response, its data is
 * handed back for the manager to read.
 */
public final class JsonApi {
	private JsonApi() {
	}

	/** Posts the parameters (none when null) and fills the response's code and message. */
	public static JSONObject post(String path, Map<String, ?> params, ApiResponse response) throws Exception {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(ApiConfig.baseUrl + path).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		connection.setRequestProperty("Cookie", CookieHelper.getCookie());
		OutputStream out = connection.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
				: connection.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; in != null && (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		connection.disconnect();
		String text = body.toString("UTF-8");
		JSONObject json = text.length() == 0 ? new JSONObject() : new JSONObject(text);
		response.setResultCode(json.optInt("code", -1));
		response.setResultDesc(json.optString("message"));
		return json;
	}
}

package cn.raltero.uhome.module.owner.logic;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;
import cn.raltero.uhome.db.PreferenceStore;
import cn.raltero.uhome.module.owner.model.OwnerInfo;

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
 * The owner's requests of the old generation. 3001 logs in with tel and password; a success stores
 * the owner, and the response's data is that owner.
 */
public class OwnerApi implements RequestProcessor {
	private static OwnerApi instance;

	public static synchronized OwnerApi getInstance() {
		if (instance == null) {
			instance = new OwnerApi();
		}
		return instance;
	}

	@Override
	public void process(ApiRequest request, ApiResponse response) throws Exception {
		switch (request.getActionId()) {
		case 3001:
			Map<String, String> params = (Map<String, String>) request.getRequestData();
			JSONObject json = post("uhomecp-sso/v3/userApp/login", params);
			response.setResultCode(json.optInt("code", -1));
			response.setResultDesc(json.optString(json.has("message") ? "message" : "msg"));
			JSONObject data = json.optJSONObject("data");
			if (response.getResultCode() == 0 && data != null) {
				OwnerInfo owner = new OwnerInfo();
				owner.userId = data.optString("userId");
				owner.tel = params.get("tel");
				owner.password = params.get("password");
				owner.houseId = data.optString("houseId", null);
				owner.bindId = data.optString("bindId", owner.houseId);
				owner.bound = owner.houseId != null && owner.houseId.length() > 0;
				PreferenceStore.getInstance().setOwnerInfo(owner);
				response.setResultData(owner);
			}
			break;
		}
	}

	private static JSONObject post(String path, Map<String, String> params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(ApiConfig.baseUrl + path).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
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
		return new JSONObject(body.toString("UTF-8"));
	}
}

/*
 * Handles action 1001 for the shared request library: the picture's bytes go to the upload
 * endpoint as one Base64 form field, and the server's data string becomes the result.
 */
package cn.raltero.uhome.common.api;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;

import android.util.Base64;

import java.util.Collections;

import org.json.JSONObject;

/** The old generation's uploads: 1001 sends a picture's bytes and answers the key it is kept under. */
public class ApiUrls implements RequestProcessor {
	private static ApiUrls instance;

	/**
	 * Created on first use; synchronized so two threads can't each make one.
	 */
	public static synchronized ApiUrls getInstance() {
		if (instance == null) {
			instance = new ApiUrls();
		}
		return instance;
	}

	@Override
	public void process(ApiRequest request, ApiResponse response) throws Exception {
		// Any other action id leaves the response untouched.
		if (request.getActionId() == 1001) {
			JSONObject json = JsonHttp.post("uhomecp-app/v1/file/upload", Collections.singletonMap("file",
					Base64.encodeToString((byte[]) request.getRequestData(), Base64.NO_WRAP)));
			if (JsonHttp.answer(json, response)) {
				response.setResultData(json.optString("data"));
			}
		}
	}
}

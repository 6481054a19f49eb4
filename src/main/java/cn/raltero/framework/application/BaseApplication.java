/*
 * Holds the process's one Application in a static, so framework code without a Context can reach
 * it, and builds the Volley queue on first use. Every request goes through addRequest; the stack
 * under the queue turns off redirect following on each connection and copies each answer's
 * Set-Cookie headers into CookieHelper before Volley hands the answer on.
 */
package cn.raltero.framework.application;

import android.app.Application;
import android.content.Context;

import cn.raltero.framework.cookie.CookieHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The framework's side of the running Application: the one instance and the queue that sends
 * the requests. Redirects are not followed on the way, so that a processor sees a 301/302 and
 * decides where to send the request again; the cookies that answers set are kept in
 * CookieHelper.
 */
public class BaseApplication extends Application {
	private static BaseApplication instance;
	private RequestQueue requestQueue;

	public BaseApplication() {
		// Android builds the Application once per process before any component runs, so
		// getInstance and getContext return this object from then on.
		instance = this;
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	/**
	 * Synchronized so that two first calls from different threads create one queue, not two.
	 */
	public synchronized void addRequest(Request<?> request) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this, new HurlStack() {
				@Override
				protected HttpURLConnection createConnection(URL url) throws IOException {
					HttpURLConnection connection = super.createConnection(url);
					connection.setInstanceFollowRedirects(false);
					return connection;
				}

				@Override
				public HttpResponse executeRequest(Request<?> request, Map<String, String> headers)
						throws IOException, AuthFailureError {
					HttpResponse response = super.executeRequest(request, headers);
					// Every Set-Cookie header is kept, several in one answer included, and the
					// header name is matched case-insensitively.
					for (Header header : response.getHeaders()) {
						if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
							CookieHelper.setCookie(header.getValue());
						}
					}
					return response;
				}
			});
		}
		requestQueue.add(request);
	}
}

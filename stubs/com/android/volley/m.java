/*
 * Stand-in for the request class that a shrunk build of Volley named m: a real Volley request for
 * text whose URL can be set anew (a(url), read by h()), so that it can be sent again elsewhere.
 * Its errors reach the error listener as t (k, r, s by kind), carrying this request.
 */
package com.android.volley;

import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

public class m extends Request<String> {
	private String url;
	private final Map<String, String> headers;
	private final byte[] body;
	private final Response.Listener<String> listener;

	public m(int method, String url, Map<String, String> headers, byte[] body,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.url = url;
		this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
		this.body = body;
		this.listener = listener;
	}

	/** The URL the request goes to. */
	public String h() {
		return url;
	}

	/** Sends the request to another URL from now on. */
	public void a(String url) {
		this.url = url;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}

	@Override
	public String getBodyContentType() {
		String type = headers.get("Content-Type");
		return type != null ? type : super.getBodyContentType();
	}

	@Override
	public byte[] getBody() {
		return body;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String text;
		try {
			text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			text = new String(response.data);
		}
		return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		listener.onResponse(response);
	}

	@Override
	public void deliverError(VolleyError error) {
		super.deliverError(t.of(error, this));
	}
}

/*
 * Sends a string body as an HTTP POST to a stored URL through the shared HttpClientManager client,
 * and returns either the response or its body as text. Before each request it sets the shared
 * client's default proxy from the active network. An available mobile connection with a system
 * proxy host uses that proxy; otherwise the proxy is set to null. The URL string from the
 * constructor or setUrl is parsed again on every request.
 */
package com.alipay.android.app.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpPoster {
	/**
	 * Fetched on the first request and reused after that.
	 */
	private HttpClientManager httpClientManager = null;

	private String url;
	private Context context;

	public HttpPoster(Context context) {
		this(context, null);
	}

	public HttpPoster(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Returns null when the stored string is null or not a valid URL.
	 */
	public URL getUrl() {
		URL url = null;
		try {
			url = new URL(this.url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * The body is decoded with EntityUtils.toString, which falls back to ISO-8859-1 when the
	 * entity names no charset; any failure, including a null response, gives null.
	 */
	public String post(String content, ArrayList<BasicHeader> headerlist) {
		try {
			String innerContent = null;
			HttpResponse response = this.postRequest(content, headerlist);
			HttpEntity entry = response.getEntity();
			innerContent = EntityUtils.toString(entry);
			return innerContent;
		} catch (Exception e) {
			return null;
		}

	}

	public HttpResponse postRequest(String content) {
		return postRequest(content, null);
	}

	/**
	 * Resolves the host and proxy first, then builds the POST and executes it; failures are
	 * printed and end in null.
	 */
	private HttpResponse postRequest(String content, ArrayList<BasicHeader> headerlist) {
		URL url = this.getUrl();

		HttpHost httpHost = null;
		HttpRequest method = null;
		try {
			try {
				if (httpClientManager == null) {
					httpClientManager = HttpClientManager.getInstance();
				}

				HttpParams httpParams = httpClientManager.getParams();

				// Written into the shared params, so it holds for every user of the client, and a
				// null value clears a proxy set by an earlier request.
				HttpHost proxyHost = getProxyHost();
				httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY,
						proxyHost);

				String scheme = url.getProtocol();
				int port = url.getPort();

				if (port == -1) {
					port = url.getDefaultPort();
				}

				httpHost = new HttpHost(url.getHost(), port, scheme);
			} catch (NullPointerException e) {
				e.printStackTrace();

				// retry with whatever host and request have been built so far
				try {
					return httpClientManager.execute(httpHost, method);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				return null;
			}

			try {
				method = new HttpPost(this.url);

				// getBytes uses the platform default charset; a null content throws a
				// NullPointerException, which the catch below handles.
				ByteArrayEntity postEntity = new ByteArrayEntity(
						content.getBytes());

				((HttpPost) method).setEntity(postEntity);
				// addHeader appends, so a caller header with the same name is sent alongside this
				// one rather than replacing it.
				method.addHeader("Content-type", "application/octet-stream");
				if (headerlist != null) {
					for (BasicHeader header : headerlist) {
						method.addHeader(header);
					}
				}

				HttpResponse response = httpClientManager.execute(httpHost,
						method);

				return response;
			} catch (NullPointerException e) {
				e.printStackTrace();

				// retry with whatever host and request have been built so far
				try {
					return httpClientManager.execute(httpHost, method);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}

	private HttpHost getProxyHost() {
		NetworkInfo info = getActiveNetworkInfo2();

		// proxy
		if (info != null && info.isAvailable()
				&& info.getType() == ConnectivityManager.TYPE_MOBILE) {
			String proxyHost = Proxy.getDefaultHost();
			int port = Proxy.getDefaultPort();
			final HttpHost proxy;

			// Proxy.getDefaultHost gives null when no proxy is configured, and the method then
			// falls through to null.
			if (proxyHost != null) {
				proxy = new HttpHost(proxyHost, port);

				return proxy;
			}

		}

		return null;
	}

	/**
	 * Returns null when no network is active or the service lookup throws.
	 */
	private NetworkInfo getActiveNetworkInfo2() {
		NetworkInfo info = null;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = connectivityManager.getActiveNetworkInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return info;
	}
}

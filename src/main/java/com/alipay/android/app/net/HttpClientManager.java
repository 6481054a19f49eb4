/*
 * Lazily builds one shared Apache DefaultHttpClient set up for HTTP/1.1, pooled connections and
 * 20-second timeouts, and exposes its parameters and a wrapping execute. getInstance creates the
 * instance on the first call and returns the cached one after that. The same params object goes to
 * both the connection manager and the client. A caller that changes getParams, such as setting a
 * proxy, therefore affects every later request. If the pooled https/http setup throws, the
 * fallback client uses the same params but the library's default connection manager.
 */
package com.alipay.android.app.net;

import com.alipay.android.app.util.SdkLog;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class HttpClientManager {
	/**
	 * Cached client holder; null until the first getInstance call fills it.
	 */
	private static HttpClientManager instance;
	private final DefaultHttpClient client;

	private HttpClientManager(HttpParams httpParams) {
		client = new DefaultHttpClient(httpParams);
	}

	private HttpClientManager(ClientConnectionManager manager,
			HttpParams httpParams) {
		client = new DefaultHttpClient(manager, httpParams);
	}

	public static HttpClientManager getInstance() {
		if (instance == null) {
			HttpParams httpParams = new BasicHttpParams();
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
			HttpConnectionParams.setStaleCheckingEnabled(httpParams, true);
			httpParams.setBooleanParameter(
					CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
			// Pool limits: at most 50 connections in total and 30 per route, and a request waits
			// up to 1000 ms for a free pooled connection.
			ConnManagerParams.setMaxTotalConnections(httpParams, 50);
			ConnManagerParams.setMaxConnectionsPerRoute(httpParams,
					new ConnPerRouteBean(30));
			ConnManagerParams.setTimeout(httpParams, 1000);
			// Connecting and each socket read time out after 20 000 ms.
			HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
			HttpConnectionParams.setSoTimeout(httpParams, 20000); // socket 20s
			HttpConnectionParams.setSocketBufferSize(httpParams, 1024 * 16);
			HttpProtocolParams.setUseExpectContinue(httpParams, false);
			HttpClientParams.setRedirecting(httpParams, true);
			HttpClientParams.setAuthenticating(httpParams, false);
			HttpProtocolParams.setUserAgent(httpParams, "msp");

			try {
				SSLSocketFactory sslSocketFactory = SSLSocketFactory
						.getSocketFactory();
				// The strict verifier requires the certificate's names to match the requested
				// host.
				sslSocketFactory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
				Scheme sch = new Scheme("https", sslSocketFactory, 443);
				Scheme sch1 = new Scheme("http",
						PlainSocketFactory.getSocketFactory(), 80);

				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(sch);
				schemeRegistry.register(sch1);
				// A thread-safe pool lets the single client serve concurrent requests, with https
				// on port 443 and http on port 80.
				ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
						httpParams, schemeRegistry);

				instance = new HttpClientManager(manager, httpParams);
			} catch (Exception e) {
				SdkLog.logException(e);
				SdkLog.debug("不应该执行到的地方");
				// The fallback keeps all the settings above but has no custom scheme registry.
				instance = new HttpClientManager(httpParams);
			}
		}

		return instance;
	}

	public HttpParams getParams() {
		return client.getParams();
	}

	public HttpResponse execute(HttpHost httpHost, HttpRequest httpRequest)
			throws Exception {
		try {
			return client.execute(httpHost, httpRequest);
		} catch (Exception e) {
			// Any failure is rethrown as a plain Exception whose cause is the original.
			throw new Exception(e);
		}
	}
}

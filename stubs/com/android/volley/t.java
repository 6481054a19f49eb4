/*
 * Stand-in for Volley's VolleyError under the name a shrunk build gave it: a real VolleyError that
 * also carries the answer (a: status a, body b, headers c) and the request (a()) that failed.
 */
package com.android.volley;

import java.util.Map;

public class t extends VolleyError {
	/** The server's answer, or null where none came. */
	public final Answer a;
	private final m request;

	public t(VolleyError cause, m request) {
		super(cause.getMessage(), cause);
		this.a = cause.networkResponse == null ? null : new Answer(cause.networkResponse);
		this.request = request;
	}

	/** The request that failed. */
	public m a() {
		return request;
	}

	/** The error of Volley's own kind for this failure: k, s or r where it is one of those. */
	public static t of(VolleyError cause, m request) {
		if (cause instanceof t) {
			return (t) cause;
		}
		if (cause instanceof NoConnectionError) {
			return new k(cause, request);
		}
		if (cause instanceof TimeoutError) {
			return new s(cause, request);
		}
		if (cause instanceof ServerError) {
			return new r(cause, request);
		}
		return new t(cause, request);
	}

	/** Volley's NetworkResponse under the shrunk names. */
	public static class Answer {
		public final int a;
		public final byte[] b;
		public final Map<String, String> c;

		Answer(NetworkResponse response) {
			a = response.statusCode;
			b = response.data;
			c = response.headers;
		}
	}
}

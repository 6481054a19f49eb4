/*
 * Stand-in for Volley's NoConnectionError under the name a shrunk build gave it: no connection to the server.
 */
package com.android.volley;

public class k extends t {
	public k(VolleyError cause, m request) {
		super(cause, request);
	}
}

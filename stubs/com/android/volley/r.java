/*
 * Stand-in for Volley's ServerError under the name a shrunk build gave it: the server answered with an error status.
 */
package com.android.volley;

public class r extends t {
	public r(VolleyError cause, m request) {
		super(cause, request);
	}
}

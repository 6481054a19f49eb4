/*
 * Stand-in for Volley's TimeoutError under the name a shrunk build gave it: the server did not answer in time.
 */
package com.android.volley;

public class s extends t {
	public s(VolleyError cause, m request) {
		super(cause, request);
	}
}

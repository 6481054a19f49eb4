/*
 * Stand-in for the door-key SDK's callback (the door-key Bluetooth SDK can't be had): what its
 * manager tells the app about scans and opens.
 */
package com.e.a.d;

import java.util.List;

public interface a_2 {
	/** Doors found by the scan. */
	void a(List<com.e.a.c.b.b_2> devices);

	/** Ready to scan. */
	void e();

	/** The open failed. */
	void f();

	/** The door opened. */
	void d();

	/** The scan failed. */
	void a(int resultCode);

	/** The connection failed. */
	void b(int resultCode);
}

/*
 * Stand-in for the Xiaomi push SDK's log sink (the SDK can't be had here), under the name its
 * shrunk build gave it: where the SDK's logger c_2 writes its lines.
 */
package com.xiaomi.a.a.c;

public interface a_2 {
	void log(String message);

	void log(String message, Throwable throwable);
}

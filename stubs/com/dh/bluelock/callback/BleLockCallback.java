/*
 * Stand-in for the Bluetooth lock SDK's callback (the lock SDK can't be had): what the lock
 * manager tells the app about scans, connections and opens.
 */
package com.dh.bluelock.callback;

import com.dh.bluelock.object.LEDevice;

public interface BleLockCallback {
	/** A lock found by the scan. */
	void a(LEDevice device, int rssi, int state);

	/** The scan ended (type 0). */
	void a(int type);

	/** The lock's answer to an open (type 0: opened). */
	void a(int type, int delayTime, String... params);

	/** The connection changed. */
	void a(int state, int type);
}

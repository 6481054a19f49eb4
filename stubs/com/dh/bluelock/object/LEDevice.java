/*
 * Stand-in for the Bluetooth lock SDK's lock (the lock SDK can't be had): a lock found by a scan,
 * known by its address.
 */
package com.dh.bluelock.object;

public class LEDevice {
	private final String address;

	public LEDevice(String address) {
		this.address = address;
	}

	/** The lock's address. */
	public String c() {
		return address;
	}
}

/*
 * Stand-in for the door-key SDK's door (the door-key Bluetooth SDK can't be had): a door found by
 * a scan, with its name and address.
 */
package com.e.a.c.b;

public class b_2 {
	private final String name;
	private final String address;

	public b_2(String name, String address) {
		this.name = name;
		this.address = address;
	}

	/** The door's address. */
	public String a() {
		return address;
	}

	/** The door's name. */
	public String f() {
		return name;
	}
}

/*
 * Stand-in for the elevator SDK's device (the elevator Bluetooth SDK can't be had): an elevator
 * controller known by its tag.
 */
package com.itlong.jiarbleaar.a;

public class a_2 {
	private String tag;
	private int kind;

	public void a(String tag) {
		this.tag = tag;
	}

	public void a(int kind) {
		this.kind = kind;
	}

	public String a() {
		return tag;
	}
}

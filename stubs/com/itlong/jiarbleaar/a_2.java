/*
 * Stand-in for the elevator SDK's connector (the elevator Bluetooth SDK can't be had): connects to
 * elevator controllers and calls the floors.
 */
package com.itlong.jiarbleaar;

import java.util.List;

public abstract class a_2 {
	/** Connects to the first of the devices that answers. */
	public abstract void a(int mode, int index, List<com.itlong.jiarbleaar.a.a_2> devices, b_2 callback);

	/** Calls the elevator to the floors. */
	public abstract void a(String devUnique, String userId, String key, String mode, byte[] floors, b_2 callback);

	/** Disconnects. */
	public abstract void a(b_2 callback);
}

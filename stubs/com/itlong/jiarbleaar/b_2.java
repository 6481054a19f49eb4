/*
 * Stand-in for the elevator SDK's callback (the elevator Bluetooth SDK can't be had): an answer
 * (a) or a failure (b), as text.
 */
package com.itlong.jiarbleaar;

public interface b_2 {
	void a(String response);

	void b(String error);
}

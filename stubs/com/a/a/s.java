package com.a.a;

/**
 * Stand-in for the scrambled name of ZXing's WriterException: a code could not be drawn.
 */
public class s extends Exception {
	public s(Throwable cause) {
		super(cause);
	}
}

package com.a.a;

import com.google.zxing.Result;

/**
 * Stand-in for the scrambled name under which the scanner reads a decoded code (ZXing's Result):
 * a() is its text. It hands on to ZXing core.
 */
public final class n {
	private final Result result;

	public n(Result result) {
		this.result = result;
	}

	public String a() {
		return result.getText();
	}
}

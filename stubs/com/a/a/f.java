package com.a.a;

import com.google.zxing.EncodeHintType;

/**
 * Stand-in for the scrambled name of ZXing's EncodeHintType: b is the character set hint.
 */
public final class f {
	public static final EncodeHintType b = EncodeHintType.CHARACTER_SET;

	private f() {
	}
}

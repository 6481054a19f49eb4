package com.a.a.a;

import com.google.zxing.common.BitMatrix;

/**
 * Stand-in for the scrambled name of ZXing's BitMatrix: a and b are its width and height, a(x, y)
 * whether that point is dark. It hands on to ZXing core.
 */
public final class b_2 {
	public final int a;
	public final int b;
	private final BitMatrix matrix;

	public b_2(BitMatrix matrix) {
		this.matrix = matrix;
		a = matrix.getWidth();
		b = matrix.getHeight();
	}

	public boolean a(int x, int y) {
		return matrix.get(x, y);
	}
}

package com.a.a;

import com.google.zxing.ResultPoint;

/**
 * Stand-in for the scrambled name under which the viewfinder reads a point found while decoding
 * (ZXing's ResultPoint): a() is x, b() is y. It hands on to ZXing core.
 */
public final class p {
	private final ResultPoint point;

	public p(ResultPoint point) {
		this.point = point;
	}

	public float a() {
		return point.getX();
	}

	public float b() {
		return point.getY();
	}
}

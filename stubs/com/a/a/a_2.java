package com.a.a;

import com.google.zxing.BarcodeFormat;

/**
 * Stand-in for the scrambled name under which the QR screen names a code's format (ZXing's
 * BarcodeFormat): a is QR_CODE. It hands on to ZXing core.
 */
public final class a_2 {
	public static final a_2 a = new a_2(BarcodeFormat.QR_CODE);

	final BarcodeFormat format;

	private a_2(BarcodeFormat format) {
		this.format = format;
	}
}

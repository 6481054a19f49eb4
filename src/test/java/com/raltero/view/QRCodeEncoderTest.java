/*
 * Checks QRCodeEncoder by a round trip: it encodes a text containing non-ASCII characters into a
 * 240 pixel bitmap, copies the bitmap's ARGB pixels into a ZXing luminance source and decodes them
 * with QRCodeReader, expecting the same text back.
 */
package com.raltero.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.raltero.view.zxing.encode.QRCodeEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QRCodeEncoderTest {

	@Test
	public void theBitmapDecodesBackToTheText() throws Exception {
		String text = "https://share.example/topic?id=42&邻里";
		Bitmap bitmap = QRCodeEncoder.createQRCode(RuntimeEnvironment.getApplication(), text, 240);
		// The size argument sets the bitmap's width.
		assertEquals(240, bitmap.getWidth());
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		// With the stride equal to the width, the array is filled row by row, which is the layout
		// RGBLuminanceSource reads.
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		// HybridBinarizer reduces the luminance to black and white before decoding; any character
		// lost in encoding shows up as unequal text.
		String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		assertEquals(text, decoded);
	}
}

package com.a.a;

import com.a.a.a.b_2;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;

import java.util.Map;

/**
 * Stand-in for the scrambled name of ZXing's code writer: a() draws the text as a code of the
 * format in the given size. It hands on to ZXing core's MultiFormatWriter.
 */
public final class j {
	@SuppressWarnings("unchecked")
	public b_2 a(String contents, a_2 format, int width, int height, Map hints) throws s {
		try {
			return new b_2(new MultiFormatWriter().encode(contents, format.format, width, height,
					(Map<EncodeHintType, ?>) hints));
		} catch (WriterException e) {
			throw new s(e);
		}
	}
}

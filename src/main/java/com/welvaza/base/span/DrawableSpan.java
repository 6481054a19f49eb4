/*
 * Image span that draws its drawable centred vertically between the line's top and bottom, instead
 * of using ImageSpan's own alignment.
 */
package com.welvaza.base.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** A picture in a line of text (a label before a post's text), centred on the line. */
public class DrawableSpan extends ImageSpan {

	public DrawableSpan(Drawable drawable) {
		super(drawable);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Drawable drawable = getDrawable();
		canvas.save();
		canvas.translate(x, top + (bottom - top - drawable.getBounds().height()) / 2f);
		drawable.draw(canvas);
		// Restoring undoes the translate, so the text drawn after the span is not shifted.
		canvas.restore();
	}
}

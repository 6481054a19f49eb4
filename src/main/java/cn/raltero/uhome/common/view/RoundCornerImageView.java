/*
 * Clips every draw to a rectangle with 6dp corners that matches the view's current size, then lets
 * ImageView draw the picture inside it.
 */
package cn.raltero.uhome.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A picture drawn with rounded corners. */
public class RoundCornerImageView extends ImageView {
	private final Path clip = new Path();

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 6dp in pixels: a screen density of 2 gives a 12px radius.
		float radius = 6 * getResources().getDisplayMetrics().density;
		// Reset on every draw, because the size can change and addRoundRect adds to whatever the
		// path holds.
		clip.reset();
		clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
		canvas.clipPath(clip);
		super.onDraw(canvas);
	}
}

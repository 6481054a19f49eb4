/*
 * Draws a small filled red dot near the top right of the text when tipState equals View.VISIBLE.
 * setTipState stores the state and redraws. If dismissOnTouch is set, a touch hides the dot.
 */
package cn.raltero.uhome.common.view.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 红色小提示控件
 */
public class RedTipTextView extends TextView {
	private boolean dismissOnTouch;
	private int tipState = View.INVISIBLE;

	public RedTipTextView(Context context) {
		super(context);
	}

	public RedTipTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RedTipTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setTipState(int tipState) {
		this.tipState = tipState;
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (dismissOnTouch) {
			setTipState(View.INVISIBLE);
		}
		// Returning false means the view never consumes a touch, so its own click handling does
		// not receive it.
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tipState == View.VISIBLE) {
			int width = getWidth();
			int height = getHeight();
			int padding = getPaddingRight();
			Paint paint = new Paint();
			paint.setColor(Color.RED);
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// Example: width 90, height 60, right padding 12 gives centre (66, 20) and radius 12.
			canvas.drawCircle(width * 2 / 3 + padding / 2, height / 3, padding, paint);
		}
	}
}

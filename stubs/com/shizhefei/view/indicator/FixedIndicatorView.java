/*
 * Stand-in for the tab indicator library (com.shizhefei.view.indicator): its fixed indicator, a row
 * of the tab views its layout holds; a tap on one makes it the current tab and tells the
 * listeners (h, then g), and the bar (a_2) is drawn under the current one.
 */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.a.a_2;

public class FixedIndicatorView extends LinearLayout {
	private final Paint paint = new Paint();
	private a_2 bar;
	private g changeListener;
	private h selectListener;
	private int current;

	public FixedIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			final int index = i;
			getChildAt(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					int previous = current;
					setCurrentItem(index);
					if (selectListener != null) {
						selectListener.a(view, index, previous);
					}
				}
			});
		}
	}

	public void a(a_2 bar) {
		this.bar = bar;
		invalidate();
	}

	public void a(g listener) {
		changeListener = listener;
	}

	public void a(h listener) {
		selectListener = listener;
	}

	public void setCurrentItem(int index) {
		int previous = current;
		current = index;
		invalidate();
		if (changeListener != null && index < getChildCount()) {
			changeListener.a(getChildAt(index), index, previous);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = getChildAt(current);
		if (bar != null && tab != null) {
			paint.setColor(bar.color);
			int width = bar.width > 0 ? Math.min(bar.width, tab.getWidth()) : tab.getWidth();
			int left = tab.getLeft() + (tab.getWidth() - width) / 2;
			canvas.drawRect(left, getHeight() - 4, left + width, getHeight(), paint);
		}
	}
}

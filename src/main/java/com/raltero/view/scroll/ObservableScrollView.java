package com.raltero.view.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener each time it scrolls. Two listener kinds exist, with their
 * own argument orders; the one set last is told.
 */
public class ObservableScrollView extends ScrollView {

	/** Told (scrollX, scrollY, oldScrollX, oldScrollY, the scroll bar thumb's height). */
	public interface OnScrollListener {
		void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY, int thumbHeight);
	}

	/** Told (scrollY, oldScrollX, oldScrollY, this view's height, the screen's density dpi). */
	public interface ScrollViewListener {
		void onScrollChanged(int scrollY, int oldX, int oldY, int screenHeight, int dpi);
	}

	private OnScrollListener onScrollListener;

	private ScrollViewListener scrollViewListener;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.onScrollListener = listener;
		this.scrollViewListener = null;
	}

	public void setOnScrollListener(ScrollViewListener listener) {
		this.scrollViewListener = listener;
		this.onScrollListener = null;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			int content = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
			int thumbHeight = content > 0 ? getHeight() * getHeight() / content : getHeight();
			onScrollListener.onScrollChanged(l, t, oldl, oldt, thumbHeight);
		}
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(t, oldl, oldt, getHeight(),
					getResources().getDisplayMetrics().densityDpi);
		}
	}
}

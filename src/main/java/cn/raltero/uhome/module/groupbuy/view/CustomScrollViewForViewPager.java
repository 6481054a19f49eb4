/*
 * A ScrollView that stops its own fling animation whenever a finger goes down and whenever the
 * scroll position reaches either end of the content. It intercepts a touch only when ScrollView
 * and a GestureDetector both claim it. It reaches ScrollView's private "mScroller" field by
 * reflection and caches that field in scrollerField. It also uses the scroll range cached by
 * computeVerticalScrollRange and the height cached by onLayout to tell when the bottom has been
 * reached.
 */
package cn.raltero.uhome.module.groupbuy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

import java.lang.reflect.Field;

public class CustomScrollViewForViewPager extends ScrollView {

	private GestureDetector gestureDetector;
	protected Field scrollerField;
	private int scrollRange = 0;
	
	private int viewHeight = 0;

	public CustomScrollViewForViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		gestureDetector = new GestureDetector(context,
				new ScrollGestureListener(this));
		this.setFadingEdgeLength(0);

	}

	/**
	 * Walks from the object's own class up through its superclasses, stopping before Object, and
	 * returns the first declared field with that name, made accessible. It returns null if no
	 * class in the chain declares it.
	 */
	private static Field findField(Object object, String name) {
		Class<?> clazz = ((Object) object).getClass();
		do {
			try {
				final Field field = clazz.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (final Exception e) {
				// not declared here, try the superclass
			}

			clazz = clazz.getSuperclass();
		} while (clazz != Object.class);

		return null;

	}

	@Override
	protected int computeVerticalScrollRange() {
		// Caches the range so onScrollChanged can compare the scroll offset against it.
		scrollRange = super.computeVerticalScrollRange();
		return scrollRange;
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			// Calling abortAnimation on the scroller stops any fling still running, so a new touch
			// starts from rest.
			try {

				if(scrollerField == null){
					scrollerField = findField(this, "mScroller");
				}

				Object scroller = scrollerField.get(this);
				if (scroller != null) {

					scroller.getClass().getMethod("abortAnimation")
							.invoke(scroller);
				}
			} catch (final Exception e) {
				Log.e("CustomScrollView", e.getMessage());
			}

		}


		// Both calls run before the results are combined, so the gesture detector sees every
		// event, including ones ScrollView does not intercept.
		boolean intercepted = super.onInterceptTouchEvent(event);
		boolean gestureHandled = gestureDetector.onTouchEvent(event);

		if (intercepted && gestureHandled) {
			return true;

		} else {
			return false;
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if(changed){
			// The height is only refreshed when the bounds changed, so it holds the last measured
			// height between layouts.
			viewHeight = b - t;
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The bottom end is where t equals range minus height. For example, with a range of 3000
		// and a height of 1000, t = 2000 counts as the end, just as t = 0 does at the top.
		boolean isTop = scrollRange-viewHeight==t ? true:false;
		if(t==0 || isTop){

			try {

				if(scrollerField == null){
					scrollerField = findField(this, "mScroller");
				}

				Object scroller = scrollerField.get(this);
				if (scroller != null) {
					scroller.getClass().getMethod("abortAnimation")
							.invoke(scroller);
				}
			} catch (final Exception e) {
				Log.e("CustomScrollView", e.getMessage());
			}


		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		// don't scroll to a focused WebView
		if(focused != null && focused instanceof WebView){
			
		}else{
			super.requestChildFocus(child, focused);
		}
		
	}
	
	

}

/*
 * RelativeLayout whose decision to intercept touches can be handed to a HideSoftInputListener.
 * When a listener is set, onInterceptTouchEvent returns its shouldIntercept result, so true sends
 * the whole gesture to this layout instead of its children. With no listener, the default
 * RelativeLayout behaviour applies.
 */
package com.welvaza.communitysocial.module.bbs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptRelativeLayout extends RelativeLayout {
    /**
     * Public as well as set through the setter. Assigning null restores default interception.
     */
    public HideSoftInputListener hideSoftInputListener;

    public HideSoftInputListener getHideSoftInputListener() {
        return hideSoftInputListener;
    }

    public void setHideSoftInputListener(HideSoftInputListener hideSoftInputListener) {
        this.hideSoftInputListener = hideSoftInputListener;
    }

    public InterceptRelativeLayout(Context context) {
        super(context);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (hideSoftInputListener != null) {
            // The listener's answer fully replaces the superclass check, so it decides
            // interception for every event of the gesture while it is set.
            return hideSoftInputListener.shouldIntercept();
        }
        return super.onInterceptTouchEvent(ev);
    }

    public interface HideSoftInputListener {
        boolean shouldIntercept();
    }
}

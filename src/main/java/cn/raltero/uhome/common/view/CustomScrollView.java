/*
 * While SlideButton.activeIndex is anything but -1, onInterceptTouchEvent returns false, so
 * touches go on to the children and the view does not scroll; at -1 the ScrollView intercepts as
 * usual.
 */
package cn.raltero.uhome.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import cn.raltero.uhome.common.view.slide.SlideButton;

/**
 * 重写ScrollView， SlideButton滑动时不拦截触摸事件
 * 
 */
public class CustomScrollView extends ScrollView {
    
    public CustomScrollView(Context context) {
        super(context);
    }
    
    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (SlideButton.activeIndex == -1) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }
    
}

/*
 * Adds no behaviour to ProgressBar: both constructors pass their arguments straight through, and
 * each needs an AttributeSet.
 */
package cn.raltero.uhome.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 自定义ProgressBar
 * 
 */
public class CustomProgressBar extends ProgressBar {
    
    public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

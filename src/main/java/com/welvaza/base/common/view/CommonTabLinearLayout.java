/*
 * Keeps the selected position and, after the tabs draw, paints a strip along the bottom under that
 * tab; setSelectIndex stores the position and asks for a redraw.
 */
package com.welvaza.base.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 页签栏: a row of tabs that underlines the selected one.
 */
public class CommonTabLinearLayout extends LinearLayout {
    private final Paint paint = new Paint();
    /**
     * -1 selects no tab until setSelectIndex is called.
     */
    private int selectIndex = -1;

    public CommonTabLinearLayout(Context context) {
        this(context, null);
    }

    public CommonTabLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF00897B);
        setWillNotDraw(false);
    }

    /** Underlines the tab at index (the first is 0); an index out of the row underlines none. */
    public void setSelectIndex(int index) {
        selectIndex = index;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The strip is drawn after the children so it lies over them. It spans the tab's left to
        // right edges and is 3 dp tall, for example 6 pixels at density 2.
        if (selectIndex >= 0 && selectIndex < getChildCount()) {
            View tab = getChildAt(selectIndex);
            float height = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), paint);
        }
    }
}

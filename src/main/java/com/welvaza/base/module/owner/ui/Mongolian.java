/*
 * LinearLayout overlay that paints a full-size colour layer beneath its children and consumes
 * touches, reporting them to an optional OnTapListener.
 */
package com.welvaza.base.module.owner.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 半透明蒙层，拦截所有触摸事件
 */

public class Mongolian extends LinearLayout {
    public interface OnTapListener {
        void onTap();
    }

    private OnTapListener tapListener;

    public Mongolian(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Mongolian(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Paint p = new Paint();
        p.setColor(Color.parseColor("#88000000"));
        // Painted before super.dispatchDraw so the children draw on top.
        canvas.drawRect(0, 0, getWidth(), getHeight(), p);

        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tapListener != null) {
            tapListener.onTap();
        }
        // Returning true keeps touches from reaching views behind; onTap fires for every event, so
        // one tap calls it at least twice.
        return true;
    }

    public void setMongoClickListener(OnTapListener listener) {
        tapListener = listener;
    }
}

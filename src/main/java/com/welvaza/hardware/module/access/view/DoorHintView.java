/*
 * Shows a door-opening hint as text; dismiss hides it and then tells the optional listener that
 * the hint is over.
 */
package com.welvaza.hardware.module.access.view;

import android.content.Context;
import android.widget.TextView;

/**
 * 开门引导提示：提示结束时通知监听者
 */
public class DoorHintView extends TextView {

    public interface OnFinishedListener {
        void onFinished();
    }

    private OnFinishedListener listener;

    public DoorHintView(Context context) {
        super(context);
    }

    public void setOnFinishedListener(OnFinishedListener listener) {
        this.listener = listener;
    }

    public void dismiss() {
        // Hidden before the listener runs, so whatever the listener shows next does not find the
        // hint still on screen.
        setVisibility(GONE);
        if (listener != null) {
            listener.onFinished();
        }
    }
}

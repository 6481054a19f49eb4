package com.welvaza.hardware.module.access.view;

import android.content.Context;
import android.widget.ImageView;
import android.util.AttributeSet;
import android.view.View;

import com.welvaza.hardware.module.access.model.DoorInfo;

/**
 * An image that reports when its window becomes visible or hidden, for use in door items.
 */
public class DoorItemImg extends ImageView {
    private OnAppearedListener listener;

    public DoorItemImg(Context context) {
        super(context);
    }

    public DoorItemImg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoorItemImg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With no listener set, nothing is reported. On becoming visible, the listener fires only if
     * the tag is a DoorInfo marked lifted. On INVISIBLE or GONE, onDisappeared fires
     * whatever the tag is.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (listener != null) {
            if (visibility == View.VISIBLE) {
                if (getTag() instanceof DoorInfo && ((DoorInfo)getTag()).lifted) {
                    listener.onAppeared(this);
                }
            } else if (visibility == View.INVISIBLE || visibility == View.GONE) {
                listener.onDisappeared();
            }
        }
    }

    public void setonAppearedListener(OnAppearedListener onAppearedListener) {
        this.listener = onAppearedListener;
    }

    public static interface OnAppearedListener {
        void onDisappeared();
        void onAppeared(DoorItemImg view);
    }
}

/*
 * Turns long presses on a RecyclerView into callbacks that carry the pressed item's ViewHolder.
 * Every touch event is fed to one gesture detector, both the ones seen while intercepting and the
 * ones handled. When the detector reports a long press, the inner listener finds the child under
 * the press point and passes its holder to the subclass's onItemLongPress.
 */
package com.welvaza.hardware.module.access.listener;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class RecyclerLongPressListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerView;

    private GestureDetectorCompat gestureDetector;

    public RecyclerLongPressListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new LongPressGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false leaves each event to the RecyclerView and its children, so scrolling and
        // item clicks still work while the detector only watches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public abstract void onItemLongPress(RecyclerView.ViewHolder viewHolder);

    private class LongPressGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // A press over empty space, such as padding or gaps between items, finds no child and
            // is ignored.
            if (childView != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(childView);
                onItemLongPress(holder);
            }
        }
    }
}

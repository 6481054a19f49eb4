/*
 * Vertical list of door items; a tap on an item passes that door to the callback so the screen can
 * open it. setDoors rebuilds the items, moveTo scrolls one into view, and getDragItemHeight
 * reports an item's height for the drag math. setVisibility also notifies the callback, but only
 * on a real change.
 */
package com.welvaza.hardware.module.access.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.hardware.module.access.model.DoorInfo;

import java.util.List;

/**
 * 开门拖动区：每个门一项，选中一项即开该门；拖动不越过下限
 */
public class MyDragView extends LinearLayout {

    public interface DragCallback {
        void onVisibilityChanged(int visibility);

        void onDoorSelected(DoorInfo data);

        void onDragLocked(boolean locked);
    }

    private DragCallback callback;
    /**
     * Only stored here; the code that reads it is elsewhere.
     */
    private int bottomLimit;

    public MyDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDragViewCallBackInterface(DragCallback callback) {
        this.callback = callback;
    }

    /** One item a door, in the list's order. */
    public void setDoors(List<DoorInfo> doors) {
        // Old items are dropped, so calling again with a new list replaces the doors instead of
        // appending them.
        removeAllViews();
        // final so each item's listener keeps its own door.
        for (final DoorInfo door : doors) {
            TextView item = new TextView(getContext());
            item.setText(door.name);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 24, 0, 24);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onDoorSelected(door);
                    }
                }
            });
            addView(item);
        }
    }

    /** Brings the item at the index into view. */
    public void moveTo(int index) {
        // An index past the last item is ignored instead of failing.
        if (index < getChildCount()) {
            View child = getChildAt(index);
            // The rectangle is in the child's own coordinates, covering the whole item, so the
            // parents scroll until all of it is visible.
            child.requestRectangleOnScreen(new Rect(0, 0, child.getWidth(), child.getHeight()));
        }
    }

    public int getDragItemHeight() {
        // Assumes items share one height; the first one answers, and 0 means no doors yet or not
        // laid out.
        return getChildCount() == 0 ? 0 : getChildAt(0).getHeight();
    }

    public void setBottomLimit(int bottomLimit) {
        this.bottomLimit = bottomLimit;
    }

    @Override
    public void setVisibility(int visibility) {
        // Compared before super changes the value, so repeated calls with the same visibility do
        // not notify the callback.
        boolean changed = getVisibility() != visibility;
        super.setVisibility(visibility);
        if (changed && callback != null) {
            callback.onVisibilityChanged(visibility);
        }
    }
}

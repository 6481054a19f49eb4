/*
 * ItemTouchHelper callback that lets the user reorder doors in the shake grid by dragging. onMove
 * changes the shared doors list in step with the adapter. When a drag starts, every door is marked
 * lifted and the visible cells start shaking, and the held cell is raised. When the drag ends,
 * clearView rebinds everything, lowers the cell and clears the dragging flag.
 */
package com.welvaza.hardware.module.access.helper;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.welvaza.base.common.adapter.CommonViewHolder;
import com.welvaza.hardware.R;
import com.welvaza.hardware.module.access.adapter.DoorShakeAdapter;
import com.welvaza.hardware.module.access.model.DoorInfo;

import java.util.ArrayList;
import java.util.Collections;

public class DoorDragCallback extends ItemTouchHelper.Callback {

    private DoorShakeAdapter adapter;
    private Animation shakeAnimation;
    private RecyclerView.LayoutManager layoutManager;
    private boolean dragging = false;
    private Context context;
    /**
     * The same list the adapter shows, so swaps made here change what the adapter binds.
     */
    private ArrayList<DoorInfo> doors;

    public DoorDragCallback(Context context, DoorShakeAdapter adapter,
            ArrayList<DoorInfo> doors, RecyclerView.LayoutManager layoutManager) {
        this.context = context;
        this.adapter = adapter;
        this.doors = doors;
        this.layoutManager = layoutManager;
        shakeAnimation = AnimationUtils.loadAnimation(context,
                com.welvaza.base.R.anim.door_shake);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
            RecyclerView.ViewHolder viewHolder) {
        // 获取真实的LayoutManager
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        final int dragFlags;
        final int swipeFlags;
        if (layoutManager instanceof GridLayoutManager) {// GridView样式
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipeFlags = 0;
        } else {// ListView初级使用
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = 0;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
            RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Moving one slot at a time with adjacent swaps keeps the order of the other doors. From 1
        // to 4, the swaps are (1,2), (2,3), (3,4): the door moves to index 4 and doors 2 to 4
        // shift up one.
        final int fromPosition = viewHolder.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(doors, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(doors, i, i - 1);
            }
        }
        // Must follow the list swaps so the adapter's positions match the list. Returning true
        // confirms the move to the helper.
        adapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder,
            int actionState) {
        // The flag is set on every selection change, including idle. clearView resets it.
        dragging = true;

        CommonViewHolder holder = (CommonViewHolder) viewHolder;
        // Only a real drag or swipe state, not idle, starts the lift effects.
        if ((actionState != ItemTouchHelper.ACTION_STATE_IDLE)) {
            for (int i = 0; i < doors.size(); i++) {
                DoorInfo door = doors.get(i);
                door.lifted = true;
                // Children are fetched by the door's list index. A null child, such as a position
                // with no child view, is skipped.
                ViewGroup vg = (ViewGroup) layoutManager.getChildAt(i);
                if (vg != null) {
                    View v = vg.getChildAt(0);
                    if (v != null) {
                        v.startAnimation(shakeAnimation);
                    }
                }
            }
            FrameLayout container = (FrameLayout) holder
                    .getView(R.id.image_container);
            // The held cell stops shaking while it is being dragged.
            container.clearAnimation();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Elevation exists only from Lollipop on, so older devices get no raise.
                container.setElevation(20f);
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView,
            RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The full rebind after the drop runs each cell's bind at its new position, which
        // DoorShakeAdapter uses to choose the top or bottom icon.
        adapter.notifyDataSetChanged();
        dragging = false;
        CommonViewHolder holder = (CommonViewHolder) viewHolder;
        FrameLayout container = (FrameLayout) holder
                .getView(R.id.image_container);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            container.setElevation(0.0f);
        }
    }

    /**
     * Lets callers check whether a drag has started and not yet been cleared.
     */
    public boolean isDragging() {
        return dragging;
    }
}

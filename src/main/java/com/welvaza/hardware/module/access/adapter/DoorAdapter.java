/*
 * Fills a fixed grid of six door slots from a list of DoorInfo. Each slot with a real door shows
 * its name and a delete icon. Positions beyond the list, or doors with id 0, are drawn as an empty
 * slot with the content area hidden.
 */
package com.welvaza.hardware.module.access.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.hardware.R;
import com.welvaza.hardware.module.access.model.DoorInfo;

import java.util.List;

public class DoorAdapter extends BaseListAdapter {
    public DoorAdapter(Context context, List list, int itemResource) {
        super(context, list, itemResource);
    }

    @Override
    public void bind(ViewHolder viewHolderHelper, Object data) {
        bindDoor(viewHolderHelper, (DoorInfo) data);
    }

    public void bindDoor(ViewHolder viewHolderHelper, DoorInfo data) {
        View bgView = viewHolderHelper.getView(R.id.door_item_bg);
        View containerView = viewHolderHelper.getView(R.id.door_item_container);
        // An id of 0 is handled like a missing door, so such an entry shows as an empty slot.
        if (data == null || data.doorId == 0) {
            bgView.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.bg_commondoor));

            containerView.setVisibility(View.GONE);
        } else {
            // Clears the empty-slot background a recycled row may still carry from an earlier
            // bind.
            bgView.setBackgroundDrawable(null);
            containerView.setVisibility(View.VISIBLE);
            TextView doorName = (TextView) viewHolderHelper
                .getView(R.id.tx_door_name);
            doorName.setText(data.name);
            ((ImageView) viewHolderHelper.getView(R.id.img_operation))
                .setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.icon_set_del));
        }
    }

    @Override
    public int getCount() {
        // The count is always six, whatever the list size. With two doors, positions 0 and 1 show
        // doors and positions 2 to 5 get null from getDoor and are drawn empty. Doors past index 5
        // are never shown.
        return 6;
    }

    @Override
    public Object getItem(int position) {
        return getDoor(position);
    }

    /**
     * Returns null for a null list or an out-of-range position instead of throwing, which is how
     * bindDoor receives its empty-slot case.
     */
    public DoorInfo getDoor(int position) {
        if (list == null) {
            return null;
        } else if (list.size() <= position) {
            return null;
        } else {
            return (DoorInfo) list.get(position);
        }
    }
}

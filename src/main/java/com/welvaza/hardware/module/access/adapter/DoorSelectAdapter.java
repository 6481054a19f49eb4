/*
 * Lists doors to pick from and marks those already in a separate chosen list. The ids of the
 * chosen doors are cached in selectDoor. The cache is rebuilt on construction and on every
 * notifyDataSetChanged, so after changing the chosen list callers must notify for the icons to
 * change.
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

import java.util.ArrayList;
import java.util.List;

public class DoorSelectAdapter extends BaseListAdapter<DoorInfo> {

    /**
     * The chosen doors. This list is kept by reference, and only its ids are read.
     */
    private List<DoorInfo> doors;
    /**
     * Boxed ids, so contains compares them with equals, and a door's long id is matched by value.
     */
    private ArrayList<Long> selectDoor;

    public DoorSelectAdapter(Context context, List<DoorInfo> doors,
        List<DoorInfo> datas, int layoutId) {
        super(context, datas, layoutId);
        this.doors = doors;
        // 查找选择的门禁id
        selectDoor = new ArrayList<Long>();
        for (int i = 0; i < doors.size(); i++) {
            selectDoor.add(doors.get(i).doorId);
        }
    }

    @Override
    public void bind(ViewHolder viewHolderHelper, DoorInfo data) {
        View bgView = viewHolderHelper.getView(R.id.door_item_bg);
        View containerView = viewHolderHelper.getView(R.id.door_item_container);
        // A null item is skipped, so that row keeps whatever a previous bind left in its views.
        if (data != null) {
            bgView.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.bg_commondoor));
            containerView.setVisibility(View.VISIBLE);
            TextView doorName = (TextView) viewHolderHelper
                .getView(R.id.tx_door_name);
            doorName.setText(data.name);
            ImageView operation = (ImageView) viewHolderHelper
                .getView(R.id.img_operation);
            // 如果存在，则不可点
            if (selectDoor.contains(data.doorId)) {
                operation.setEnabled(false);
                operation.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.icon_set_select));
            } else {
                operation.setEnabled(true);
                operation.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.icon_set_add));
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilt before the super call so the rows rebound by that refresh check against the
        // current chosen list.
        selectDoor = new ArrayList<Long>();
        for (int i = 0; i < doors.size(); i++) {
            selectDoor.add(doors.get(i).doorId);
        }
        super.notifyDataSetChanged();
    }

}

/*
 * Binds DoorRecord items to a guide row that has a title, text and an image.
 */
package com.welvaza.hardware.module.access.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.hardware.R;
import com.welvaza.hardware.module.access.model.DoorRecord;

import java.util.List;

public class DoorGuideAdapter extends BaseListAdapter<DoorRecord> {

    public DoorGuideAdapter(Context context, List<DoorRecord> list) {
        super(context, list, R.layout.open_door_guide_view_item_img);
    }

    @Override
    public void bind(ViewHolder viewHolder, DoorRecord item) {
        viewHolder.setText(R.id.item_title, item.type);
        viewHolder.setText(R.id.item_content, item.url);
        ((ImageView) viewHolder.getView(R.id.item_img)).
            setImageResource(item.flag);
    }
}

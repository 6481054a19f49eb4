package com.welvaza.hardware.module.access.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.hardware.R;
import com.welvaza.hardware.module.access.model.ElevatorGroup;

import java.util.List;
import java.util.Random;

public class ElevatorAdapter extends BaseListAdapter<ElevatorGroup.ElevatorInfo> {

	public ElevatorAdapter(Context context, List<ElevatorGroup.ElevatorInfo> list, int resource) {
		super(context, list, resource);
	}

	@Override
	public void bind(ViewHolder viewHolderHelper, ElevatorGroup.ElevatorInfo data) {
		ImageView icon = (ImageView) viewHolderHelper.getView(R.id.elevator_item_icon);
		// nextInt(3)+1 gives 1 to 3. The icon is picked anew on every bind, so an item's icon can
		// change when it is scrolled or rebound.
		Random r = new Random();
		int i = r.nextInt(3) + 1;
		if (i == 1) {
			icon.setBackgroundResource(com.welvaza.base.R.drawable.btn_openelevator_img_01);
		} else if (i == 2) {
			icon.setBackgroundResource(com.welvaza.base.R.drawable.btn_openelevator_img_02);
		} else {
			icon.setBackgroundResource(com.welvaza.base.R.drawable.btn_openelevator_img_03);
		}
		TextView name = (TextView) viewHolderHelper.getView(R.id.elevator_item_name_text);
		name.setText(data.getElevName());
	}
}

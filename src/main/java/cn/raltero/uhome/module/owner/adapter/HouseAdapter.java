/*
 * Lists HouseInfos in the shared address row, with the check drawn against the house id
 * UserSession reports. A tap on a check hands the house to HouseApi.setCurrentHouse and then
 * redraws every row.
 */
package cn.raltero.uhome.module.owner.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.raltero.uhome.R;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.owner.logic.HouseApi;
import cn.raltero.uhome.module.owner.model.HouseInfo;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;

import java.util.List;

/**
 * The user's houses: each one's address, the current one checked; a tap on a house's check makes
 * it the current house.
 */
public class HouseAdapter extends BaseListAdapter<HouseInfo> {

	public HouseAdapter(Context context, List houses) {
		super(context, houses, R.layout.owner_address_item);
	}

	public void setData(List houses) {
		updateData(houses);
	}

	@Override
	public void convert(ViewHolder holder, final HouseInfo house) {
		holder.setText(R.id.name, house.address);
		ImageView check = (ImageView) holder.getView(R.id.checked);
		// Checked when the house's houseId equals the session's house id, and unchecked otherwise.
		check.setImageResource(house.houseId == UserSession.getInstance().getHouseId() ? R.drawable.radio_checked
				: R.drawable.radio_unchecked);
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rewrites the user's current house and raises notice 3018 before the list is
				// redrawn.
				HouseApi.getInstance().setCurrentHouse(house);
				// Reruns convert for every row, so each check is compared again with the session's
				// house id.
				notifyDataSetChanged();
			}
		});
		// The layout also serves ChooseHouseAdapter. Its delete button is hidden here.
		holder.getView(R.id.delete).setVisibility(View.GONE);
	}
}

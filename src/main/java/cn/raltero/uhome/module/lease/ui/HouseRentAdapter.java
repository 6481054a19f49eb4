/*
 * Lets the filtered rows be swapped in place: setList replaces the list and redraws every row.
 */
package cn.raltero.uhome.module.lease.ui;

import android.content.Context;

import java.util.List;

/** The houses for rent that the filters let through. */
class HouseRentAdapter extends HouseListAdapter {

	HouseRentAdapter(HouseRentFragment fragment, Context context, List list) {
		super(context, list, fragment.getImageLoader());
	}

	void setList(List list) {
		this.list = list;
		notifyDataSetChanged();
	}
}

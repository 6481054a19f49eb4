/*
 * The same rows as HouseListAdapter, with the image loader taken from MyResrvationFragment.
 */
package cn.raltero.uhome.module.lease.ui;

import android.content.Context;

import java.util.List;

/** The houses the user booked a viewing of. */
class ReservationListAdapter extends HouseListAdapter {

	ReservationListAdapter(MyResrvationFragment fragment, Context context, List list) {
		super(context, list, fragment.getImageLoader());
	}
}

/*
 * The same rows as HouseListAdapter, with the image loader taken from UserRentalFragment.
 */
package cn.raltero.uhome.module.lease.ui;

import android.content.Context;

import java.util.List;

/** The user's own offers. */
class RentalListAdapter extends HouseListAdapter {

	RentalListAdapter(UserRentalFragment fragment, Context context, List list) {
		super(context, list, fragment.getImageLoader());
	}
}

/*
 * Draws each HouseChoice in the address row layout HouseAdapter also uses: its name, a check shown
 * only when selected, and the delete button hidden.
 */
package cn.raltero.uhome.module.owner.ui;

import android.content.Context;
import android.view.View;

import cn.raltero.uhome.R;
import cn.raltero.uhome.module.owner.model.HouseChoice;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;

import java.util.List;

/** The buildings, units or rooms to choose from, with a mark on the one chosen. */
class ChooseHouseAdapter extends BaseListAdapter<HouseChoice> {

	ChooseHouseAdapter(Context context, ChooseHouseActivity screen, List choices) {
		super(context, choices, R.layout.owner_address_item);
	}

	@Override
	public void convert(ViewHolder holder, HouseChoice choice) {
		holder.setText(R.id.name, choice.name);
		// GONE rather than INVISIBLE, so an unselected row keeps no space for the mark.
		holder.getView(R.id.checked).setVisibility(choice.selected ? View.VISIBLE : View.GONE);
		holder.getView(R.id.delete).setVisibility(View.GONE);
	}
}

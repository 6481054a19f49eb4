/*
 * Lists houses by name and shows a check mark only on the row whose house id equals selectedId.
 * setSelectedId stores the id and redraws every row.
 */
package com.welvaza.base.module.numeric.adapter;

import android.content.Context;
import android.view.View;

import com.welvaza.base.AppResource;
import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.module.numeric.model.HouseInfo;

import java.util.List;

public class CheckableItemAdapter extends BaseListAdapter<HouseInfo> {
	
	/**
	 * Null until setSelectedId is called, so no row is checked at first.
	 */
	private String selectedId;

	public CheckableItemAdapter(Context c, List<HouseInfo> list, int res) {
		super(c, list, res);
	}
	
	public void setSelectedId(String houseID) {
		this.selectedId = houseID;
		notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder vh, HouseInfo item) {
		vh.setText(AppResource.Id.name, item.houseName);
		// houseId is turned into text before the compare, so an id of 12 matches the string "12".
		vh.getView(AppResource.Id.checked).setVisibility(String.valueOf(item.houseId).equals(selectedId) ? View.VISIBLE : View.GONE);
	}

}

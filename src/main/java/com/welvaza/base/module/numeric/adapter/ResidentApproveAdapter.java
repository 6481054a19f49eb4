/*
 * Renders one row per resident approval, showing user name, house name and the status text from
 * getStatusText.
 */
package com.welvaza.base.module.numeric.adapter;

import android.content.Context;

import com.welvaza.base.AppResource;
import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.module.numeric.model.ResidentApproveInfo;

import java.util.List;

public class ResidentApproveAdapter extends BaseListAdapter<ResidentApproveInfo> {
	
	public ResidentApproveAdapter(Context c, List<ResidentApproveInfo> list, int res) {
		super(c, list, res);
	}

	@Override
	public void convert(ViewHolder vh, ResidentApproveInfo item) {
		vh.setText(AppResource.Id.name, item.userName);
		vh.setText(AppResource.Id.house_name, item.houseName);
		// The label comes from the item's own getStatusText, so the adapter does no status
		// mapping.
		vh.setText(AppResource.Id.status, item.getStatusText());
	}

}

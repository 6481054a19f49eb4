/*
 * Binds PayItem rows of a payment method list: each row shows the item's name and icon, plus a
 * tick image that is in its selected state only for the row whose payMethod equals the stored
 * selected id.
 */
package com.welvaza.base.module.pay.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.raltero.framework.adapter.BaseAdapter;
import com.welvaza.base.common.adapter.ViewHolder;

import com.welvaza.base.AppResource;
import com.welvaza.base.module.pay.model.PayItem;

import java.util.List;

public class PayMethodAdapter extends BaseAdapter<PayItem>{

	private String selectedId;
	public PayMethodAdapter(Context context, List<PayItem> list, int layoutForListviewItem) {
		super(context,list,layoutForListviewItem);
	}
	
	/**
	 * Stores the chosen payMethod code and redraws every row, so only rows with that code show
	 * icon_tick_pre. Passing null clears the tick on all rows because equals(null) is false.
	 */
	public void setSelectedId(String selected){
		selectedId = selected;
		notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder helper, PayItem item, int layout) {
		ImageView icon = (ImageView)helper.getView(AppResource.Id.icon_iv);
		ImageView tick = (ImageView)helper.getView(AppResource.Id.status_iv);
		helper.setText(AppResource.Id.name_tv, item.name);
		icon.setImageResource(item.iconRes);
		tick.setImageResource(item.payMethod.equals(selectedId)?AppResource.Drawable.icon_tick_pre:AppResource.Drawable.icon_tick_nor);
	}

}

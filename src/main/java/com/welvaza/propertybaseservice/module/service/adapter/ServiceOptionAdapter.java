/*
 * Shows a list of BespeakOption rows, each with its name and a selection mark. The selected value
 * is held in selectedId and can change after construction.
 */
package com.welvaza.propertybaseservice.module.service.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.raltero.framework.adapter.CommonAdapter;
import cn.raltero.framework.adapter.ItemHolder;

import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.service.model.BespeakOption;

import java.util.List;

/**
 * 服务选项adapter
 */
public class ServiceOptionAdapter extends CommonAdapter<BespeakOption> {
	
	/** 已选项id */
	private String selectedId;
	
	public ServiceOptionAdapter(Context context, List<BespeakOption> datas, String selectedId) {
		// Every row uses the order_input_sub_item layout.
		super(context, datas, AppResources.layout.order_input_sub_item);
		this.selectedId = selectedId;
	}
	
	public void setSelectedId(String selectedId) {
		this.selectedId = selectedId;
		// notifyDataSetChanged makes the list rebind its rows, so the mark moves to the newly
		// selected option.
		notifyDataSetChanged();
	}
	
	/**
	 * The mark shows only on the option whose value equals selectedId; m.value must not be null.
	 */
	@Override
	public void bindItem(ItemHolder holder, BespeakOption m, int position) {
		
		holder.setText(AppResources.id.service_name, m.name);

		((ImageView)holder.getView(AppResources.id.status)).setVisibility(m.value.equals(selectedId) ?View.VISIBLE : View.INVISIBLE);
	}
}

package com.welvaza.propertybaseservice.module.service.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.raltero.framework.adapter.CommonAdapter;
import cn.raltero.framework.adapter.ItemHolder;

import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.service.model.BusiType;

import java.util.List;

/**
 * 服务类型及服务选择对话框的adapter
 */
public class ServiceSelectAdapter extends CommonAdapter<BusiType> {
	
	/** 已选项id */
	private String selectedId;
	
	/**
	 * The selection is fixed when the adapter is built; this class offers no way to change it
	 * later.
	 */
	public ServiceSelectAdapter(Context context, List<BusiType> datas, String selectedId) {
		super(context, datas, AppResources.layout.order_input_sub_item);
		this.selectedId = selectedId;
	}
	
	@Override
	public void bindItem(ItemHolder holder, BusiType m, int position) {
		// The status mark shows only on the item whose id equals selectedId, and a null selectedId
		// marks none; m.busiTypeId must not be null.
		holder.setText(AppResources.id.service_name, m.busiName);
		((ImageView)holder.getView(AppResources.id.status)).setVisibility(m.busiTypeId.equals(selectedId) ?View.VISIBLE : View.INVISIBLE);
	}
}

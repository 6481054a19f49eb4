/*
 * Fills one order-detail row from an OrderDetail: catalog line, service name, model, quantity and
 * price. Type 0 marks an other entry, which shows a fixed resource label and hides model and
 * quantity. Any other type shows each optional field only when it has a value.
 */
package com.welvaza.propertybaseservice.module.service.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.raltero.framework.util.NumberUtils;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.service.model.OrderDetail;

import java.util.List;

/**
 * 服务订单详情的adapter
 */
public class OrderItemAdapter extends BaseListAdapter<OrderDetail> {

	public OrderItemAdapter(Context context, List<OrderDetail> content,
			int layout) {
		super(context, content, layout);
	}

	@Override
	public void convert(ViewHolder holder, OrderDetail item) {

		TextView catalogNameView = (TextView) holder.getView(AppResources.id.catalog_name);
		TextView nameView = (TextView) holder.getView(AppResources.id.name);
		TextView modelView = (TextView) holder.getView(AppResources.id.model);
		TextView useCountView = (TextView) holder.getView(AppResources.id.use_count);
		TextView priceView = (TextView) holder.getView(AppResources.id.price);
		
		// Type 0 uses the order_other_name string in place of catalogName and ignores model and
		// useCount.
		if (item.type == 0) {
			//如果是其他
			catalogNameView.setVisibility(View.VISIBLE);
			catalogNameView.setText(AppResources.string.order_other_name);
			modelView.setVisibility(View.GONE);
			// INVISIBLE rather than GONE keeps the quantity slot's space in the layout.
			useCountView.setVisibility(View.INVISIBLE);
		} else {
			if (null != item.catalogName && !TextUtils.isEmpty(item.catalogName)) {
				catalogNameView.setVisibility(View.VISIBLE);
				catalogNameView.setText(item.catalogName);
			} else {
				catalogNameView.setVisibility(View.GONE);
			}
			if (null != item.model && !TextUtils.isEmpty(item.model)) {
				modelView.setVisibility(View.VISIBLE);
				modelView.setText(item.model);
			} else {
				modelView.setVisibility(View.GONE);
			}
			// The quantity line reads 数量： followed by NumberUtils.formatNumber(useCount) and then
			// unit. A count of zero hides the line but keeps its space.
			if (0 != item.useCount) {
				useCountView.setVisibility(View.VISIBLE);
				useCountView.setText(String.format("数量：%s%s", NumberUtils.formatNumber(item.useCount), item.unit));
			} else {
				useCountView.setVisibility(View.INVISIBLE);
			}
		}
		// The service name is handled the same way for every type.
		if (null != item.serviceName && !TextUtils.isEmpty(item.serviceName)) {
			nameView.setVisibility(View.VISIBLE);
			nameView.setText(item.serviceName);
		} else {
			nameView.setVisibility(View.GONE);
		}
		// The price is always written through NumberUtils.formatMoney.
		priceView.setText(NumberUtils.formatMoney(item.price));
	}
}

/*
 * Fills one service-detail row from a MaterialItem, using item.type to decide how the catalog,
 * name, model, charge and quantity lines are used. Type 0 is an other entry with a fixed label.
 * Type 1 shows catalog, goods name and model. Type 2 shows goods name, brand, model and a charge
 * flag. Optional lines hide when their value is empty, and the price is written for every type.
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
import com.welvaza.propertybaseservice.module.service.model.MaterialItem;

import java.util.List;

/**
 * 服务详情的adapter
 */
public class ServiceDetailAdapter extends BaseListAdapter<MaterialItem> {

	public ServiceDetailAdapter(Context context, List<MaterialItem> content,
			int layout) {
		super(context, content, layout);
	}

	@Override
	public void convert(ViewHolder holder, MaterialItem item) {

		TextView catalogNameView = (TextView) holder.getView(AppResources.id.catalog_name);
		TextView nameView = (TextView) holder.getView(AppResources.id.name);
		TextView modelView = (TextView) holder.getView(AppResources.id.model);
		TextView chargeView = (TextView) holder.getView(AppResources.id.charge);
		TextView useCountView = (TextView) holder.getView(AppResources.id.use_count);
		TextView priceView = (TextView) holder.getView(AppResources.id.price);
		
		// Each of the three type branches sets all five optional views. A type outside 0 to 2
		// leaves them as they were, and only the price below changes.
		if (item.type == 0) {
			//如果是其他
			catalogNameView.setVisibility(View.VISIBLE);
			catalogNameView.setText(AppResources.string.order_other_name);
			if (null != item.goodsName && !TextUtils.isEmpty(item.goodsName)) {
				nameView.setVisibility(View.VISIBLE);
				nameView.setText(item.goodsName);
			} else {
				nameView.setVisibility(View.GONE);
			}
			modelView.setVisibility(View.GONE);
			useCountView.setVisibility(View.INVISIBLE);
			chargeView.setVisibility(View.GONE);
		} else if (1 == item.type) {
			if (null != item.catalogName && !TextUtils.isEmpty(item.catalogName)) {
				catalogNameView.setVisibility(View.VISIBLE);
				catalogNameView.setText(item.catalogName);
			} else {
				catalogNameView.setVisibility(View.GONE);
			}
			if (null != item.goodsName && !TextUtils.isEmpty(item.goodsName)) {
				nameView.setVisibility(View.VISIBLE);
				nameView.setText(item.goodsName);
			} else {
				nameView.setVisibility(View.GONE);
			}
			if (null != item.goodsModel && !TextUtils.isEmpty(item.goodsModel)) {
				modelView.setVisibility(View.VISIBLE);
				modelView.setText(item.goodsModel);
			} else {
				modelView.setVisibility(View.GONE);
			}
			// Type 1 hides the charge line, as type 0 does; only type 2 can show it.
			chargeView.setVisibility(View.GONE);
			if (0 != item.useCount) {
				useCountView.setVisibility(View.VISIBLE);
				useCountView.setText(String.format("数量：%s%s", NumberUtils.formatNumber(item.useCount), item.unit));
			} else {
				useCountView.setVisibility(View.INVISIBLE);
			}
		} else if (2 == item.type) {
			// Type 2 moves goodsName up to the catalog line and uses the name line for the brand,
			// prefixed 品牌：. The model gets a 型号： prefix that types 0 and 1 do not add.
			if (null != item.goodsName && !TextUtils.isEmpty(item.goodsName)) {
				catalogNameView.setVisibility(View.VISIBLE);
				catalogNameView.setText(item.goodsName);
			} else {
				catalogNameView.setVisibility(View.GONE);
			}
			if (null != item.goodsBrand && !TextUtils.isEmpty(item.goodsBrand)) {
				nameView.setVisibility(View.VISIBLE);
				nameView.setText(String.format("品牌：%s", item.goodsBrand));
			} else {
				nameView.setVisibility(View.GONE);
			}
			
			if (null != item.goodsModel && !TextUtils.isEmpty(item.goodsModel)) {
				modelView.setVisibility(View.VISIBLE);
				modelView.setText(String.format("型号：%s", item.goodsModel));
			} else {
				modelView.setVisibility(View.GONE);
			}
			if (null != item.verificationType && !TextUtils.isEmpty(item.verificationType)) {
				chargeView.setVisibility(View.VISIBLE);
				// A verificationType of "1" shows 否 (not charged). Any other non-empty value shows
				// 是, so "0" and "2" both read 是否收费：是.
				chargeView.setText(String.format("是否收费：%s", "1".equals(item.verificationType) ? "否" : "是"));
			} else {
				chargeView.setVisibility(View.GONE);
			}
			// A zero count hides the quantity with INVISIBLE, keeping its space, as in type 1. A
			// count of 3 with unit 件 reads 数量：, then the formatted 3, then 件.
			if (0 != item.useCount) {
				useCountView.setVisibility(View.VISIBLE);
				useCountView.setText(String.format("数量：%s%s", NumberUtils.formatNumber(item.useCount), item.unit));
			} else {
				useCountView.setVisibility(View.INVISIBLE);
			}
		}
		// The price is set outside the type branches, so it is written for every item, including
		// unknown types.
		priceView.setText(NumberUtils.formatMoney(item.price));
	}
}

/*
 * Binds each DictItem to one row of groupbuy_txt_item, in the order of the list it was given.
 */
package cn.raltero.uhome.module.groupbuy.ui;

import android.content.Context;

import cn.raltero.uhome.R;
import cn.raltero.uhome.module.dict.DictItem;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;

import java.util.List;

/** The group buy's info rows: a label (the item's id) and its value (its name). */
class DetailTxtListAdapter extends BaseListAdapter<DictItem> {

	/**
	 * Only the context and the items reach the base adapter, which inflates the row layout for
	 * each item.
	 */
	DetailTxtListAdapter(ProductDetailTxtFragment fragment, Context context, List items) {
		super(context, items, R.layout.groupbuy_txt_item);
	}

	@Override
	public void convert(ViewHolder holder, DictItem item) {
		// The label shows the item's id, not its code.
		holder.setText(R.id.txt_name, item.id);
		holder.setText(R.id.txt_value, item.name);
	}
}

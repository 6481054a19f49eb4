/*
 * Shows each category string in the name field of pages_item, the row layout PageListAdapter also
 * fills with a phone.
 */
package cn.raltero.uhome.module.page.adapter;

import android.content.Context;

import cn.raltero.uhome.R;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;

import java.util.List;

/** The yellow pages' categories, by name. */
public class PageCategoryAdapter extends BaseListAdapter<String> {

	public PageCategoryAdapter(Context context, List categories) {
		super(context, categories, R.layout.pages_item);
	}

	@Override
	public void convert(ViewHolder holder, String category) {
		holder.setText(R.id.name, category);
	}
}

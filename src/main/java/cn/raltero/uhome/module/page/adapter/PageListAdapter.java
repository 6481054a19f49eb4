/*
 * Fills the pages_item row with a PageItem's name and phone, taking the raw list as 21003 answers
 * it.
 */
package cn.raltero.uhome.module.page.adapter;

import android.content.Context;

import cn.raltero.uhome.R;
import cn.raltero.uhome.module.page.model.PageItem;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;

import java.util.List;

/** The yellow pages' numbers: whom each reaches and its number. */
public class PageListAdapter extends BaseListAdapter<PageItem> {

	public PageListAdapter(Context context, List items) {
		super(context, items, R.layout.pages_item);
	}

	@Override
	public void convert(ViewHolder holder, PageItem item) {
		holder.setText(R.id.name, item.name);
		// The number shown is the same phone field PageCall dials.
		holder.setText(R.id.phone, item.phone);
	}
}

/*
 * Binds items against ItemHolder instead of the general ViewHolder; createHolder makes only
 * ItemHolders, so the cast in the inherited bindItem always holds.
 */
package cn.raltero.framework.adapter;

import android.content.Context;
import android.view.View;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;

import java.util.List;

/** BaseListAdapter whose items' views are held in ItemHolders. */
public class CommonAdapter<T> extends BaseListAdapter<T> {
	public CommonAdapter(Context context, List<T> list, int layoutId) {
		super(context, list, layoutId);
	}

	@Override
	protected ViewHolder createHolder(View convertView) {
		return new ItemHolder(convertView);
	}

	@Override
	public void bindItem(ViewHolder holder, T item, int position) {
		// The cast makes Java pick the ItemHolder overload below, so this runs the subclass's
		// binding rather than calling itself again.
		bindItem((ItemHolder) holder, item, position);
	}

	public void bindItem(ItemHolder holder, T item, int position) {
	}
}

/*
 * Adds nothing to ViewHolder; the item's view is passed straight up.
 */
package cn.raltero.framework.adapter;

import android.view.View;

import com.welvaza.base.common.adapter.ViewHolder;

/** ViewHolder under the name CommonAdapter's items use. */
public class ItemHolder extends ViewHolder {
	public ItemHolder(View convertView) {
		super(convertView);
	}
}

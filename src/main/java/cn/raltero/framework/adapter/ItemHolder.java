package cn.raltero.framework.adapter;

import android.view.View;

/** ViewHolder under the name CommonAdapter's items use. */
public class ItemHolder extends ViewHolder {
	public ItemHolder(View convertView) {
		super(convertView);
	}
}

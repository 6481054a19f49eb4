package com.welvaza.base.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A list's adapter: each item of the list shown in a view of one layout, whose views a subclass
 * fills in bindItem or convert (with or without the position: each hands on to the next).
 */
public class BaseListAdapter<T> extends android.widget.BaseAdapter {
	protected Context context;
	protected List<T> list;
	protected int layoutId;
	/** The position of the item being bound. */
	protected int position;

	public BaseListAdapter(Context context, List<T> list, int layoutId) {
		this.context = context;
		this.list = list;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		this.position = position;
		bindItem(holder, getItem(position), position);
		return convertView;
	}

	protected ViewHolder createHolder(View convertView) {
		return new ViewHolder(convertView);
	}

	/** Fills the item's views. */
	public void bindItem(ViewHolder holder, T item, int position) {
		convert(holder, item, position);
	}

	public void convert(ViewHolder holder, T item, int position) {
		bindItem(holder, item);
	}

	public void bindItem(ViewHolder holder, T item) {
		convert(holder, item);
	}

	public void convert(ViewHolder holder, T item) {
		bind(holder, item);
	}

	public void bind(ViewHolder holder, T item) {
	}

	public void setData(List<T> list) {
		updateData(list);
	}

	/** Shows another list. */
	public void updateData(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}
}

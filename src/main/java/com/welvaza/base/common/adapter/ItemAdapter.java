package com.welvaza.base.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/** A RecyclerView adapter over a list, each item inflated from one layout and bound by convert. */
public class ItemAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
	protected Context context;
	protected List<T> list;
	private final int layoutId;

	public ItemAdapter(Context context, List<T> list, int layoutId) {
		this.context = context;
		this.list = list;
		this.layoutId = layoutId;
	}

	@Override
	public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new CommonViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
	}

	@Override
	public void onBindViewHolder(CommonViewHolder holder, int position) {
		convert(holder, position, list.get(position));
	}

	@Override
	public int getItemCount() {
		return list == null ? 0 : list.size();
	}

	protected void convert(CommonViewHolder holder, int position, T item) {
		bind(holder, position, item);
	}

	/** The item's views filled, for adapters that bind under this name. */
	protected void bind(CommonViewHolder holder, int position, T item) {
	}
}

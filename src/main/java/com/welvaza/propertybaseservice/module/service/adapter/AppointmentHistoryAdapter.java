/*
 * Binds AppointmentRecord objects to rows of the appointment history layout for a list view.
 * getView either reuses a passed-in row, reading its ViewHolder from the view tag, or inflates a
 * new row and stores a holder there. It then writes the title, remark, result name, formatted
 * creation time and the new badge, and colors the status text by resultCode. getCount and
 * getItemAt treat a null list as empty.
 */
package com.welvaza.propertybaseservice.module.service.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvaza.base.helper.DateUtils;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.service.model.AppointmentRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约预定历史记录的adapter
 */
public class AppointmentHistoryAdapter extends BaseAdapter {

    /** 上下文*/
	private Context context;
	/** 布局加载器 */
	private LayoutInflater inflater = null;
	/** 数据集 */
	private List<AppointmentRecord> items;

	/**
	 * 构造函数
	 * @param context
	 *        上下文
	 * @param items
	 *        数据集
	 */
	public AppointmentHistoryAdapter(Context context, ArrayList<AppointmentRecord> items) {
		this.context = context;
		// The inflater is fetched once here and reused by getView for every new row.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	/**
	 * 获取指定索引的数据项
	 * @param position
	 *        数据item索引
	 * @return item数据模型
	 */
	public AppointmentRecord getItemAt(int position) {
		
		// Returns null only when the list itself is null; the position goes straight to List.get.
		return items == null ? null : items.get(position);
	}

	/**
	 * 预约历史记录view holder
	 */
	final static class ViewHolder {
	    
		/** 标题 */
		TextView titleView;
	    /** 内容*/
		TextView contentView;
	    /** 状态 */
		TextView statusView;
	    /** 时间 */
		TextView timeView;
		/** new标签 */
		ImageView newView;

		/**
		 * 构造函数
		 * 
		 * @param v
		 *        视图
		 */
		public ViewHolder(View v) {
			titleView = (TextView) v.findViewById(AppResources.id.typeTxt);
			contentView = (TextView) v.findViewById(AppResources.id.contentTxt);
			statusView = (TextView) v.findViewById(AppResources.id.status);
			timeView = (TextView) v.findViewById(AppResources.id.time);
			newView = (ImageView) v.findViewById(AppResources.id.iv_new);
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		ViewHolder holder = null;
		if (v != null) {
			// A recycled row carries the holder stored when it was inflated, so findViewById runs
			// only once per row.
			holder = (ViewHolder) v.getTag();
		} else {
			v = inflater.inflate(AppResources.layout.appointment_history_item, parent,
					false);
			holder = new ViewHolder(v);
			v.setTag(holder);
		}
		AppointmentRecord item = items.get(position);
		holder.titleView.setText(item.templateName);
		holder.contentView.setText(item.remark);
		holder.statusView.setText(item.resultName);
		//设置不同状态下的字体颜色
		if ("NODE_DS_CANCEL".equals(item.resultCode) ||"NODE_DS_CLOSE".equals(item.resultCode)
				||"NODE_DS_OVER".equals(item.resultCode)) {
			// The cancel, close and over result codes gray the status text; every other code,
			// including null, uses the normal order status color. Both branches set a color, so a
			// recycled row never keeps its previous color.
			holder.statusView.setTextColor(context.getResources().getColor(AppResources.color.gray3));
		}else{
			holder.statusView.setTextColor(context.getResources().getColor(AppResources.color.order_orderstatus_normal));
		}
		// An empty or null createTime is parsed as 0; any other value must be decimal digits,
		// since Long.parseLong throws NumberFormatException otherwise.
		holder.timeView.setText(DateUtils.formatTimestamp(Long.parseLong(TextUtils.isEmpty(item.createTime) ? "0" : item.createTime), "yyyy-MM-dd HH:mm"));
		// The badge is set to visible or gone on every bind, for the same reason as the color.
		if (item.isNew) {
			holder.newView.setVisibility(View.VISIBLE);
		} else {
			holder.newView.setVisibility(View.GONE);
		}
		
		return v;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

}

/*
 * Binds a list of Activity2 records to list rows, one row per record, showing a thumbnail, the
 * name, a date range and a count followed by 人. getView inflates a row only when no recycled view
 * is given and caches its four child views in a Holder stored as the view tag, so reused rows skip
 * the findViewById lookups. setItems swaps the backing list, and a null list reads as zero rows.
 */
package com.welvaza.communitysocial.module.act.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raltero.framework.imagecache.ImageLoader;

import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.helper.DateUtils;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.act.model.Activity2;

import java.util.List;

/**
 * 活动列表适配器
 */
public class ActivityListAdapter extends BaseAdapter {

	private List<Activity2> items;
	private LayoutInflater inflater;
	private Context context;

	public ActivityListAdapter(Context context, List<Activity2> items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Replaces the list reference only; as with any BaseAdapter, the list view redraws only after
	 * notifyDataSetChanged is called.
	 */
	public void setItems(List<Activity2> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		if (null != items) {
			return items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (null != items)  {
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so an id follows the slot and not the activity when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (null == convertView) {
			convertView = inflater.inflate(CommunitySocialR.LayoutRes.act_listitem, parent, false);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(CommunitySocialR.IdRes.act_img);
			holder.name = (TextView) convertView.findViewById(CommunitySocialR.IdRes.neigh_actname);
			holder.time = (TextView) convertView.findViewById(CommunitySocialR.IdRes.neigh_acttime);
			holder.num = (TextView) convertView.findViewById(CommunitySocialR.IdRes.neigh_actnum);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// A null list or a position outside the list skips all binding, and the row view is
		// returned as it is.
		if (null != items && position >= 0 && items.size() > position) {
			Activity2 activity = items.get(position);

			// 活动图片
			String imgUrl = ApiConfig.picUrl + "/small" + activity.pic;
			int defaultImg = CommunitySocialR.DrawableRes.pic_default_170x120;
			// The thumbnail URL is picUrl, then "/small", then pic exactly as stored, with the
			// 170x120 default drawable passed to the loader.
			ImageLoader.loadImage(context, holder.image, imgUrl, defaultImg);

			// 活动名称
			holder.name.setText(activity.name);

			// 活动时间
			holder.time.setText(DateUtils.toDotDate(activity.startDate) + "-" +  DateUtils.toMonthDay(activity.endDate));

			// 活动人数
			holder.num.setText(String.valueOf(activity.activityNum) + "人");
		}

		return convertView;
	}

	static final class Holder {
		ImageView image;
		TextView name;
		TextView time;
		TextView num;
	}
}

/*
 * Shows each CommunityEntry found by name as its name and city, and replaces the whole list when a
 * new search answers.
 */
package cn.raltero.uhome.module.owner.adapter;

import android.content.Context;

import cn.raltero.uhome.R;
import cn.raltero.uhome.module.owner.model.CommunityEntry;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;

import java.util.List;

/** The communities found: each one's name and city. */
public class CommunityAdapter extends BaseListAdapter<CommunityEntry> {

	public CommunityAdapter(Context context, List communities) {
		super(context, communities, R.layout.owner_choose_community_item);
	}

	/**
	 * Swaps in the new rows through updateData, for example after another 3005 search.
	 */
	public void setData(List communities) {
		updateData(communities);
	}

	@Override
	public void convert(ViewHolder holder, CommunityEntry community) {
		holder.setText(R.id.community_name, community.name);
		holder.setText(R.id.city_name, community.cityName);
	}
}

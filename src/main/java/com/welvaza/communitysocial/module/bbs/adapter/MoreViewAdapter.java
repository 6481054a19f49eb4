/*
 * Binds each related post's title, its content as the channel text, and a counts line built from
 * two string resources.
 */
package com.welvaza.communitysocial.module.bbs.adapter;

import android.content.Context;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.bbs.model.PictorialDetailData;

import java.util.List;

/**
 * More posts to read after a post: each one's title, channel and counts.
 */
public class MoreViewAdapter extends BaseListAdapter<PictorialDetailData.DetailInfo> {
	private final Context context;

	public MoreViewAdapter(Context context, List<PictorialDetailData.DetailInfo> list, int layoutId) {
		super(context, list, layoutId);
		this.context = context;
	}

	@Override
	public void convert(ViewHolder holder, PictorialDetailData.DetailInfo item) {
		holder.setText(CommunitySocialR.IdRes.more_view_title, item.title);
		holder.setText(CommunitySocialR.IdRes.more_view_channel, item.content);
		// The like tip and the comment tip, each filled with its count as text, are joined by a
		// single space.
		holder.setText(CommunitySocialR.IdRes.more_view_counts, context.getString(CommunitySocialR.StringRes.pgc_like_tip, String.valueOf(item.likeCount))
				+ " " + context.getString(CommunitySocialR.StringRes.pgc_comment_tip, String.valueOf(item.commentCount)));
	}
}

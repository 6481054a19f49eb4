/*
 * Binds each BbsComment to a row inflated by the base list adapter from the given layout. The
 * avatar and the level icon load over the network, and the text and counts are set directly. The
 * picture strip gets the comma-split image names. The one listener given at construction is shared
 * by the picture strip, the comment count and the praise count, and each of those text views is
 * tagged with its comment so that one listener can tell the rows apart.
 */
package com.welvaza.communitysocial.module.actmanage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raltero.framework.imagecache.ImageLoader;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.common.view.CustomImageLayout;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.bbs.model.BbsComment;

import java.util.List;

/**
 * The comments on an activity: the author with the level's icon, the words and pictures, and the
 * praise and comment counts. The words, the comment count and the praise carry the comment for the
 * screen's listeners.
 */
public class CommentAdapter extends BaseListAdapter<BbsComment> {
	/**
	 * Shared by every row, and it may be null: MineUploadActivity passes null.
	 */
	private View.OnClickListener clickListener;

	public CommentAdapter(Context context, List<BbsComment> list, int layoutId, View.OnClickListener listener) {
		super(context, list, layoutId);
		clickListener = listener;
	}

	@Override
	public void convert(ViewHolder holder, BbsComment comment) {
		// The avatar path is appended to ApiConfig.picUrl, while the level icon below is loaded
		// from its own URL exactly as given.
		ImageLoader.displayCircle(context, (ImageView) holder.getView(CommunitySocialR.IdRes.user_img),
				ApiConfig.picUrl + comment.userIcon, CommunitySocialR.DrawableRes.headportrait_default_60x60);
		ImageView level = (ImageView) holder.getView(CommunitySocialR.IdRes.user_level);
		// The icon is hidden when the user has no level or no icon URL, so a recycled row never
		// keeps the previous user's badge.
		if (comment.userLevel != null && !TextUtils.isEmpty(comment.userLevel.iconUrl)) {
			level.setVisibility(View.VISIBLE);
			ImageLoader.load(context, level, comment.userLevel.iconUrl, 0);
		} else {
			level.setVisibility(View.GONE);
		}
		holder.setText(CommunitySocialR.IdRes.user_name, comment.nickName);
		TextView title = (TextView) holder.getView(CommunitySocialR.IdRes.quiz_title);
		title.setText(comment.content);
		title.setTag(comment);
		// For example, images "a.jpg,b.jpg" gives two pictures, while a null or empty value gives
		// none rather than one empty name.
		String[] pictures = TextUtils.isEmpty(comment.images) ? new String[0] : comment.images.split(",");
		((CustomImageLayout) holder.getView(CommunitySocialR.IdRes.quiz_pics)).setImages(context, pictures, 3, clickListener, 0);
		TextView commentView = (TextView) holder.getView(CommunitySocialR.IdRes.comment_view);
		commentView.setText(String.valueOf(comment.commentCount));
		commentView.setTag(comment);
		commentView.setOnClickListener(clickListener);
		TextView praiseView = (TextView) holder.getView(CommunitySocialR.IdRes.attion_view);
		praiseView.setText(String.valueOf(comment.praiseCount));
		// Marked selected when praised is above 0; 0 or a negative value shows it unselected.
		praiseView.setSelected(comment.praised > 0);
		praiseView.setTag(comment);
		praiseView.setOnClickListener(clickListener);
	}
}

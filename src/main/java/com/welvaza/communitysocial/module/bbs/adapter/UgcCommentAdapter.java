/*
 * Binds one CommentWithUser per row of a UGC comment list, taking the comment text and community
 * name from its CommentInfo and the avatar and name from its UserInfo. A single click listener
 * from the constructor serves the reply button, the user header and the delete button. Reply and
 * delete carry the whole CommentWithUser as their tag, while the header carries only the UserInfo,
 * so the listener can act on the tag type it needs. Rows written by the logged-in user show delete
 * instead of reply.
 */
package com.welvaza.communitysocial.module.bbs.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raltero.framework.imagecache.ImageLoader;

import com.raltero.view.imageview.CircleImageView;
import com.welvaza.base.common.adapter.CommonViewHolder;
import com.welvaza.base.common.adapter.ItemAdapter;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.common.view.LineSizeTextView;
import com.welvaza.base.user.UserManager;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.ugc.model.CommentInfo;
import com.welvaza.communitysocial.module.ugc.model.CommentWithUser;

import java.util.List;

/**
 * Function: ugc列表适配器
 */
public class UgcCommentAdapter extends ItemAdapter<CommentWithUser> {

	// 事件点击监听
	private View.OnClickListener clickListener;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            上下文
	 * @param listData
	 *            数据源
	 * @param layoutId
	 *            item布局
	 * @param clickListener
	 *            监听件
	 */
	public UgcCommentAdapter(Context context, List<CommentWithUser> listData, int layoutId, View.OnClickListener clickListener) {
		super(context, listData, layoutId);
		// Shared by three views in each row, so the listener must itself tell apart which view was
		// clicked.
		this.clickListener = clickListener;
	}

	@Override
	protected void convert(CommonViewHolder viewHolder, int position, CommentWithUser item) {

		UserInfo user = item.user;
		CommentInfo comment = item.comment;

		/** 定义控件 */
		ImageView replyView = (ImageView) viewHolder.getView(CommunitySocialR.IdRes.ugc_report);// 回复
		ImageView deleteView = (ImageView) viewHolder.getView(CommunitySocialR.IdRes.img_ugc_delete);// 删除
		LineSizeTextView commentView = (LineSizeTextView) viewHolder // 内容
				.getView(CommunitySocialR.IdRes.comment_tv);
		/** 用户信息 */
		LinearLayout headerView = (LinearLayout) viewHolder // 用户信息栏
				.getView(CommunitySocialR.IdRes.comment_header_view);
		CircleImageView userImageView = (CircleImageView) viewHolder // 用户头像
				.getView(CommunitySocialR.IdRes.join_user_icon);
		ImageView userSexImageView = (ImageView) viewHolder // 用户性别
				.getView(CommunitySocialR.IdRes.join_user_sex);
		TextView userNameView = (TextView) viewHolder // 用户名称
				.getView(CommunitySocialR.IdRes.join_user_name);
		TextView communityNameView = (TextView) viewHolder// 小区名称
				.getView(CommunitySocialR.IdRes.community_name);

		/**
		 * 设置控件事件和属性
		 */
		// 回复
		replyView.setTag(item);
		replyView.setOnClickListener(clickListener);
		// 用户信息栏
		headerView.setTag(user);
		headerView.setOnClickListener(clickListener);
		// 删除
		deleteView.setOnClickListener(clickListener);
		deleteView.setTag(item);

		// 隐藏身份标签、等级和时间
		viewHolder.getView(CommunitySocialR.IdRes.join_user_status).setVisibility(View.GONE);// 身份标签
		viewHolder.getView(CommunitySocialR.IdRes.join_user_level).setVisibility(View.GONE);// 等级
		viewHolder.getView(CommunitySocialR.IdRes.time_tv).setVisibility(View.GONE);// 时间显示
		// 内容
		commentView.setText(comment.content);
		// Called right after setText so that the line-size handling works on the new content.
		commentView.refreshLineSize();
		// 用户头像
		ImageLoader.displayIcon(this.context, userImageView, "https://pic.community.example/small" + user.icon,
				CommunitySocialR.DrawableRes.headportrait_default_80x80);
		// 用户名称
		userNameView.setText(user.userName);
		communityNameView.setText(comment.communityName);

		// 是否为用户自己的评论
		if (UserManager.getInstance().getUserInfo().userId.equals(item.user.userId)) {
			// For the user's own comment, reply is hidden and delete is shown. The check above
			// calls equals on the current user's userId, so it needs a logged-in user with a
			// non-null id.
			replyView.setVisibility(View.GONE);
			deleteView.setVisibility(View.VISIBLE);
		} else {
			// Both visibilities are set in each branch so that neither keeps the state left by an
			// earlier bind.
			replyView.setVisibility(View.VISIBLE);
			deleteView.setVisibility(View.GONE);
		}
	}

}

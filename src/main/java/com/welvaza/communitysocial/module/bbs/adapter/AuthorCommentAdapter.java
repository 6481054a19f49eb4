/*
 * Binds one BbsComment per list row for the adapter base class. It shows an identity badge chosen
 * from the comment's authType, the creator name, the comment text, and an avatar loaded from a
 * fixed image host with a default portrait as placeholder. The praise count view is always hidden.
 * The bound comment is stored as a keyed tag on the row view so that a row click handler can read
 * it back.
 */
package com.welvaza.communitysocial.module.bbs.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.raltero.framework.imagecache.ImageLoader;

import com.raltero.view.imageview.CircleImageView;
import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.common.type.AuthType;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.bbs.model.BbsComment;

import java.util.List;

/**
 * Function: 评论用户适配器
 */
public class AuthorCommentAdapter extends BaseListAdapter<BbsComment> {

	/**
	 * Kept for the ImageLoader call in convert, which needs a Context for each image it loads.
	 */
	private Context context;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            上下文
	 * @param listData
	 *            数据源
	 * @param layoutId
	 *            item布局
	 */
	public AuthorCommentAdapter(Context context, List<BbsComment> listData, int layoutId) {
		super(context, listData, layoutId);
		this.context = context;
	}

	@Override
	public void convert(ViewHolder holder, BbsComment comment) {

		ImageView statusView = (ImageView) holder.getView(CommunitySocialR.IdRes.join_user_status);
		// Default authority shows no badge. User, service and official authority each set their
		// own label drawable and make the badge visible.
		if(AuthType.AUTH_DEFAULT.value() == comment.authType){
			statusView.setVisibility(View.GONE);
		}else if(AuthType.AUTH_USER.value() == comment.authType){
			statusView.setImageResource(CommunitySocialR.DrawableRes.label_household);
			statusView.setVisibility(View.VISIBLE);
		}else if(AuthType.AUTH_SERVICE.value() == comment.authType){
			statusView.setImageResource(CommunitySocialR.DrawableRes.label_servicer);
			statusView.setVisibility(View.VISIBLE);
		}else if(AuthType.AUTH_OFFIC.value() == comment.authType){
			statusView.setImageResource(CommunitySocialR.DrawableRes.label_official);
			statusView.setVisibility(View.VISIBLE);
		}

		holder.setText(CommunitySocialR.IdRes.comment_creator, comment.creatorName);
		holder.setText(CommunitySocialR.IdRes.comment_content, comment.content);
		//隐藏点赞数
		holder.getView(CommunitySocialR.IdRes.praise_total).setVisibility(View.GONE);
		//头像
		CircleImageView headerIv = (CircleImageView) holder
				.getView(CommunitySocialR.IdRes.header_icon);
		ImageLoader.displayImage(context, headerIv, "https://pic.community.example"
						+ comment.icon, CommunitySocialR.DrawableRes.headportrait_default_80x80
						);
		// Stored under the comment_creator id as key, because Android requires keyed tags to use a
		// resource id. A click handler must read it back with the same key.
		holder.getConvertView().setTag(CommunitySocialR.IdRes.comment_creator,comment);

	}
}

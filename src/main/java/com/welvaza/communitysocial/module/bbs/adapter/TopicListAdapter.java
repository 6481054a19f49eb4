/*
 * Binds one BbsTopic per row of a topic list: its label in the comment_count view, the browse
 * count and title as text, and a full-width banner image loaded through ImageLoader. The banner is
 * sized on every bind from the screen width read once in the constructor. The row carries the
 * topic as a keyed tag for click handling. Advert and talk topics decorate the label view with a
 * leading icon and a colored tab background.
 */
package com.welvaza.communitysocial.module.bbs.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.raltero.framework.imagecache.ImageLoader;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.bbs.model.BbsTopic;
import com.welvaza.communitysocial.module.bbs.type.TopicType;

import java.util.List;

/**
 * Function: 话题列表适配器
 */
public class TopicListAdapter extends BaseListAdapter<BbsTopic> {

	private Context context;
	// 宽高比例
	private float imageRatio = 0.3125f;
	private int screenWidth = 0;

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
	public TopicListAdapter(Context context, List<BbsTopic> listData, int layoutId) {
		super(context, listData, layoutId);
		this.context = context;
		screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public void convert(ViewHolder holder, BbsTopic item) {
		TextView commentCountText = (TextView) holder
				.getView(CommunitySocialR.IdRes.comment_count);
		commentCountText.setText(item.label);
		holder.setText(CommunitySocialR.IdRes.browse_count,
				String.valueOf(item.browseCount));
		holder.setText(CommunitySocialR.IdRes.pictorial_title,
				String.valueOf(item.title));

		ImageView pictorialImageView = (ImageView) holder
				.getView(CommunitySocialR.IdRes.pictorial_iv);
		// Built fresh on each bind as RelativeLayout.LayoutParams, to match a RelativeLayout
		// parent, using the full screen width and the height derived from the ratio.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, (int) (screenWidth * imageRatio));
		pictorialImageView.setLayoutParams(params);
		// 使用图片加载
		ImageLoader.displayImage(context, pictorialImageView,
				"https://pic.community.example" + item.imageUrl,
				CommunitySocialR.DrawableRes.pic_default_688x320);

		//整体监听
		holder.getConvertView().setTag(CommunitySocialR.IdRes.comment_count, item);

		//分类
		if(TopicType.ADVERT.value() == item.type){
			Drawable advertIcon = context.getResources().getDrawable(CommunitySocialR.DrawableRes.icon_ad);
			// setCompoundDrawables uses the drawable's existing bounds, so the bounds are first
			// set to its minimum size, or the icon would not show.
			advertIcon.setBounds(0, 0, advertIcon.getMinimumWidth(), advertIcon.getMinimumHeight());
			commentCountText.setCompoundDrawables(advertIcon, null, null, null);
			commentCountText.setBackgroundResource(CommunitySocialR.DrawableRes.bg_tab_blue);
		}else if(TopicType.TALK.value() == item.type){
			Drawable advertIcon = context.getResources().getDrawable(CommunitySocialR.DrawableRes.icon_talk);
			advertIcon.setBounds(0, 0, advertIcon.getMinimumWidth(), advertIcon.getMinimumHeight());
			commentCountText.setCompoundDrawables(advertIcon, null, null, null);
			commentCountText.setBackgroundResource(CommunitySocialR.DrawableRes.bg_tab_pink);
		}

	}
}

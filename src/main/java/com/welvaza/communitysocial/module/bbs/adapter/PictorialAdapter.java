/*
 * Fills a two-column grid row for each PictorialInfo: the comment and praise counts and the title
 * as text, the cover picture through ImageLoader, and the info object as a keyed tag on the row.
 * Each bind also resizes the whole row so that two cells plus one margin span the screen width,
 * with the height kept at a fixed ratio to the width.
 */
package com.welvaza.communitysocial.module.bbs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.raltero.framework.imagecache.ImageLoader;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.bbs.model.PictorialInfo;

import java.util.List;

/**
 * Function: 频道适配器
 */
public class PictorialAdapter extends BaseListAdapter<PictorialInfo>  {

	private Context context;
	//宽高比例
	private static float imageAspectRatio = 1.48f;
	private int margin;
	private int screenWidth;

	/**
	 * Constructor
	 * @param context 上下文
	 * @param listData 数据源
	 * @param layoutId item布局
	 */
	public PictorialAdapter(Context context, List<PictorialInfo> listData, int layoutId) {
		super(context, listData, layoutId);
		// Margin and screen width are read once here, so convert does no resource lookups per row.
		margin = context.getResources().getDimensionPixelSize(CommunitySocialR.DimenRes.x5);
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		this.context = context;
	}

	@Override
	public void convert(ViewHolder holder, PictorialInfo info) {
		String comment = String.valueOf(info.commentCount);
		holder.setText(CommunitySocialR.IdRes.comment_count, comment);
		comment = String.valueOf(info.praiseTotal);
		holder.setText(CommunitySocialR.IdRes.praise_count, comment);
		holder.setText(CommunitySocialR.IdRes.pictorial_title, String.valueOf(info.title));

		ImageView pictorialImageView = (ImageView) holder.getView(CommunitySocialR.IdRes.pictorial_iv);
		View itemView = holder.getConvertView();
		//使用图片加载
		ImageLoader.displayImage(context, pictorialImageView, "https://pic.community.example"+info.newPictorialPic, CommunitySocialR.DrawableRes.pictorial_chanle_default_bg);

		//整体监听
		itemView.setTag(CommunitySocialR.IdRes.comment_count,info);

		//图片等比例
		ViewGroup.LayoutParams params = itemView.getLayoutParams();
		// Half of the width left after one margin, then scaled by 1.48. With a 1080px screen and a
		// 10px margin, width is 535 and height is (int)(535*1.48)=791.
		int width = (screenWidth - margin)/2;
		params.height = (int) (width * imageAspectRatio);
		params.width = width;
	}
}

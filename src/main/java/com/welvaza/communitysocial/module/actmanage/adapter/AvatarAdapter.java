/*
 * Fills each row's image view from one list entry: the entry "more" shows a local icon, and any
 * other entry is a picture path loaded round from the picture server.
 */
package com.welvaza.communitysocial.module.actmanage.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.raltero.framework.imagecache.ImageLoader;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.communitysocial.CommunitySocialR;

import java.util.List;

/**
 * The pictures of who signed up, round; the entry "more" shows the more icon.
 */
public class AvatarAdapter extends BaseListAdapter<String> {
	public AvatarAdapter(Context context, List<String> list, int layoutId) {
		super(context, list, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, String image) {
		ImageView avatar = (ImageView) holder.getView(CommunitySocialR.IdRes.user_img);
		// Calling equals on the constant means a null entry does not throw here.
		if ("more".equals(image)) {
			avatar.setImageResource(CommunitySocialR.DrawableRes.icon_more02);
		} else {
			// The path is appended to ApiConfig.picUrl, and the default head portrait shows until
			// the picture loads.
			ImageLoader.displayCircle(context, avatar, ApiConfig.picUrl + image, CommunitySocialR.DrawableRes.headportrait_default_60x60);
		}
	}
}

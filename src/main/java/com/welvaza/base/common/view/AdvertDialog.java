/*
 * Loads the advert's picture from the picture server into the dialog's image. The picture and the
 * close button share one click handler, which tells them apart by id.
 */
package com.welvaza.base.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.raltero.framework.imagecache.ImageLoader;

import com.welvaza.base.AppResource;
import com.welvaza.base.config.ApiConfig;
import cn.raltero.uhome.module.advert.model.AdvertItem;

/**
 * 弹窗广告: an advert's picture over the home screen; a touch on it opens what the advert links
 * to, the close button only closes it.
 */
public class AdvertDialog extends Dialog implements View.OnClickListener {

	private final AdvertItem advertInfo;

	public AdvertDialog(Activity activity, int theme, AdvertItem advertInfo) {
		super(activity, theme);
		this.advertInfo = advertInfo;
		setContentView(AppResource.Layout.advert_dialog);
		ImageView picture = (ImageView) findViewById(AppResource.Id.advert_picture);
		// The full address is the picture server's base with the advert's path appended.
		ImageLoader.display(activity, picture, ApiConfig.picUrl + advertInfo.getPicPath(), AppResource.Drawable2.pic_default_750x374);
		picture.setOnClickListener(this);
		findViewById(AppResource.Id.advert_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog closes first on either button. The link is then used as an intent action,
		// opening whatever screen answers that action; an empty link only closes the dialog.
		dismiss();
		if (v.getId() == AppResource.Id.advert_picture && !TextUtils.isEmpty(advertInfo.getLink())) {
			getContext().startActivity(new Intent(advertInfo.getLink()));
		}
	}
}

/*
 * Shows a full-screen advert picture as soon as the anchor can take a window. It is dismissed
 * after three seconds or at a tap on skip. The picture address is the configured picture server
 * followed by the advert's path. Showing is posted to the anchor because a popup cannot be shown
 * before the anchor's window is attached.
 */
package com.welvaza.base.common.view.popup;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.raltero.framework.imagecache.ImageLoader;

import com.welvaza.base.AppResource;
import com.welvaza.base.config.ApiConfig;
import cn.raltero.uhome.module.advert.model.AdvertItem;

/**
 * 启动广告: an advert over the whole home screen as it opens, with a button to skip it; it closes
 * by itself after three seconds.
 */
public class AdvertSkipPopup extends PopupWindow implements View.OnClickListener {

	/**
	 * Bound to the looper of the thread that builds the popup, for the timed close.
	 */
	private final Handler handler = new Handler();

	public AdvertSkipPopup(Activity activity, AdvertItem advertInfo, final View anchor) {
		// Focusable and full-screen in both directions.
		super(LayoutInflater.from(activity).inflate(AppResource.Layout.advert_skip_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		ImageView picture = (ImageView) getContentView().findViewById(AppResource.Id.advert_picture);
		// The path is appended as it is, so either picUrl or the path must carry the separating
		// slash.
		ImageLoader.display(activity, picture, ApiConfig.picUrl + advertInfo.getPicPath(), AppResource.Drawable2.pic_default_750x374);
		getContentView().findViewById(AppResource.Id.advert_skip).setOnClickListener(this);
		anchor.post(new Runnable() {

			@Override
			public void run() {
				showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
				// The three seconds start when the popup is shown, not when it is built.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// Skip may already have closed the popup; this check avoids a second
						// dismiss.
						if (isShowing()) {
							dismiss();
						}
					}
				}, 3000L);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The pending close task is left in place; it later finds the popup not showing and does
		// nothing.
		dismiss();
	}
}

/*
 * Shows the neighbours' tab guide picture, using GuidePopup's behaviour unchanged.
 */
package cn.raltero.uhome.module.home.widget;

import android.content.Context;

import cn.raltero.uhome.module.home.popup.GuidePopup;

/**
 * 邻里圈引导: the guide shown the first time the neighbours' tab opens.
 */
public class UgcGuidePopup extends GuidePopup {

	public UgcGuidePopup(Context context, int pictureRes) {
		super(context, pictureRes);
	}
}

/*
 * LinearLayout used from XML, through its only constructor that takes attributes. On creation it
 * reads the x16 spacing dimension in pixels and keeps the context. It then gives itself
 * MATCH_PARENT width and WRAP_CONTENT height params. It also exposes the add_image_id resource as
 * a public constant.
 */
package com.welvaza.communitysocial.module.bbs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welvaza.communitysocial.CommunitySocialR.DimenRes;
import com.welvaza.communitysocial.CommunitySocialR.IdRes;

public class CustomCreateImageLayout extends LinearLayout {
	private int spacing; 					// 单元格间距
	private Context context;
	private LinearLayout.LayoutParams layoutParams;
	public static final int addImageId = IdRes.add_image_id;

	public CustomCreateImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		spacing = (int) getResources().getDimensionPixelSize(DimenRes.x16);
		layoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(layoutParams);
	}

}

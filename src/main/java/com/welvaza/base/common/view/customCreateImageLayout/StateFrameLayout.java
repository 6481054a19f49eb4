/*
 * A FrameLayout that also stores an EditableImageLayout.State and an UrlType. The view never reads
 * them itself. They act as tags that other code sets through the setters and reads back later
 * through the getters, and both stay null until set.
 */
package com.welvaza.base.common.view.customCreateImageLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 自定义创建的FrameLayout
 */
public class StateFrameLayout extends FrameLayout {
	private EditableImageLayout.State state;//状态
	private EditableImageLayout.UrlType urlType;//地址类型

	public StateFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StateFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StateFrameLayout(Context context) {
		super(context);
	}

	public EditableImageLayout.State getState() {
		return state;
	}

	public void setState(EditableImageLayout.State state) {
		this.state = state;
	}

	public EditableImageLayout.UrlType getUrlType() {
		return urlType;
	}

	public void setUrlType(EditableImageLayout.UrlType urlType) {
		this.urlType = urlType;
	}
}

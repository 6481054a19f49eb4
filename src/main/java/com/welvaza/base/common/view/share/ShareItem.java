/*
 * A mutable holder that pairs a channel with the icon and label drawn for it.
 */
package com.welvaza.base.common.view.share;

import android.graphics.drawable.Drawable;

/**
 * 分享列表的一项
 *
 */
public class ShareItem {
	
	public ShareChannel channel;
	public Drawable icon;
	public String label;
}

/*
 * Binds one praise or comment row, choosing the sentence by the adapter's type and preferring the
 * fetched profile's name and icon over the message's own sender fields.
 */
package com.welvaza.base.module.message.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.raltero.framework.imagecache.ImageLoader;

import com.welvaza.base.AppResource;
import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.module.message.model.MessageItem;

import java.util.List;

/**
 * The rows of the praises ("LIKE") or comments ("COMMENT") the user got: who, with their picture
 * once the profiles have come, what and when.
 */
public class PraiseCommentAdapter extends BaseListAdapter<MessageItem> {
	private final String type;

	public PraiseCommentAdapter(Context context, List<MessageItem> items, int layoutId, String type) {
		super(context, items, layoutId);
		this.type = type;
	}

	@Override
	public void bindItem(ViewHolder vh, MessageItem item) {
		String name = item.userProfile != null ? item.userProfile.nickName : item.sender;
		// Only the exact text "LIKE" picks the praise sentence; any other type, null included,
		// gets the comment sentence, with the name as its format argument.
		vh.setText(AppResource.Id.praise_name, context.getString("LIKE".equals(type)
				? AppResource.Str.praised_you : AppResource.Str.commented_you, name));
		vh.setText(AppResource.Id.content, item.content);
		vh.setText(AppResource.Id.time, item.createTime);
		// Falls back to the message's sender icon while no profile has come; the last argument is
		// the default head picture handed to ImageLoader.
		ImageLoader.displayIcon(context, (ImageView) vh.getView(AppResource.Id.photo),
				item.userProfile != null ? item.userProfile.icon : item.senderIcon, AppResource.Drawable2.headportrait_default_60x60);
	}
}

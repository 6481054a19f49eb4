/*
 * Fills the message centre's row for one group: title, last message, time and an unread badge. The
 * layout comes from the caller, so it must contain all four ids.
 */
package com.welvaza.base.module.message.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welvaza.base.AppResource;
import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.module.message.model.MessageItem;

import java.util.List;

/**
 * The rows of the message centre: each group's sender, its last message and time, and the count
 * of its unread messages on a red point.
 */
public class CommentMessageAdapter extends BaseListAdapter<MessageItem> {

	public CommentMessageAdapter(Context context, List<MessageItem> items, int layoutId) {
		super(context, items, layoutId);
	}

	@Override
	public void bindItem(ViewHolder vh, MessageItem item) {
		vh.setText(AppResource.Id.message_title, item.title);
		vh.setText(AppResource.Id.message_content, item.content);
		vh.setText(AppResource.Id.message_time, item.createTime);
		TextView unread = (TextView) vh.getView(AppResource.Id.message_unread);
		unread.setText(String.valueOf(item.unread));
		// The badge text is set even at zero but hidden then; a count of 3 shows as "3".
		unread.setVisibility(item.unread > 0 ? View.VISIBLE : View.GONE);
	}
}

/*
 * Binds a MessageItem's title, content and creation time into the shared notice row layout; the
 * system and activity notice adapters reuse this binding unchanged.
 */
package com.welvaza.base.module.message.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.welvaza.base.AppResource;
import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.module.message.model.MessageItem;

import java.util.List;

/**
 * The rows of a list of notices (a service number's, the system's, activities'): title, text and
 * time. displayMode 0 leaves a gap above each row.
 */
public class BaseMessageItemAdapter extends BaseListAdapter<MessageItem> {
	protected int displayMode;

	public BaseMessageItemAdapter(Context context, List<MessageItem> items) {
		super(context, items, AppResource.Layout.message_public_service_item);
	}

	@Override
	public void bindItem(ViewHolder vh, MessageItem item) {
		vh.setText(AppResource.Id.public_service_item_title, item.title);
		vh.setText(AppResource.Id.public_service_item_content, item.content);
		vh.setText(AppResource.Id.public_service_item_time, item.createTime);
	}

	/** HTML text whose links can be followed. */
	protected void setHtmlText(TextView view, String html) {
		// Html.fromHtml turns the markup into styled text with URL spans, and LinkMovementMethod
		// is what makes those spans react to taps; without it the links show but do nothing.
		view.setText(Html.fromHtml(html));
		view.setMovementMethod(LinkMovementMethod.getInstance());
	}
}

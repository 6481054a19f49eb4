/*
 * Inherits the base notice row binding and layout unchanged for system messages.
 */
package com.welvaza.base.module.message.adapter;

import android.content.Context;

import com.welvaza.base.module.message.model.MessageItem;

import java.util.List;

/** The rows of a list of system messages. */
public class SystemMessageAdapter extends BaseMessageItemAdapter {
	public SystemMessageAdapter(Context context, List<MessageItem> items) {
		super(context, items);
	}
}

/*
 * Adds nothing to the base notice adapter: activity and recommendation notices get exactly the
 * base row binding.
 */
package com.welvaza.base.module.message.adapter;

import android.content.Context;

import com.welvaza.base.module.message.model.MessageItem;

import java.util.List;

/** The rows of a list of activity and recommendation notices. */
public class PublicServiceAdapter extends BaseMessageItemAdapter {
	public PublicServiceAdapter(Context context, List<MessageItem> items) {
		super(context, items);
	}
}

/*
 * Builds the same PICTORIAL_DETAIL intent that ChannelDetailActivity and PgcContentFragment build
 * inline, with the item's pgc id under "pictorial_id", and starts it from the given context.
 */
package com.welvaza.communitysocial.module.bbs.util;

import android.content.Context;
import android.content.Intent;

import com.welvaza.communitysocial.module.feed.model.FeedItem;

/**
 * Opens a feed card's post, as the channel's list opens it.
 */
public class PostNavigator {

	public static void open(Context context, FeedItem item) {
		Intent intent = new Intent("cn.raltero.uhome.action.PICTORIAL_DETAIL");
		intent.putExtra("pictorial_id", item.getPgcId());
		context.startActivity(intent);
	}
}

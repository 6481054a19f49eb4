/*
 * Adds nothing to ExchangeAdapter, so the user's own list and wanted list draw the same layout and
 * fields.
 */
package cn.raltero.uhome.module.exchange.adapter;

import android.content.Context;

import cn.weldabex.lib.image.ImageLoader;

import java.util.List;

/** The user's own swaps and those he asked for, shown as the swaps are. */
public class ExchangeListAdapter extends ExchangeAdapter {
	public ExchangeListAdapter(Context context, List items, ImageLoader imageLoader) {
		super(context, items, imageLoader);
	}
}

/*
 * Adds nothing to NeighorHelpAdapter, so these rows look and bind exactly like the neighbours'
 * questions.
 */
package cn.raltero.uhome.module.bbs.adapter;

import android.content.Context;

import cn.weldabex.lib.image.ImageLoader;

import java.util.List;

/** The questions asked about a pictorial, shown as the neighbours' questions are. */
public class PictorialListAdapter extends NeighorHelpAdapter {
	public PictorialListAdapter(Context context, List items, ImageLoader imageLoader) {
		super(context, items, imageLoader);
	}
}

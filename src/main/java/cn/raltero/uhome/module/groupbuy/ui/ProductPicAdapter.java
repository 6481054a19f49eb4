/*
 * Reuses the detail-picture rows, supplying the convenience screen's image loader in place of a
 * fragment's.
 */
package cn.raltero.uhome.module.groupbuy.ui;

import android.content.Context;

import java.util.List;

/** The convenience product's detail pictures, with its screen's image loader. */
class ProductPicAdapter extends PicListAdapter {

	ProductPicAdapter(ConvenienceDetailActivity activity, Context context, List urls) {
		super(context, urls, activity.imageLoader);
	}
}

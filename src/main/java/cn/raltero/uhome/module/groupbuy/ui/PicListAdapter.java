/*
 * Lists picture paths and lets the image loader fetch each one into its row. The loader comes
 * either from the detail fragment or from a caller such as ProductPicAdapter.
 */
package cn.raltero.uhome.module.groupbuy.ui;

import android.content.Context;
import android.widget.ImageView;

import cn.weldabex.lib.image.ImageLoader;
import cn.raltero.uhome.R;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.config.ApiConfig;

import java.util.List;

/** A product's detail pictures, one a row across the list's width. */
class PicListAdapter extends BaseListAdapter<String> {
	/**
	 * Shared with its owner, so images here use that owner's loader and cache.
	 */
	private final ImageLoader imageLoader;

	/**
	 * Takes the fragment's loader at construction, so the fragment must have set it before the
	 * adapter is made.
	 */
	PicListAdapter(ProductDetailPicFragment fragment, Context context, List urls) {
		this(context, urls, fragment.imageLoader);
	}

	PicListAdapter(Context context, List urls, ImageLoader imageLoader) {
		super(context, urls, R.layout.groupbuy_pic_item);
		this.imageLoader = imageLoader;
	}

	@Override
	public void convert(ViewHolder holder, String url) {
		// The path is appended to ApiConfig.picUrl exactly as given, with no separator added; for
		// example a base ending in "/" and "a/b.jpg" are joined directly into one URL.
		imageLoader.displayImage((ImageView) holder.getView(R.id.pic), ApiConfig.picUrl + url);
	}
}

/*
 * setImages clears the layout, then walks the paths, opening a new horizontal row every count
 * pictures and sharing each row's width by weight among its pictures. The shared click listener
 * reads the tagged ImageInfo to learn which picture was touched.
 */
package com.welvaza.base.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.raltero.framework.imagecache.ImageLoader;

import com.welvaza.base.AppResource;
import com.welvaza.base.common.model.ImageInfo;
import com.welvaza.base.config.ApiConfig;

/**
 * A post's pictures in rows of a given count. Each picture has the id TAG_KEY (ITEM_ID) and, under
 * that key, an ImageInfo with all the paths and its own index, for the screen's click listener.
 */
public class CustomImageLayout extends LinearLayout {
	/**
	 * All four names hold the same id, used both as each picture's view id and as its tag key.
	 */
	public static final int TAG_KEY = AppResource.Id.custom_image_item;
	public static final int ITEM_ID = TAG_KEY;
	public static final int IMAGE_VIEW_ID = TAG_KEY;
	public static final int IMAGE_ID = TAG_KEY;

	public CustomImageLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public CustomImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Shows the pictures (paths on the server), count a row; width is the room the rows take,
	 * 0 for the view's own width.
	 */
	public void setImages(Context context, String[] paths, int count, View.OnClickListener listener, int width) {
		removeAllViews();
		LinearLayout row = null;
		for (int i = 0; i < paths.length; i++) {
			// count must be above zero; with count 3 and 7 paths, the rows hold 3, 3 and 1
			// pictures.
			if (i % count == 0) {
				row = new LinearLayout(context);
				addView(row, new LayoutParams(width > 0 ? width : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			ImageView image = new ImageView(context);
			image.setId(TAG_KEY);
			ImageInfo info = new ImageInfo();
			info.imageUrls = paths;
			info.paths = paths;
			info.index = i;
			info.currentIndex = i;
			image.setTag(TAG_KEY, info);
			image.setOnClickListener(listener);
			row.addView(image, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			// One leading slash is dropped before joining with the base address, so "/img/a.jpg"
			// becomes the base plus "img/a.jpg".
			ImageLoader.load(context, image, ApiConfig.baseUrl + paths[i].replaceFirst("^/", ""), AppResource.Drawable2.pic_default_142x142);
		}
		// An empty array hides the layout.
		setVisibility(paths.length > 0 ? VISIBLE : GONE);
	}
}

/*
 * Keeps the post's pictures in a list and rebuilds every child view from that list. This happens
 * whenever the list, the limit or the listener changes. Each picture becomes an equal-width
 * ImageView whose loading is left to the listener. An add cell follows while fewer than maxSize
 * pictures are held. Taps only go to the listener along with the cell's index.
 */
package com.welvaza.base.common.view.customCreateImageLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.base.AppResource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures a new post takes: each shown picture, then an add button while there is room. The
 * screen loads the pictures and answers taps through its ImageOptionListener.
 */
public class EditableImageLayout extends LinearLayout {
	/** Where a picture is: a file on the device or a path on the server. */
	public enum ImageSource {
		LOCAL_FILE, URL
	}

	/** What a tapped cell holds. */
	public enum ImageType {
		IMAGE, ADD
	}

	/** One picture of the post. */
	public static class ImageInfo implements Serializable {
		public ImageSource source;
		public String uri;

		public ImageInfo(ImageSource source, String uri) {
			this.source = source;
			this.uri = uri;
		}
	}

	public interface ImageOptionListener {
		void onLoadImage(ImageView view, String uri, ImageSource imgSource);

		void onImageClick(int index, String uri, ImageType imgType);

		void onAddClick(int index);

		void onImageDelete(int index, String uri);
	}

	/**
	 * The order here is the order of the cells and of the path list. getImageInfos returns this
	 * same list, so changes made through it show only after the next rebuild.
	 */
	private final ArrayList<ImageInfo> images = new ArrayList<ImageInfo>();
	/**
	 * The default limit is nine pictures; it also decides whether the add cell appears.
	 */
	private int maxSize = 9;
	private ImageOptionListener listener;

	public EditableImageLayout(Context context) {
		super(context);
		// Built at once with an empty list, so the add cell shows from the start.
		show();
	}

	public EditableImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		show();
	}

	public void setOnImageViewOptionListener(ImageOptionListener listener) {
		this.listener = listener;
		// Rebuilt so pictures added earlier are now handed to the listener for loading.
		show();
	}

	public void setMaxViewNumber(int maxSize) {
		// A limit below the current count keeps the extra pictures and only hides the add cell; a
		// limit of 0 means there is never an add cell.
		this.maxSize = maxSize;
		show();
	}

	public int getMaxSize() {
		return maxSize;
	}

	/** How many pictures the post has. */
	public int getUrlSize() {
		return images.size();
	}

	public void addImage(String uri, ImageSource source) {
		// At the limit the picture is silently dropped: with maxSize 9 and nine pictures, a tenth
		// call changes nothing.
		if (images.size() < maxSize) {
			images.add(new ImageInfo(source, uri));
			show();
		}
	}

	public List<ImageInfo> getImageInfos() {
		return images;
	}

	public void setImageListsAndShow(List<ImageInfo> list) {
		// Copied first because the caller may pass the very list that getImageInfos returned;
		// otherwise clearing images would empty the source before addAll. Null clears every
		// picture. The limit is not checked here, so a longer list is shown in full without an add
		// cell.
		List<ImageInfo> copy = list != null ? new ArrayList<ImageInfo>(list) : null;
		images.clear();
		if (copy != null) {
			images.addAll(copy);
		}
		show();
	}

	/** The pictures' paths, in order. */
	public List<String> getUploadViewPathList() {
		List<String> paths = new ArrayList<String>();
		for (ImageInfo info : images) {
			paths.add(info.uri);
		}
		return paths;
	}

	private void show() {
		// Every call recreates all cells, so onLoadImage runs again for every picture.
		removeAllViews();
		for (int i = 0; i < images.size(); i++) {
			// index and info are captured for each cell, and they hold only until the next rebuild
			// replaces the cells.
			final int index = i;
			final ImageInfo info = images.get(i);
			ImageView image = new ImageView(getContext());
			// Zero width with weight 1 gives each cell, the add cell included, an equal share of
			// the row.
			addView(image, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			if (listener != null) {
				listener.onLoadImage(image, info.uri, info.source);
			}
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onImageClick(index, info.uri, ImageType.IMAGE);
					}
				}
			});
		}
		if (images.size() < maxSize) {
			// The add cell reports the index the next picture will take, for example 3 when three
			// pictures are shown.
			final int index = images.size();
			TextView add = new TextView(getContext());
			// Every add cell gets the same id from the resources.
			add.setId(AppResource.Id.add_image_id);
			add.setText("+");
			add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onAddClick(index);
					}
				}
			});
			addView(add, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

    /** What a picture frame of the layout is doing, as StateFrameLayout keeps it. */
    public enum State {
    }

    /** Where a picture frame's address points, as StateFrameLayout keeps it. */
    public enum UrlType {
    }
}

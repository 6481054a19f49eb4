/*
 * Renders a card to a bitmap in two hops: a background thread loads every picture named in the
 * data's params, then a post to the main thread inflates the layout and runs bindView, bindImages
 * and onBitmapReady in that order. onPrepare runs first, on the caller's thread, before the worker
 * starts.
 */
package com.welvaza.base.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import cn.raltero.framework.imagecache.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * A card drawn into a picture to share: execute() inflates the card's layout, has the subclass
 * fill it from the data, loads the pictures the data names (its params: key to address) off the
 * main thread, hands them to bindImages and hands the card, drawn at its natural size, to
 * onBitmapReady.
 */
public abstract class CardBase<D extends CardBase.CardData> {
	/** What a card shows; its params name the pictures to load, by key. */
	public interface CardData {
		Map<String, String> getParams();
	}

	protected final Context context;
	private final int layoutId;
	private final D data;

	public CardBase(Context context, int layoutId, D data) {
		this.context = context;
		this.layoutId = layoutId;
		this.data = data;
	}

	protected abstract void bindView(View view, D data);

	protected abstract void bindImages(View view, Map<String, Bitmap> images);

	protected void onPrepare() {
	}

	protected void onBitmapReady(Bitmap bitmap) {
	}

	public void execute() {
		onPrepare();
		// Bound to the main looper, so the posted step runs on the UI thread whichever thread
		// called execute().
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final Map<String, Bitmap> images = new HashMap<String, Bitmap>();
				Map<String, String> params = data.getParams();
				// A null params map loads nothing, and bindImages then receives an empty map.
				if (params != null) {
					for (Map.Entry<String, String> param : params.entrySet()) {
						// Each load blocks only this worker thread, one picture after another,
						// under the same key as in params.
						images.put(param.getKey(), ImageLoader.load(context, param.getValue()));
					}
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						View view = LayoutInflater.from(context).inflate(layoutId, null);
						bindView(view, data);
						bindImages(view, images);
						onBitmapReady(ImageUtils.viewToBitmap(view));
					}
				});
			}
		}.start();
	}
}

/*
 * Wraps Glide for two uses: displayImage fills a view, and loadImage hands a bitmap to a callback.
 * Each call records what it started, the view weakly and the target strongly, so release clears
 * exactly this loader's requests. Requests use the application context, so Glide doesn't stop them
 * along with a screen, and clearing them is up to the owner. pauseWhile and clearCache act on
 * Glide as a whole rather than on one loader.
 */
package cn.weldabex.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.weldabex.lib.util.AppInitializer;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches pictures by URL, caches them (in memory and on disk) and shows them, by Glide. Each
 * loader shows its pictures with its DisplayOptions; release (or cancelAll, clear, recycle) stops
 * the loads it started and lets go of their pictures.
 */
public class ImageLoader {
	/** Hears a picture that loadImage fetched; the bitmap is null when it couldn't be had. */
	public interface Callback {
		void onLoaded(String url, Bitmap bitmap);
	}

	private final DisplayOptions options;
	/**
	 * Weak references, so a loader kept past its screen doesn't keep the views alive; the entries
	 * still pile up until release.
	 */
	private final List<WeakReference<ImageView>> views = new ArrayList<WeakReference<ImageView>>();
	/**
	 * Strong references: the targets carry the callbacks, which stay reachable until release.
	 */
	private final List<Target<?>> targets = new ArrayList<Target<?>>();

	public ImageLoader(DisplayOptions options) {
		this.options = options;
	}

	/** Shows the picture at url in the view; the default drawable stands in while it loads. */
	public void displayImage(ImageView view, String url) {
		// With sampleSize 2 the multiplier is 0.5, so Glide decodes at half the view's size;
		// DiskCacheStrategy.ALL keeps both the source and the resized result on disk.
		DrawableRequestBuilder<String> request = Glide.with(view.getContext().getApplicationContext()).load(url)
				.diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()
				.sizeMultiplier(1f / options.sampleSize);
		if (options.defaultImage != 0) {
			request = request.placeholder(options.defaultImage).error(options.defaultImage);
		}
		// Only AVATAR_IMG crops to fill the view; any other type is scaled to fit whole.
		request = options.imageType == ImageType.AVATAR_IMG ? request.centerCrop() : request.fitCenter();
		if (options.originalSize) {
			// SIZE_ORIGINAL decodes at the picture's own dimensions rather than the view's.
			request = request.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
		}
		views.add(new WeakReference<ImageView>(view));
		// Glide cancels an earlier request on the same view, so a view reused in a list shows only
		// the last url.
		request.into(view);
	}

	public void display(ImageView view, String url) {
		displayImage(view, url);
	}

	/** Fetches the picture at url and hands it to the callback on the main thread. */
	public void loadImage(final Callback callback, final String url) {
		// Uses AppInitializer's context, as there is no view to take one from.
		Context context = AppInitializer.getContext();
		BitmapRequestBuilder<String, Bitmap> request = Glide.with(context).load(url).asBitmap()
				.diskCacheStrategy(DiskCacheStrategy.ALL);
		// The multiplier applies only to a view-sized picture with a sample size above 1; a sample
		// size of 1 loads at full scale.
		if (!options.originalSize && options.sampleSize > 1) {
			request = request.sizeMultiplier(1f / options.sampleSize);
		}
		targets.add(request.into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
				callback.onLoaded(url, bitmap);
			}

			@Override
			public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
				// A failure still reaches the callback, with a null bitmap, so callers must test
				// for null.
				callback.onLoaded(url, null);
			}
		}));
	}

	/** Stops this loader's loads and clears the views it filled. */
	public void release() {
		// Views already collected are skipped; for the rest, Glide.clear cancels the load and
		// frees the bitmap it held for the view.
		for (WeakReference<ImageView> ref : views) {
			ImageView view = ref.get();
			if (view != null) {
				Glide.clear(view);
			}
		}
		views.clear();
		for (Target<?> target : targets) {
			// Clearing a target stops its load, so the callback of an unfinished loadImage doesn't
			// run after release.
			Glide.clear(target);
		}
		targets.clear();
	}

	public void cancelAll() {
		// cancelAll, clear and recycle are the same release under other names.
		release();
	}

	public void clear() {
		release();
	}

	public void recycle() {
		release();
	}

	/** Holds back (true) or lets go on (false) the loads of every loader, as while a list flings. */
	public static void pauseWhile(boolean paused) {
		Context context = AppInitializer.getContext();
		// Without a context nothing is paused or resumed.
		if (context != null) {
			if (paused) {
				Glide.with(context).pauseRequests();
			} else {
				Glide.with(context).resumeRequests();
			}
		}
	}

	/** Empties the memory cache, so that pictures are shown anew from the disk cache or the net. */
	public void clearCache() {
		Context context = AppInitializer.getContext();
		if (context != null) {
			// Glide requires clearMemory on the main thread; the disk cache is left intact.
			Glide.get(context).clearMemory();
		}
	}
}

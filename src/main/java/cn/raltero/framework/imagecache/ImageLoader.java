/*
 * Every display variant goes through request, which builds one Glide request with the placeholder
 * and error drawables, and ends in into(view); most other names just hand on to display. The
 * shaped variants add the Rounded transformation, which draws the bitmap through a shader onto a
 * rounded rectangle or circle. The one blocking load skips views and waits for the full-size
 * bitmap. Glide.with ties each request to the given context's lifecycle.
 */
package cn.raltero.framework.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Shows images from URLs (or local paths) in ImageViews, through Glide: the placeholder while the
 * image loads and when it fails, the image when it has come.
 */
public class ImageLoader {

	public static void display(Context context, ImageView view, String url, int placeholder) {
		// The same drawable shows while loading and on failure.
		request(context, url, placeholder, placeholder).into(view);
	}

	public static void display(Context context, ImageView view, String url, int placeholder, int error) {
		request(context, url, placeholder, error).into(view);
	}

	public static void display(Context context, ImageView view, String url, int placeholder,
			final ImageCallback callback) {
		request(context, url, placeholder, placeholder)
				.listener(new RequestListener<String, GlideDrawable>() {
					@Override
					public boolean onException(Exception e, String model, Target<GlideDrawable> target,
							boolean isFirstResource) {
						// false lets Glide show the error drawable by itself.
						return false;
					}

					@Override
					public boolean onResourceReady(GlideDrawable resource, String model,
							Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
						// Called only after a successful load; a failure reaches no callback.
						if (callback != null) {
							callback.onDone();
						}
						// false lets Glide set the image on the view as usual; true would mean the
						// listener had done so.
						return false;
					}
				}).into(view);
	}

	public static void displayImage(Context context, ImageView view, String url, int placeholder) {
		display(context, view, url, placeholder);
	}

	/** As loadImage: into a Glide target of the view. */
	public static void displayImage(Context context, ImageView view, String url, Target<GlideDrawable> target) {
		loadImage(context, view, url, target);
	}

	/**
	 * The callers give the last number as either of two things: a drawable (a resource id, whose
	 * top byte is its package) shown where the image can't be had, or a corner radius in pixels.
	 */
	public static void displayImage(Context context, ImageView view, String url, int placeholder,
			int errorOrRadius) {
		// For example 16 >>> 24 is 0, so 16 rounds the corners, while an id with a nonzero top
		// byte sets the error drawable. A negative value also has a nonzero top byte and takes the
		// error path; 0 rounds with radius 0.
		if ((errorOrRadius >>> 24) != 0) {
			request(context, url, placeholder, errorOrRadius).into(view);
		} else {
			displayRoundedImage(context, view, url, placeholder, errorOrRadius);
		}
	}

	public static void load(Context context, ImageView view, String url, int placeholder) {
		display(context, view, url, placeholder);
	}

	/** The image itself, waited for: not on the main thread. Null where it can't be had. */
	public static Bitmap load(Context context, String url) {
		try {
			// get() blocks until Glide has the bitmap at its own pixel size; any failure or
			// interruption gives null.
			return Glide.with(context.getApplicationContext()).load(url).asBitmap()
					.into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
		} catch (Exception e) {
			return null;
		}
	}

	public static void loadImage(Context context, ImageView view, String url, int placeholder) {
		display(context, view, url, placeholder);
	}

	/** Loads the image into a Glide target of the view, which decides what to do once it has come. */
	public static void loadImage(Context context, ImageView view, String url, Target<GlideDrawable> target) {
		// No placeholder or error drawable is set here; the target decides what shows.
		Glide.with(context).load(url).into(target);
	}

	public static void displayIcon(Context context, ImageView view, String url, int placeholder) {
		display(context, view, url, placeholder);
	}

	public static void displayLevel(Context context, ImageView view, String url, int placeholder) {
		display(context, view, url, placeholder);
	}

	public static void loadWithPlaceholder(Context context, ImageView view, String url, int placeholder) {
		display(context, view, url, placeholder);
	}

	public static void loadImageWithPlaceholder(Context context, ImageView view, String url,
			int placeholder) {
		display(context, view, url, placeholder);
	}

	/** The image cut to a circle. */
	public static void displayCircle(Context context, ImageView view, String url, int placeholder) {
		request(context, url, placeholder, placeholder)
				.bitmapTransform(new Rounded(context, -1)).into(view);
	}

	public static void displayCircleImage(Context context, ImageView view, String url, int placeholder) {
		displayCircle(context, view, url, placeholder);
	}

	/** The image with corners rounded by radius pixels. */
	public static void displayRoundedImage(Context context, ImageView view, String url,
			int placeholder, int radius) {
		request(context, url, placeholder, placeholder)
				.bitmapTransform(new Rounded(context, radius)).into(view);
	}

	private static DrawableRequestBuilder<String> request(Context context, String url,
			int placeholder, int error) {
		DrawableRequestBuilder<String> request = Glide.with(context).load(url);
		// 0 means none, so that drawable is left unset instead of being passed to Glide.
		if (placeholder != 0) {
			request = request.placeholder(placeholder);
		}
		if (error != 0) {
			request = request.error(error);
		}
		return request;
	}

	/** Rounds the corners; a negative radius cuts the largest centred circle. */
	private static class Rounded extends BitmapTransformation {
		private final int radius;

		Rounded(Context context, int radius) {
			super(context);
			this.radius = radius;
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
			int width = source.getWidth();
			int height = source.getHeight();
			float r = radius;
			if (radius < 0) {
				// For a 300x200 bitmap: size 200, cropped from x 50 and y 0, and r 100, so the
				// round rect drawn below is a full circle.
				int size = Math.min(width, height);
				source = Bitmap.createBitmap(source, (width - size) / 2, (height - size) / 2, size, size);
				width = height = size;
				r = size / 2f;
			}
			// The result keeps the source's size, or the square's side, rather than outWidth and
			// outHeight; ARGB_8888 keeps the corners transparent.
			Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), r, r, paint);
			return result;
		}

		@Override
		public String getId() {
			// The radius is part of the id, so Glide caches circle, 8-pixel and 16-pixel results
			// apart.
			return "cn.raltero.framework.imagecache.Rounded" + radius;
		}
	}
}

/*
 * Checks ImageLoader against a local HTTP server that serves one red 40 by 30 PNG and counts how
 * many times it is fetched. Showing the same URL in a second view must come from the cache without
 * another fetch. A URL the server can't serve must leave the default drawable in place. The server
 * and a bare Activity, used as the context for the views, are made fresh before each test, and the
 * server is stopped after it.
 */
package cn.weldabex.lib.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.raltero.uhome.R;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
	private HttpServer server;
	/**
	 * Atomic because the handler runs on the server's threads while the test reads the count on
	 * its own thread.
	 */
	private final AtomicInteger fetches = new AtomicInteger();
	private String base;
	private Activity activity;

	@Before
	public void startServer() throws Exception {
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] bytes = png.toByteArray();
		// Port 0 lets the system pick a free port, which is read back to build base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/pic.png", exchange -> {
			fetches.incrementAndGet();
			exchange.getResponseHeaders().add("Content-Type", "image/png");
			// The length sent is the exact byte count of the PNG, so the response is sent with a
			// fixed length rather than chunked.
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private ImageView newView() {
		ImageView view = new ImageView(activity);
		// Fixed 40 by 30 layout params give the view a size without a layout pass, and they match
		// the served picture.
		view.setLayoutParams(new ViewGroup.LayoutParams(40, 30));
		return view;
	}

	/**
	 * Tries up to 2000 rounds of 10 ms, about 20 seconds. The sleep lets the loader's background
	 * threads work, and idling the main looper runs what they post back. The assert then fails
	 * with "timed out" if the condition still doesn't hold.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	@Test
	public void aPictureIsFetchedShownAndShownAgainFromTheCache() throws Exception {
		ImageLoader loader = new ImageLoader(new DisplayOptions(R.drawable.radio_unchecked, 1, ImageType.OTHERS_IMG, false));
		ImageView first = newView();
		loader.displayImage(first, base + "/pic.png");
		// A GlideBitmapDrawable in the view tells the loaded picture apart from the resource
		// placeholder.
		waitFor(() -> first.getDrawable() instanceof GlideBitmapDrawable);
		assertEquals(1, fetches.get());

		ImageView second = newView();
		loader.displayImage(second, base + "/pic.png");
		waitFor(() -> second.getDrawable() instanceof GlideBitmapDrawable);
		// The count is still 1 after the second view, so the picture came from the cache; a red
		// pixel at (5, 5) shows it is the served image.
		assertEquals(1, fetches.get());
		assertEquals(Color.RED, ((GlideBitmapDrawable) second.getDrawable()).getBitmap().getPixel(5, 5));
	}

	@Test
	public void aPictureThatCantBeHadLeavesTheDefaultDrawable() throws Exception {
		ImageLoader loader = new ImageLoader(new DisplayOptions(R.drawable.radio_unchecked, 2, ImageType.AVATAR_IMG, false));
		ImageView view = newView();
		// No context matches /missing.png, so the server answers that path with a 404.
		loader.displayImage(view, base + "/missing.png");
		// The placeholder is already in place when displayImage returns, before any fetch has
		// finished.
		Drawable placeholder = view.getDrawable();
		assertEquals(R.drawable.radio_unchecked, shadowOf(placeholder).getCreatedFromResId());
		// the failed fetch puts the default drawable in anew
		waitFor(() -> view.getDrawable() != placeholder);
		// The view now holds a new drawable object, but it is still built from the same default
		// resource.
		assertTrue(view.getDrawable() instanceof BitmapDrawable);
		assertEquals(R.drawable.radio_unchecked, shadowOf(view.getDrawable()).getCreatedFromResId());
	}
}

/*
 * Receives the image loader's result and puts the bitmap into the zoomable view.
 */
package cn.raltero.uhome.common.ui;

import android.content.Context;
import android.graphics.Bitmap;

import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.view.ImageViewTouch;

/**
 * Shows a fetched picture in its zoomable view; a picture that could not be had leaves the view's
 * placeholder.
 */
public class ImageLoadCallback implements ImageLoader.Callback {
    private final ImageViewTouch view;

    /**
     * The context is not kept.
     */
    public ImageLoadCallback(Context context, ImageViewTouch view) {
        this.view = view;
    }

    @Override
    public void onLoaded(String url, Bitmap bitmap) {
        // A null bitmap leaves whatever the view already shows.
        if (bitmap != null) {
            view.setSrcBitmap(bitmap);
        }
    }
}

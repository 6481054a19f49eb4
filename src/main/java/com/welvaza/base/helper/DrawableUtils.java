/*
 * Wraps a Bitmap in a BitmapDrawable, used by ShareHelpPictureHolder to turn a rendered TextView
 * into a span image.
 */
package com.welvaza.base.helper;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * @Description: Drawable和Bitmap转换
 */

public final class DrawableUtils {

    /**
     * 将bitmap装换为Drawable
     *
     * @param bitmap 要转换的bitmap
     */
    public static Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }
}

/*
 * Lets a tab activity ask its hosting parent whether the tab is active and fetch the parent's
 * background bitmap.
 */
package cn.raltero.uhome.module.home.activity;

import android.graphics.Bitmap;

public interface HomeTabCallback {
    boolean isTabActive();
    Bitmap getBackgroundBitmap();
}

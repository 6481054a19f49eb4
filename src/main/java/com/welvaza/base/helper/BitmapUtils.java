package com.welvaza.base.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

public class BitmapUtils {

    /**
     * 截取一个画面内容
     */
    public static Bitmap captureScreen(Activity activity) {
        // The drawing cache must be enabled before getDrawingCache returns a bitmap.
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();

        if (b1 == null)
            return null;

        // 获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is the status bar height, and that strip is cropped off.
        int statusBarHeight = frame.top;

        // The copy must be made before destroyDrawingCache, because b1 belongs to the view's
        // cache.
        Bitmap bitmap = Bitmap.createBitmap(b1, 0, statusBarHeight,
                b1.getWidth(), b1.getHeight() - statusBarHeight);
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);

        return bitmap;
    }

    /**
     * 模糊一个图片
     *
     * @param blurRadius  [1,25]
     */
    public static Bitmap blurBitmap(Context context, Bitmap bmpOriginal, int blurRadius) {
        // Blurs in place, so the returned bitmap is the argument itself. blurRadius must be in
        // [1,25], the range ScriptIntrinsicBlur accepts.
        if (bmpOriginal == null)
            return null;

        // Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(context);

        // Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        // Create the in/out Allocations from the bitmap
        Allocation allIn = Allocation.createFromBitmap(rs, bmpOriginal);
        // The output uses the input's type so that copyTo matches the bitmap's size and format.
        Allocation allOut = Allocation.createTyped(rs, allIn.getType());

        // Set the radius of the blur
        blurScript.setRadius(blurRadius);

        // Perform the Renderscript
        blurScript.setInput(allIn);
        blurScript.forEach(allOut);

        // Copy the result from the out Allocation back into the original bitmap
        allOut.copyTo(bmpOriginal);

        // After finishing everything, we destroy the Renderscript.
        rs.destroy();

        return bmpOriginal;
    }

}

/*
 * Builds the icon bitmaps used by the wheel. Remote images are fetched synchronously through Glide
 * at 100 by 100. If the fetch yields nothing or throws, a resource image is decoded instead.
 * Resource images are decoded directly. Both paths end in scaleBitmap, which resizes uniformly so
 * the longer edge equals the requested size.
 */
package com.welvaza.base.common.view.rotatepanview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutionException;

public class BitmapLoader {

    /**
     * 同步加载网络图片，失败时使用默认资源图片
     */
    public static Bitmap loadBitmap(Context context, String src, int defaultRes) {
        Bitmap bitmap = null;
        try {
            if (context != null) {
                // get() blocks the calling thread until the load finishes; in this view it is
                // reached only from the DataLoader worker.
                bitmap = Glide.with(context).load(src).asBitmap().into(100, 100).get();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // A null result, whether from a caught exception or a skipped load, selects the decoded
        // default resource.
        return bitmap == null ? BitmapFactory.decodeResource(context.getResources(), defaultRes) : bitmap;
    }

    /**
     * 加载在线图片并缩放，失败时使用本地默认图片
     */
    public static Bitmap loadBitmapScaled(Context context, String src, int size, int defaultRes) {
        Bitmap bitmap = loadBitmap(context, src, defaultRes);
        return scaleToSize(bitmap, size);
    }

    /**
     * 加载本地资源图片
     */
    public static Bitmap loadResourceBitmap(Resources res, int id, int size) {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        return scaleToSize(bitmap, size);
    }

    /**
     * 缩放，适配大小
     */
    private static Bitmap scaleToSize(Bitmap bitmap, int size) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        //bytes.length/1024 为压缩后图片的大小(KB)
        int multiple = bytes.length / 1024;

        //缩放图片
        bitmap = scaleBitmap(bitmap, size);
        return bitmap;
    }


    public static Bitmap scaleBitmap(Bitmap srcBitmap, double maxEdge) {
        float width = srcBitmap.getWidth();
        float height = srcBitmap.getHeight();
        float longEdge = Math.max(width, height);
        Matrix matrix = new Matrix();
        // The factor comes from the longer edge. A 200 by 100 source with maxEdge 50 gives 0.25
        // and a 50 by 25 result, so the aspect ratio is kept, and a small source is enlarged
        // rather than only reduced.
        float scaleSize = (float) maxEdge / longEdge;

        matrix.postScale(scaleSize, scaleSize);

        Bitmap bitmap = Bitmap.createBitmap(srcBitmap, 0, 0, (int) width, (int) height, matrix, true);
        return bitmap;
    }
}

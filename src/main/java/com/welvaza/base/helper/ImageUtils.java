/*
 * Converts images between forms: Base64 text to a Bitmap, a Bitmap to a PNG file in
 * FrameworkConfig.imageDir, and a View to its drawing-cache Bitmap. Decode and save failures come
 * back as null or "" rather than exceptions.
 */
package com.welvaza.base.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import cn.raltero.framework.config.FrameworkConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils {

    /**
     * 通过base64位字符串获取Bitmap<br/>
     */
    public static Bitmap decodeBase64(String input) {
        // Null or empty text, bad Base64 and bytes that are not an image all give null.
        if (!TextUtils.isEmpty(input)) {
            try {
                byte[] buf = Base64.decode(input, Base64.DEFAULT);
                return BitmapFactory.decodeByteArray(buf, 0, buf.length);
            } catch (Exception ignore) {
            }
        }

        return null;
    }


    /**
     * 保存图像至本地，同名文件已存在时先删除<br/>
     *
     * @return 返回图像保存路径，失败返回空串<br/>
     */
    public static String saveBitmap(Bitmap bmp) {
        // The name comes from the current milliseconds, so two saves in the same millisecond
        // target one file, and the older one is deleted first.
        String filePath = FrameworkConfig.imageDir + File.separator + System.currentTimeMillis() + ".png";
        if (bmp != null) {
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] buf = bos.toByteArray();
            if (buf != null) {
                final File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                try {
                    // 写入文件
                    final OutputStream stream = new FileOutputStream(file);
                    stream.write(buf);
                    stream.close();
                    // On an IOException the method falls through to the final return and gives "".
                    return filePath;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                return "";
            }
        } else {
            return "";
        }
        return "";
    }

    /**
     * view转bitmap<br/>
     */
    public static Bitmap viewToBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        // Measuring with UNSPECIFIED lets the view take its natural size, and laying it out at the
        // origin gives the drawing cache something to draw; both must come before getDrawingCache.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(),
                view.getMeasuredHeight());
        return view.getDrawingCache(true);
    }
}

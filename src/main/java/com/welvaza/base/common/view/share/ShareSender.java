/*
 * A PopupWindow base that owns the QQ and WeChat API objects and sends WeChat messages off the
 * calling thread. The constructor creates qqApi and wxApi from the context. shareImage() and
 * shareWebpage() each queue a Runnable on ThreadPool's executor. That Runnable builds a
 * WXMediaMessage, puts it into a request with a time-stamped string and the given shareType, and
 * passes it to wxApi.a. compressBitmap() shrinks webpage thumbnails. QqShareListener reports QQ
 * outcomes and records successful shares.
 */
package com.welvaza.base.common.view.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.PopupWindow;

import cn.raltero.framework.thread.ThreadPool;
import com.raltero.view.util.MessageUtils;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.constant.ActionType;
import com.welvaza.base.helper.ActionLogHelper;
import com.welvaza.base.helper.ShareHelper;
import com.welvaza.base.user.ShareRecordStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ShareSender extends PopupWindow {

    /**
     * QqShareListener shows its messages on this context and checks it for BaseActivity.
     */
    public Context context;
    public com.tencent.mm.sdk.f.a_2 wxApi;
    public com.tencent.tauth.c_2 qqApi;

    /**
     * The same id string goes to c_2.a and then to wxApi.a, in that order, right after wxApi is
     * created.
     */
    public ShareSender(Context context) {
        super();
        this.context = context;
        qqApi = com.tencent.tauth.c_2.a("YOUR_QQ_APP_ID", context);
        wxApi = com.tencent.mm.sdk.f.c_2.a(this.context, "YOUR_WECHAT_APP_ID", true);
        wxApi.a("YOUR_WECHAT_APP_ID");
    }

    // 分享图片到微信
    public void shareImage(final int shareType, final Bitmap bitmap) {
        // Runs on a pool thread, so this method returns before anything is sent.
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                WXImageObject imgObj = new WXImageObject(bitmap);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                // The bitmap is recycled on the worker thread after it is wrapped, so the caller
                // must not draw or reuse it afterwards.
                if (bitmap != null) {
                    bitmap.recycle();
                }

                com.tencent.mm.sdk.modelmsg.d_2.a_2 req = new com.tencent.mm.sdk.modelmsg.d_2.a_2();
                // A prefix plus the current millisecond time gives each request its own string,
                // unless two requests start in the same millisecond.
                req.a = "imgObj" + System.currentTimeMillis();
                req.c = msg;
                // In SharePopupWindow the WEICHAT branch passes 0 and the PYQ branch passes 1.
                req.d = shareType;
                wxApi.a(req);
            }
        });

    }

    public void shareWebpage(final int shareType, final String targetUrl, final String title, final String summary, final String imageUrl) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = targetUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = summary;
                WXMediaMessage mWXMediaMessage = msg;
                URL url;
                // The thumbnail is downloaded on this pool thread. A malformed URL or an I/O error
                // is logged and the message is sent without thumbData. The same happens when
                // decodeStream returns null for data it cannot decode.
                try {
                    url = new URL(imageUrl);
                    InputStream inputStream = url.openStream();
                    Bitmap thumb = BitmapFactory.decodeStream(inputStream);
                    if (thumb != null) {
                        // The thumbnail is scaled to 150x150 regardless of aspect ratio, and the
                        // full-size download is recycled at once.
                        Bitmap thumbBitmap = Bitmap.createScaledBitmap(thumb, 150, 150, true);
                        thumb.recycle();
                        // With needRecycle true, compressBitmap also recycles the bitmap it ends
                        // with.
                        msg.thumbData = compressBitmap(thumbBitmap, true);// 设置缩略图
                    }
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                com.tencent.mm.sdk.modelmsg.d_2.a_2 req = new com.tencent.mm.sdk.modelmsg.d_2.a_2();
                req.a = "webpage" + System.currentTimeMillis();
                req.c = mWXMediaMessage;
                req.d = shareType;
                wxApi.a(req);
            }
        });
    }

    // 反复缩小图片，直到PNG数据不超过32KB
    public static byte[] compressBitmap(Bitmap bitmap, boolean needRecycle) {
        int THUMB_SIZE = 32 * 1024;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        byte[] result = output.toByteArray();
        try {
            // ratio is how many times the PNG exceeds 32 KB. Dividing each side by its square root
            // scales the pixel area by 1/ratio. For example, 65536 bytes gives ratio 2, so a
            // 150x150 bitmap becomes 106x106. PNG size does not track area exactly, so the loop
            // repeats on the newest copy until the size is at most 32768 bytes.
            while (result.length > THUMB_SIZE) {
                float ratio = (float) result.length / (float) THUMB_SIZE;
                int newWidth = (int) (float) (bitmap.getWidth() / Math.sqrt(ratio));
                int newHeight = (int) (float) (bitmap.getHeight() / Math.sqrt(ratio));
                Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
                bitmap = newbitmap;

                output.reset();
                newbitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                result = output.toByteArray();
            }
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Recycles whichever bitmap the variable holds at the end: the argument when no scaling
        // pass ran, otherwise the last scaled copy.
        if (needRecycle) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Each of the three callbacks shows one message on context: cancelled, succeeded or failed.
     * Only the success callback does more.
     */
    public class QqShareListener implements com.tencent.tauth.b_2 {

        @Override
        public void a() {
            MessageUtils.show(context, "已取消分享");
        }

        @Override
        public void a(Object response) {
            MessageUtils.show(context, "分享成功");
            // Logging and reporting need a BaseActivity; with any other context only the success
            // message appears.
            if (null != context && context instanceof BaseActivity) {
                ActionLogHelper.logAction(ActionType.SHARE.getValue(), (BaseActivity) context);
                // Each report goes out only when its stored value in ShareRecordStore is
                // non-empty, so either, both or neither may be sent.
                if (!TextUtils.isEmpty(ShareRecordStore.getInstance().getShareInfo().shareCode)) {
                    ShareHelper.sendShareResult((BaseActivity) context);
                }
                if (!TextUtils.isEmpty(ShareRecordStore.getInstance().getShareRecord())) {
                    ShareHelper.sendActivityStats((BaseActivity) context);
                }
            }
        }

        @Override
        public void a(com.tencent.tauth.d_2 e) {
            MessageUtils.show(context, "分享失败");
        }

    }

}

/*
 * Renders a share card. The base class is given a fixed layout and the card data, and bindView
 * fills the background, content text, a formatted title and a QR code bitmap encoded from the QR
 * text. ShareCardData carries these four values and supplies no request parameters.
 */
package com.welvaza.base.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltero.view.zxing.encode.QRCodeEncoder;
import com.welvaza.base.AppResource;

import java.util.Map;

/**
 * @desc 分享生成图片的卡片化view
 */
public abstract class ShareCardView extends CardBase<ShareCardView.ShareCardData> {

    /**
     * Has no setters; the no-arg constructor leaves the strings null and the background 0.
     */
    public static class ShareCardData implements CardData {

        private String qrContent;
        private String title;
        private String content;
        private int backgroundRes;

        public int getBackgroundRes() {
            return backgroundRes;
        }

        public String getQrContent() {
            return qrContent;
        }

        public ShareCardData() {
        }

        /**
         * Argument order is title, content, QR text, background resource.
         */
        public ShareCardData(String title, String content, String qrContext, int bg) {
            this.qrContent = qrContext;
            this.title = title;
            this.content = content;
            this.backgroundRes = bg;
        }

        @Override
        public Map<String, String> getParams() {
            // Returns null rather than an empty map.
            return null;
        }
    }

    public ShareCardView(Context context, ShareCardData cardData) {
        super(context, AppResource.Layout.share_layout_ugc_protal, cardData);
    }

    @Override
    protected void bindView(View view, ShareCardData cardData) {
        // Any exception, such as a failed QR encode, is printed; steps already done stay applied
        // and the rest are skipped.
        try {
            view.findViewById(AppResource.Id.backgroud).setBackgroundResource(cardData.getBackgroundRes());
            ((TextView) view.findViewById(AppResource.Id.topic_content)).setText(cardData.content);
            ((TextView) view.findViewById(AppResource.Id.topic_title)).setText(context.getString(AppResource.Str.topic_share_img_title, cardData.title));
            Resources res = context.getResources();
            // Pixel size from a dimension resource, passed as the size argument of the QR encoder.
            int Smallsize = res.getDimensionPixelSize(AppResource.Dimen.x100);
            Bitmap warterQRCodeBmp = QRCodeEncoder.encodeBitmap(context, cardData.getQrContent(),
                    Smallsize);
            ((ImageView) view.findViewById(AppResource.Id.two_d_code)).setImageBitmap(warterQRCodeBmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void bindImages(View view, Map<String, Bitmap> bitmaps) {

    }
}

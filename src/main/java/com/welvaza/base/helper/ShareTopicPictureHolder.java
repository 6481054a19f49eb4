/*
 * Fills the topic share card: bindView sets the content and title, sizes the picture slot from a
 * width and height encoded in the image URL and draws a QR code, and bindImages places the
 * downloaded picture or a default one. TopicPictureData carries title, content, QR text and the
 * params map holding "imageUrl".
 */
package com.welvaza.base.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltero.view.zxing.encode.QRCodeEncoder;
import com.welvaza.base.AppResource;

import java.util.Map;

/**
 * @Description: topic分享图片
 */

public abstract class ShareTopicPictureHolder extends CardBase<ShareTopicPictureHolder.TopicPictureData> {

    public ShareTopicPictureHolder(Context context, TopicPictureData data) {
        super(context, AppResource.Layout.share_layout_ugc_protal_picture, data);
    }

    @Override
    protected void bindView(View view, TopicPictureData data) {
        // Empty or null content hides the content row.
        if (!TextUtils.isEmpty(data.content)) {
            view.findViewById(AppResource.Id.topic_content).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(AppResource.Id.topic_content)).setText(data.content);
        } else {
            view.findViewById(AppResource.Id.topic_content).setVisibility(View.GONE);
        }

        ((TextView) view.findViewById(AppResource.Id.topic_title))
                .setText(context.getString(AppResource.Str.topic_share_img_title, data.title));

        //动态修改图片高度和宽度，尺寸取自图片地址中的 _宽_高. 部分
        String url = data.params.get("imageUrl");
        int width = 0;
        int height = 0;
        // Default height-to-width ratio of 9:16 when the URL gives no usable size.
        float scale = 9f / 16f;
        int targetWidth = context.getResources().getDimensionPixelSize(AppResource.Dimen.x570);
        int targetHeight = 0;

        // url must not be null. When it has a "_" but no "." after it, or the parts are not
        // numeric, the default ratio is used.
        if (url.indexOf("_") > 0) {
            try {
                // Everything after the first underscore up to the next dot is split on "_":
                // "pic_640_480.jpg" yields 640 and 480, scale 0.75; any other number of parts
                // leaves width 0 and the default ratio.
                String dimensions = url.substring(url.indexOf("_") + 1, url.length());
                dimensions = dimensions.substring(0, dimensions.indexOf("."));
                String[] arrays = dimensions.split("_");
                if (arrays.length == 2) {
                    width = Integer.parseInt(arrays[0]);
                    height = Integer.parseInt(arrays[1]);
                }
            } catch (IndexOutOfBoundsException | NumberFormatException e) {
                width = 0;
            }

            if (width > 0) {
                scale = (float) height / (float) width;
                // The ratio is clamped to between 1:2 and 4:3: "img_1080_1920.png" gives 1.78,
                // capped to 1.3333, and "img_1000_300.png" gives 0.3, raised to 0.5.
                if (scale > 1.3333f) {
                    scale = 1.3333f;
                }
                if (scale <= 1.3333f && scale >= (1f / 2f)) {
                    scale = scale;
                } else {
                    scale = (float) (1f / 2f);
                }
            }
        }

        // Height follows the fixed target width, so with a target width of 570 px and scale 0.75
        // the slot is 427 px tall.
        targetHeight = (int) (targetWidth * scale);

        ImageView subAttachImageView = (ImageView) view.findViewById(AppResource.Id.topic_image);
        // The existing layout params are edited in place rather than replaced.
        subAttachImageView.getLayoutParams().width = targetWidth;
        subAttachImageView.getLayoutParams().height = targetHeight;

        try {
            int size = context.getResources().getDimensionPixelSize(AppResource.Dimen.x100);
            Bitmap twoCode = QRCodeEncoder.createQRCode(context, data.getQrCode(), size);
            ImageView imageView = (ImageView) view.findViewById(AppResource.Id.two_d_code);
            imageView.setImageBitmap(twoCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void bindImages(View view, Map<String, Bitmap> images) {
        // Uses the same "imageUrl" key as bindView; a missing bitmap shows the default picture.
        if (images.get("imageUrl") != null) {
            ImageView imageView = (ImageView) view.findViewById(AppResource.Id.topic_image);
            imageView.setImageBitmap(images.get("imageUrl"));
        } else {
            ImageView imageView = (ImageView) view.findViewById(AppResource.Id.topic_image);
            imageView.setImageResource(AppResource.Drawable2.pic_default_216x120);
        }
    }

    public static class TopicPictureData implements CardBase.CardData {

        private String content;
        private String title;
        private String qrCode;
        private Map<String, String> params;

        /**
         * Arguments come as title then content, unlike the field order.
         */
        public TopicPictureData(String title, String content, String qrCode, Map<String, String> params) {
            this.content = content;
            this.title = title;
            this.qrCode = qrCode;
            this.params = params;
        }

        public String getQrCode() {
            return qrCode;
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }
    }
}

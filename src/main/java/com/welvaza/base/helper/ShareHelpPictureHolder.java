/*
 * Fills the repair-request share card: the holder overrides CardBase's bindView, which writes the
 * texts, contact rows and QR code into the layout, and bindImages, which places the downloaded
 * picture. The leading text is drawn as a button-style badge by rendering an off-screen TextView
 * to a bitmap and inserting it as a DrawableSpan in front of subText. HelpPictureData carries the
 * texts, contact details, QR content and the params map, whose "imageUrl" key bindView checks and
 * bindImages also uses as its bitmap key.
 */
package com.welvaza.base.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltero.view.zxing.encode.QRCodeEncoder;
import com.welvaza.base.AppResource;
import com.welvaza.base.span.DrawableSpan;

import java.util.Map;

/**
 * @Description: 报修分享图片内容
 */

public abstract class ShareHelpPictureHolder extends CardBase<ShareHelpPictureHolder.HelpPictureData> {

    public ShareHelpPictureHolder(Context context, HelpPictureData data) {
        super(context, AppResource.Layout.share_layout_ugc_help_picture, data);
    }

    @Override
    protected void bindView(View view, HelpPictureData data) {

        // params must not be null; only whether a URL is present decides visibility here, and
        // bindImages fills the image.
        if (!TextUtils.isEmpty(data.params.get("imageUrl"))) {
            view.findViewById(AppResource.Id.image).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(AppResource.Id.image).setVisibility(View.GONE);
        }

        // An off-screen TextView, styled with the button background and padding, is built only to
        // be drawn into a bitmap.
        TextView tv = new TextView(context);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setBackgroundResource(AppResource.Drawable2.btn_default_filling_g);
        tv.setTextAppearance(context, AppResource.Style.Txt_1_R_26);
        int padding = context.getResources().getDimensionPixelSize(AppResource.Dimen.x12);
        tv.setPadding(padding, 0, padding, 0);
        tv.setGravity(Gravity.CENTER);
        tv.setText(data.text);

        //input word passed to TextView
        //将文本转换成背景框，贴到文本中
        Bitmap bitmap = ImageUtils.viewToBitmap(tv);
        // viewToBitmap measures tv, so getMeasuredWidth below is only valid after this call.
        Drawable keyFlag = DrawableUtils.toDrawable(bitmap);
        // The badge takes the measured text width but a fixed height from the x36 dimension,
        // regardless of the measured height.
        keyFlag.setBounds(0, 0, tv.getMeasuredWidth(), context.getResources().getDimensionPixelSize(AppResource.Dimen.x36));
        DrawableSpan key = new DrawableSpan(keyFlag);
        String originContent = data.text + " " + data.subText;
        SpannableString str = new SpannableString(originContent);
        // The span covers the first text.length() characters, so the badge replaces the text
        // itself and subText follows after a space: text "ab" and subText "cd" give "ab cd" with
        // the span on 0 to 2.
        str.setSpan(key, 0, data.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView contentView = (TextView) view.findViewById(AppResource.Id.content);
        //进行赋值
        contentView.setText(str);
        //进行联系信息赋值
        View help_card_line = (View) view.findViewById(AppResource.Id.card_line);//联系我
        TextView help_card_name = (TextView) view.findViewById(AppResource.Id.card_contact_name);//联系人
        TextView help_card_contact = (TextView) view.findViewById(AppResource.Id.card_contact);//电话
        // The contact rows are only made visible here, never hidden, so otherwise their visibility
        // comes from the layout; the divider appears when either name or phone is present.
        if (data.contactName != null && !TextUtils.isEmpty(data.contactName)) {
            help_card_line.setVisibility(View.VISIBLE);
            help_card_name.setVisibility(View.VISIBLE);
            help_card_name
                    .setText(String.format(context.getResources().getString(AppResource.Str.help_card_name),
                            data.contactName));
        }
        if (data.contactPhone != null && !TextUtils.isEmpty(data.contactPhone)) {
            help_card_line.setVisibility(View.VISIBLE);
            help_card_contact.setVisibility(View.VISIBLE);
            help_card_contact
                    .setText(String.format(context.getResources().getString(AppResource.Str.help_card_contact),
                            data.contactPhone));
        }
        try {
            int size = context.getResources().getDimensionPixelSize(AppResource.Dimen.x100);
            // A failure to build the QR code is caught, leaving that ImageView as it was.
            Bitmap twoCode = QRCodeEncoder.createQRCode(context, data.qrContent, size);
            ImageView imageView = (ImageView) view.findViewById(AppResource.Id.two_d_code);
            imageView.setImageBitmap(twoCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void bindImages(View view, Map<String, Bitmap> images) {
        // The bitmap is looked up under the same "imageUrl" key that bindView checks in params;
        // without it the default picture is shown.
        if (images.get("imageUrl") != null) {
            ImageView imageView = (ImageView) view.findViewById(AppResource.Id.image);
            imageView.setImageBitmap(images.get("imageUrl"));
        } else {
            ImageView imageView = (ImageView) view.findViewById(AppResource.Id.image);
            imageView.setImageResource(AppResource.Drawable2.pic_default_216x120);
        }
    }

    /**
     * Fields are private but read directly by the enclosing holder; getParams gives the map to
     * CardBase.
     */
    public static class HelpPictureData implements CardBase.CardData {

        private String text;
        private String subText;
        private String contactName;
        private String contactPhone;
        private String qrContent;
        private Map<String, String> params;

        public HelpPictureData(String text, String subText, String contactName, String contactPhone, String qrContent, Map<String, String> params) {
            this.text = text;
            this.subText = subText;
            this.contactName = contactName;
            this.contactPhone = contactPhone;
            this.qrContent = qrContent;
            this.params = params;
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }
    }
}

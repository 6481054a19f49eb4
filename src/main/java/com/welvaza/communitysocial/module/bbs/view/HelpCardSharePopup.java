/*
 * Share popup that renders a help card and offers share buttons for the QQ, WEICHAT and PYQ
 * channels. The constructor stores the card, channels, bitmap and listener, then initView inflates
 * the layout and fills in the image, the title-badged text and the contact lines. addShareChannels
 * then adds one button per channel through addChannelView. Each button stores its channel as a
 * tag, which shareClickListener reads to notify the listener and send the prebuilt shareBitmap
 * through that channel. The close view uses this class's own onClick.
 */
package com.welvaza.communitysocial.module.bbs.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raltero.framework.imagecache.ImageLoader;

import com.raltero.view.util.MessageUtils;
import com.welvaza.base.AppResource;
import cn.raltero.uhome.UHomeApp;
import com.welvaza.base.common.view.LineSizeTextView;
import com.welvaza.base.common.view.share.ShareChannel;
import com.welvaza.base.common.view.share.ShareChannelListener;
import com.welvaza.base.common.view.share.ShareItem;
import com.welvaza.base.common.view.share.ShareSender;
import com.welvaza.base.span.DrawableSpan;
import com.welvaza.base.helper.DrawableUtils;
import com.welvaza.base.helper.ImageUtils;
import com.welvaza.communitysocial.CommunitySocialR.DimenRes;
import com.welvaza.communitysocial.CommunitySocialR.DrawableRes;
import com.welvaza.communitysocial.CommunitySocialR.IdRes;
import com.welvaza.communitysocial.CommunitySocialR.LayoutRes;
import com.welvaza.communitysocial.CommunitySocialR.StringRes;
import com.welvaza.communitysocial.CommunitySocialR.StyleRes;
import com.welvaza.communitysocial.module.bbs.model.HelpCardInfo;

public class HelpCardSharePopup extends ShareSender implements View.OnClickListener {
    private ShareChannel[] channels;
    private HelpCardInfo helpCard;
    private Bitmap shareBitmap;
    private ShareChannelListener shareListener;

    /**
     * The fields must be assigned before initView, because initView reads helpCard and, through
     * addShareChannels, channels.
     */
    public HelpCardSharePopup(Context context, HelpCardInfo helpCard, ShareChannel[] channels, Bitmap shareBitmap, ShareChannelListener shareListener) {
        super(context);
        this.channels = channels;
        this.helpCard = helpCard;
        this.shareBitmap = shareBitmap;
        this.shareListener = shareListener;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.help_card, null);
        setContentView(view);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Fills the full-size popup background with semi-transparent black behind the card.
        ColorDrawable dw = new ColorDrawable(0x80000000);
        setBackgroundDrawable(dw);
        //设置view显示
        ImageView imageView = (ImageView) view.findViewById(IdRes.card_img);
        View imageLine = view.findViewById(IdRes.card_img_bottom);
        LineSizeTextView textView = (LineSizeTextView) view.findViewById(IdRes.card_text);
        View noImgLine = view.findViewById(IdRes.card_text_top);
        View line = view.findViewById(IdRes.card_line);
        TextView nameTv = (TextView) view.findViewById(IdRes.card_contact_name);
        TextView phoneTv = (TextView) view.findViewById(IdRes.card_contact);
        view.findViewById(IdRes.close).setOnClickListener(this);
        // A non-empty imageUrl shows the image and its bottom divider and hides the divider used
        // above the text. An empty or null URL does the reverse.
        if (helpCard.imageUrl != null && !TextUtils.isEmpty(helpCard.imageUrl)) {
            imageView.setVisibility(View.VISIBLE);
            imageLine.setVisibility(View.VISIBLE);
            noImgLine.setVisibility(View.GONE);

            int defaultIcon = AppResource.Drawable2.pic_default_690x460;
            int padding = context.getResources().getDimensionPixelSize(AppResource.Dimen.x10);
            ImageLoader.displayImage(context.getApplicationContext(), imageView, helpCard.imageUrl, defaultIcon, padding);
        } else {
            imageView.setVisibility(View.GONE);
            imageLine.setVisibility(View.GONE);
            noImgLine.setVisibility(View.VISIBLE);
        }

        // helpCard.title must be non-null because title.length() is used below. For example, title
        // "Help" with content "Need a ride" gives "Help Need a ride", and the badge span covers
        // characters 0 to 4.
        String helpText = helpCard.title + " " + helpCard.content;
        SpannableString spannableString = new SpannableString(helpText);
        // This TextView is never added to a layout. It is only rendered to a bitmap, so that the
        // title appears as a rounded badge inside the card text.
        TextView v = new TextView(context);
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(layoutParams);
        v.setBackgroundResource(DrawableRes.btn_default_filling_g);
        v.setTextAppearance(context, AppResource.Style.Txt_1_R_26);

        int padding = (int) context.getResources().getDimensionPixelSize(DimenRes.x12);
        v.setPadding(padding, 0, padding, 0);
        v.setGravity(Gravity.CENTER);
        v.setText(helpCard.title);
        Bitmap bitmap = ImageUtils.viewToBitmap(v);
        Drawable drawable = DrawableUtils.toDrawable(bitmap);
        // The badge is as wide as v's measured width and x36 pixels tall. v is measured nowhere in
        // this method, so its width depends on viewToBitmap having measured it.
        drawable.setBounds(0, 0, v.getMeasuredWidth(), context.getResources()
                .getDimensionPixelSize(DimenRes.x36));
        DrawableSpan span = new DrawableSpan(drawable);
        // The span replaces only the title characters with the badge, leaving the space and
        // content as plain text.
        spannableString.setSpan(span, 0, helpCard.title.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);

        // The line count and both sizes are set on the LineSizeTextView before adjustTextSize is
        // called.
        textView.setTxtLines(3);
        textView.setBigSize(16);
        textView.setSmallSize(13);
        textView.adjustTextSize();

        // Either a contact name or a phone makes the divider line visible. Neither branch hides
        // anything, so when both are empty these views keep the visibility the layout gives them.
        if (helpCard.contactName != null && !TextUtils.isEmpty(helpCard.contactName)) {
            line.setVisibility(View.VISIBLE);
            nameTv.setVisibility(View.VISIBLE);
            nameTv.setText(String.format(context.getResources()
                            .getString(StringRes.help_card_name),
                    helpCard.contactName));
        }
        if (helpCard.contactPhone != null && !TextUtils.isEmpty(helpCard.contactPhone)) {
            line.setVisibility(View.VISIBLE);
            phoneTv.setVisibility(View.VISIBLE);
            phoneTv.setText(String.format(context.getResources()
                    .getString(StringRes.help_card_contact), helpCard.contactPhone));
        }
        LinearLayout lMain = (LinearLayout) view.findViewById(IdRes.share_chanel_layout);

        addShareChannels(lMain);

    }


    /**
     * A null or empty channels array adds no buttons. Only QQ, WEICHAT and PYQ receive an icon and
     * label. Any other channel leaves item.icon null, and addChannelView then dereferences it.
     */
    private void addShareChannels(LinearLayout lMain) {
        if (channels != null && channels.length > 0) {
            for (int i = 0; i < channels.length; i++) {
                ShareItem item = new ShareItem();
                item.channel = channels[i];
                if (item.channel == ShareChannel.SHARE_CHANEL_QQ) {
                    item.icon = context.getResources().getDrawable(
                            AppResource.Drawable2.icon_share_qq);
                    item.label = context.getResources().getString(
                            AppResource.Str.share_to_qq);
                } else if (item.channel == ShareChannel.SHARE_CHANEL_WEICHAT) {
                    item.icon = context.getResources().getDrawable(
                            AppResource.Drawable2.icon_share_wechat);
                    item.label = context.getResources().getString(
                            AppResource.Str.share_to_wx);
                } else if (item.channel == ShareChannel.SHARE_CHANEL_PYQ) {
                    item.icon = context.getResources().getDrawable(
                            AppResource.Drawable2.icon_share_pengyouquan);
                    item.label = context.getResources().getString(
                            AppResource.Str.share_to_pyq);
                }

                addChannelView(item, lMain);
            }
        }
    }


    /**
     * Each button gets layout weight 1, so the buttons share lMain's spare space equally.
     */
    private void addChannelView(ShareItem item, LinearLayout lMain) {
        TextView v = new TextView(context);
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        v.setLayoutParams(layoutParams);
        v.setText(item.label);
        // The bounds must be set here because setCompoundDrawables draws nothing for a drawable
        // without bounds. The intrinsic-bounds variant would not need this step.
        item.icon.setBounds(0, 0, item.icon.getMinimumWidth(),
                item.icon.getMinimumHeight());
        v.setTextAppearance(context, StyleRes.Txt_1_R_20);
        v.setCompoundDrawables(null, item.icon, null, null);
        v.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(AppResource.Dimen.x16));
        v.setOnClickListener(shareClickListener);
        // Stores the channel on the button so shareClickListener can tell which button was
        // pressed.
        v.setTag(item.channel);
        v.setGravity(Gravity.CENTER_HORIZONTAL);
        lMain.addView(v);
    }

    /**
     * Set by the field initializer, which runs before the constructor body calls initView. So
     * addChannelView never installs a null listener.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Without a bitmap, no channel can share. The popup stays open, shows "分享失败，请重试" and
            // skips the listener callback.
            if (shareBitmap == null) {
                MessageUtils.show(context, "分享失败，请重试");
                return;
            }

            ShareChannel tag = (ShareChannel) v.getTag();

            // The listener hears about the chosen channel before any availability check. It is
            // called even when the WeChat branches then report that WeChat is not installed.
            if (shareListener != null) {
                shareListener.onChannelSelected(tag);
            }

            if (tag == ShareChannel.SHARE_CHANEL_WEICHAT) {
                if (wxApi.a()) {
                    // The WEICHAT path passes 0 to shareImage, while the PYQ path below passes 1.
                    shareImage(0, shareBitmap);
                } else {
                    MessageUtils.show(context, "微信应用还未安装");
                }
            } else if (tag == ShareChannel.SHARE_CHANEL_PYQ) {
                if (wxApi.a()) {
                    // The PYQ share goes ahead only when c() returns a value at or above the
                    // threshold. A lower value shows the unsupported-version message instead.
                    int supportApi = wxApi.c();
                    // lowest WeChat API level that supports sharing to the timeline
                    if (supportApi >= 553779201) {
                        shareImage(1, shareBitmap);
                    } else {
                        MessageUtils.show(context, "您的微信版本不支持分享到朋友圈");
                    }
                } else {
                    MessageUtils.show(context, "微信应用还未安装");
                }
            } else if (tag == ShareChannel.SHARE_CHANEL_QQ) {
                Bundle params = new Bundle();
                // The bitmap is written to a local file first because the QQ request takes a file
                // path. An empty path returns early, so the popup stays open.
                String imagePath = ImageUtils.saveBitmap(shareBitmap);
                if (TextUtils.isEmpty(imagePath)) {
                    return;
                }
                // request type 5: share a local image to QQ
                params.putInt("req_type", 5);
                params.putString("imageLocalUrl", imagePath);
                params.putString("appName", UHomeApp.getInstance().getResources().getString(AppResource.Str.app_name));

                // Casts context to Activity, so the QQ channel requires the popup to be built with
                // an Activity context.
                qqApi.a((Activity) context, params,
                        new QqShareListener());
            }
            // Reached after the WeChat branches, after the QQ branch and for any other tag,
            // including after the not-installed messages. It is skipped only by the two early
            // returns above.
            dismiss();
        }
    };

    @Override
    public void onClick(View v) {

        // Only the close view is registered with this listener; the share buttons use
        // shareClickListener.
        if (v.getId() == IdRes.close) {
            dismiss();
        }

    }

}

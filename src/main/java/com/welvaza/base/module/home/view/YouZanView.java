/*
 * Shows one MenuItem as a banner image and opens that item's home entry through IntentRouter when
 * the image is tapped. Only the four-argument constructor builds the content; the attribute
 * constructor leaves context and item unset and adds no views.
 */
package com.welvaza.base.module.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.raltero.framework.imagecache.ImageLoader;

import com.welvaza.base.AppResource;
import com.welvaza.base.base.BaseNetRequestLinearLayout;
import com.welvaza.base.helper.ImageLayoutHelper;
import com.welvaza.base.helper.IntentRouter;
import com.welvaza.base.module.home.model.MenuItem;

public class YouZanView extends BaseNetRequestLinearLayout implements View.OnClickListener {
    private Context context;
    private MenuItem item;

    public YouZanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouZanView(Context context, MenuItem item, int screenW, int screenH) {
        super(context);
        this.context = context;
        this.item = item;
        buildView(screenW, screenH);
    }

    private void buildView(int screenW, int screenH) {
        View youZanView = LayoutInflater.from(context).inflate(AppResource.Layout.you_zan_view, null);
        // ImageLayoutHelper sizes the image from the screen width and height, with the screen
        // width also passed as the target width.
        ImageLayoutHelper.LayoutSize imgLayoutSize = ImageLayoutHelper.getLayoutSize(screenW,
                screenH,
                screenW,
                context);
        LinearLayout.LayoutParams pramams = new LinearLayout.LayoutParams(imgLayoutSize.width, imgLayoutSize.height);
        ImageView showImage = (ImageView) youZanView.findViewById(AppResource.Id.you_zan_img);
        showImage.setLayoutParams(pramams);
        // The image URL is a fixed host prefix plus iconUrl, loaded with a 750x180 placeholder.
        String imageUrl = "https://pic.example" + item.iconUrl;
        ImageLoader.displayImage(context, showImage, imageUrl, AppResource.Drawable2.pic_default_750x180);
        showImage.setOnClickListener(this);

        addView(youZanView);
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        // Only the banner image is registered with this listener; the id check keeps any other
        // view from triggering navigation.
        if (AppResource.Id.you_zan_img == vid) {
            IntentRouter.openHomeEntry(context, item);
        }
    }
}

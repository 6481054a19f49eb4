/*
 * Shows a guide image from a fixed path under ApiConfig.baseUrl, with a back button that closes
 * the screen. onCreate sets the layout, wires the button, then starts two loads of the same URL.
 * ImageLoader.display draws the image into the view, while ImageLoadThread fetches the bitmap in
 * the background and posts it as message 100 to ImageHandler. On the main thread the handler sizes
 * the ImageView from the bitmap's dimensions. The handler holds the activity weakly and skips
 * messages once it is gone.
 */
package com.welvaza.communitysocial.module.ugc.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.helper.ImageLayoutHelper;
import com.welvaza.communitysocial.CommunitySocialR;

import cn.raltero.framework.imagecache.ImageCallback;
import cn.raltero.framework.imagecache.ImageLoader;

import java.lang.ref.WeakReference;

/**
 * Description: 邻居圈玩法说明Activity
 */
public class NeighbourStrategyActivity extends BaseActivity implements View.OnClickListener
{
    private ImageView strategyImage;
    /**
     * Built once per instance; both loaders use this exact string.
     */
    private final String imageUrl = ApiConfig.baseUrl + "picture/2019/pic_guide@2x.png";
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there,
     * where views may be changed.
     */
    private ImageHandler handler = new ImageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(CommunitySocialR.LayoutRes.ugc_strategy_activity);
        // Must follow setContentView, since findViewById needs the inflated layout;
        // loadStrategyImage then relies on strategyImage being set.
        initViews();
        loadStrategyImage();
    }

    private void initViews()
    {
        //初始化图片控件，TITLE文本，关闭按钮
        strategyImage = (ImageView) findViewById(CommunitySocialR.IdRes.ugc_strategy_img);
        // This button doubles as the title: it shows the guide string and finishes the activity
        // when clicked.
        Button backButton = (Button) findViewById(CommunitySocialR.IdRes.LButton);
        backButton.setText(getResources().getString(CommunitySocialR.StringRes.ugc_strategy));
        backButton.setOnClickListener(this);
    }


    private void loadStrategyImage()
    {
        // The thread and display run independently, so the resize from ImageHandler can land
        // before or after the image is drawn.
        new ImageLoadThread().start();
        ImageLoader.display(this, strategyImage, imageUrl, 0, new ImageCallback() {
            @Override
            public void onDone() {
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // Only the back button uses this listener, so other ids do nothing.
        if (v.getId() == CommunitySocialR.IdRes.LButton)
        {
            finish();
        }
    }

    public class ImageLoadThread extends Thread
    {
        @Override
        public void run()
        {
            super.run();
            Bitmap bitmap;
            // Blocking load runs on this worker thread, off the UI thread.
            bitmap = ImageLoader.load(NeighbourStrategyActivity.this, imageUrl);
            // The message comes from Android's pool; what 100 is the only code ImageHandler acts
            // on.
            Message msg = Message.obtain();
            msg.what = 100;
            msg.obj = bitmap;
            handler.sendMessage(msg);

        }
    }

    private class ImageHandler extends Handler
    {

        /**
         * Lets the activity be collected while a message is still queued; get() then returns null
         * and the message is dropped.
         */
        private final WeakReference<NeighbourStrategyActivity> activityRef;

        private ImageHandler(NeighbourStrategyActivity activity)
        {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            NeighbourStrategyActivity activity = activityRef.get();
            if(null != activity)
            {
                if(100 == msg.what)
                {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    // The bitmap width is passed again as the third argument; a 750 by 1500 bitmap
                    // gives getLayoutSize(750, 1500, 750, activity).
                    ImageLayoutHelper.LayoutSize size = ImageLayoutHelper.getLayoutSize(bitmap.getWidth(), bitmap.getHeight(), bitmap.getWidth(), NeighbourStrategyActivity.this);
                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(size.width, size.height);
                    // New params replace those from the layout file and trigger a relayout at the
                    // computed size.
                    strategyImage.setLayoutParams(layoutParam);
                }
            }
        }
    }
}

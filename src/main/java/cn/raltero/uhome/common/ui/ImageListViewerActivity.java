/*
 * Shows a full-screen pager of zoomable images with a "current/total" indicator. onCreate reads
 * the image paths and starting index from the Intent, and createImageViews turns each path into an
 * ImageViewTouch. Server images load asynchronously through the shared ImageLoader, while local
 * files load synchronously. An ImagePagerAdapter shows that list, onPageSelected keeps the
 * indicator in step with swiping, and onDestroy releases the loader.
 */
package cn.raltero.uhome.common.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.util.ImageUtil;
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.view.ImageViewTouch;
import cn.raltero.uhome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览器[支持图库多张图片浏览]
 */

public class ImageListViewerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private TextView pageIndicator;
    /**
     * One loader serves every server image on this screen, and it is released in onDestroy, so it
     * must not be used after the activity is destroyed.
     */
    private ImageLoader imageLoader = new ImageLoader(new DisplayOptions(R.drawable.researchdetail_pic_default, 1, ImageType.OTHERS_IMG,
            true));
    private String[] imagePaths;
    private boolean imageFromServer = false; // 图片是否为服务端的图片
    private int currentIndex = 0; // 图片的当前索引

    /**
     * 创建ViewPager中需要的ImageViewTouch控件
     * 
     * @param paths
     */
    private List<ImageViewTouch> createImageViews(String[] paths) {
        // Stays null when paths is null or empty, so in that case the adapter receives null
        // instead of an empty list.
        List<ImageViewTouch> imageViewTouchLists = null;

        if (paths != null && paths.length > 0) {
            imageViewTouchLists = new ArrayList<ImageViewTouch>();
            ImageLoadCallback imageLoadCallback = null;
            ImageViewTouch imageViewTouch = null;
            for (String path : paths) {
                imageViewTouch = new ImageViewTouch(this);
                // imageFromServer is set by onCreate from the Intent before this method is called,
                // and calling the method earlier would treat every path as a local file.
                if (imageFromServer) {
                    // 如果图片为服务端的图片，则需要调用ImageLoader来显示图片
                    imageLoadCallback = new ImageLoadCallback(this, imageViewTouch);
                    // Each callback holds the view it fills, so each page gets its own callback,
                    // and the image arrives after this method returns.
                    imageLoader.loadImage(imageLoadCallback, path);
                } else {
                    // 直接从本地加载
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    // A positive degree from ImageUtil.getRotateDegree rotates the decoded bitmap
                    // by that amount before display, and zero or less leaves it as decoded.
                    int degree = ImageUtil.getRotateDegree(path);
                    if(degree > 0){
                    	bitmap = ImageUtil.rotateBitmap(degree, bitmap);
                    }
                    imageViewTouch.setSrcBitmap(bitmap);
                }
                imageViewTouchLists.add(imageViewTouch);
            }
        }

        return imageViewTouchLists;
    }

    /**
     * 创建当前Activity View
     * 
     * @param savedInstanceState
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_list_viewer_layout);

        // 加载ViewPager和ViewPager的分页指示TextView
        this.viewPager = (ViewPager) findViewById(R.id.image_list_viewer_pager);
        this.pageIndicator = (TextView) findViewById(R.id.image_list_viewer_currentPage);
        // 设置ViewPager分页改变后的监听事件
        this.viewPager.setOnPageChangeListener(this);

        // 获取Intent传递过来的参数
        this.imageFromServer = getIntent().getBooleanExtra("image_from_server", false);
        this.currentIndex = getIntent().getIntExtra("image_current_index", 0);
        String imageStringPath = getIntent().getStringExtra("image_string_path");
        ArrayList<String> imageListPath = getIntent().getStringArrayListExtra("image_list_path");

        // 初始化Image路径
        if (!StringUtil.isEmpty(imageStringPath)) {
            // The sources are tried in order: a comma-separated string, then a string list, then a
            // string array. For example, "a.jpg,b.jpg" gives two pages even when the other extras
            // are also set.
            this.imagePaths = imageStringPath.split(",");
        } else if (imageListPath != null && imageListPath.size() > 0) {
            this.imagePaths = new String[imageListPath.size()];
            imageListPath.toArray(imagePaths);
        } else {
            this.imagePaths = getIntent().getStringArrayExtra("image_array_path");
        }

        // 设置ViewPager的分页视图
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, createImageViews(imagePaths));
        this.viewPager.setAdapter(adapter);
        // currentIndex is zero-based while the indicator is one-based, so index 2 of five images
        // shows "3/5".
        this.viewPager.setCurrentItem(this.currentIndex);
        this.pageIndicator.setText((this.currentIndex + 1) + "/" + imagePaths.length);
    }

    protected void onDestroy() {
        super.onDestroy();
        this.imageLoader.release();
    }

    /**
     * 在View页处于手势拖动状态时调用
     * @param position
     * @param positionOffset
     * @param positionOffsetPixels
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * 在View页新加载后调用
     * @param position 当前分页索引
     */
    public void onPageSelected(int position) {
        // 设置分页
        pageIndicator.setText((position + 1) + "/" + imagePaths.length);
    }

    public void onPageScrollStateChanged(int status) {
    }
}

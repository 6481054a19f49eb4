/*
 * Lays out a list of AdvertItem objects as rows of images sized from the screen width. Items of
 * type 1 or 5 are squares one third of the screen wide, up to three to a row. Any other type fills
 * a row of its own, three times as wide as it is tall. setItems rebuilds every child on each call
 * and hides the view for a null or empty list; all image views share one
 * AutoModuleItemClickListener built with this layout.
 */
package cn.raltero.uhome.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.advert.model.AdvertItem;

import java.util.List;

/**
 * 广告自动布局
 * 
 */
public class AutoModuleLinearlayout extends LinearLayout {
    
    List items;
    /**
     * 2dp in pixels, for example 4 at a density of 2.
     */
    private int itemPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources()
            .getDisplayMetrics());
    private LinearLayout.LayoutParams squareItemParams;
    private LinearLayout.LayoutParams wideItemParams;
    private LinearLayout.LayoutParams rowLayoutParams;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    View.OnClickListener itemClickListener = new AutoModuleItemClickListener(this);
    
    /**
     * 添加一行
     */
    private LinearLayout addRow() {
        LinearLayout rowLayout = new LinearLayout(getContext());
        rowLayout.setLayoutParams(rowLayoutParams);
        addView(rowLayout);
        return rowLayout;
    }
    
    public AutoModuleLinearlayout(Context context) {
        super(context);
        initLayoutParams(context);
    }
    
    public AutoModuleLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutParams(context);
    }
    
    /**
     * All sizes come from the screen width: at 1080 px a square is 360 by 360, and a wide item and
     * each row are 1080 by 360.
     */
    private void initLayoutParams(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        
        squareItemParams = new LinearLayout.LayoutParams(screenWidth / 3, screenWidth / 3);
        wideItemParams = new LinearLayout.LayoutParams(screenWidth, screenWidth / 3); // 长宽比为3:1
        rowLayoutParams = new LinearLayout.LayoutParams(screenWidth, screenWidth / 3);
        

        inflater = LayoutInflater.from(getContext());
    }
    
    /**
     * 设置ITEM
     * @param items
     */
    public final void setItems(List items, ImageLoader mImageLoader) {
        // The loader is replaced on every call, before the empty check; when none is passed in, a
        // new ImageLoader is built here.
        if (mImageLoader == null) {
            this.imageLoader = new ImageLoader(new DisplayOptions(R.drawable.ad_default_688x180_small,
                    1, ImageType.AVATAR_IMG, false));
        } else {
            this.imageLoader = mImageLoader;
        }
        if (items == null || items.size() <= 0) {
            // 没有数据时隐藏
            this.removeAllViews();
            this.setVisibility(View.GONE);
            return;
        }
        this.items = items;
        this.removeAllViews();
        this.setVisibility(View.VISIBLE);
        this.setOrientation(LinearLayout.VERTICAL);
        LinearLayout currentLayout = null;
        int index = 0;
        int squareCount = 0;// 当前行已放置的方格数
        AdvertItem item;
        for (Object obj : items) {
            // Every element must be an AdvertItem, or the cast fails.
            item = (AdvertItem) obj;
            // Inflated against this layout for its layout params but not attached, since the view
            // is added to the current row below.
            View view = inflater.inflate(R.layout.gridview_item, this, false);
            RelativeLayout itemLayout = (RelativeLayout) view.findViewById(R.id.layout);
            ImageView imageView = (ImageView) view.findViewById(R.id.itemImg);
            // The tag holds the item's position in items, under its own key, as the image loader
            // tags the view too.
            imageView.setTag(R.id.advert_item, index);
            imageView.setOnClickListener(itemClickListener);
            imageLoader.displayImage(imageView, item.getImageUrl());
            // 类型不是1或5时独占一行显示为长条，否则按方格每行最多三个排列
            if (!(item.getType() == 1) && !(item.getType() == 5)) {
                itemLayout.setLayoutParams(wideItemParams);
                currentLayout = addRow();
                view.setPadding(0, itemPadding, 0, itemPadding);
                squareCount = 0;
            } else {
                itemLayout.setLayoutParams(squareItemParams);
                // squareCount counts squares in the current row: 0 opens a row, 1 and 2 join it,
                // and 3 opens a new row and restarts at 1. For types 1,1,1,1,2,1 the rows are
                // three squares, one square, the wide item and one square, as a wide item resets
                // the count to 0.
                if (squareCount == 0) {
                    currentLayout = addRow();
                    view.setPadding(0, itemPadding, itemPadding, itemPadding);
                    squareCount++;
                } else if (squareCount > 0 && squareCount < 3) {
                    view.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
                    squareCount++;
                } else {
                    currentLayout = addRow();
                    view.setPadding(itemPadding, itemPadding, 0, itemPadding);
                    squareCount = 1;
                }
            }
            
            currentLayout.addView(view);
            index++;
        }
    }
    

}

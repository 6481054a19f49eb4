/*
 * Sets one column and tag 20008 on the grid the base constructor built during super, so
 * contentView must already be a GridView here.
 */
package com.welvaza.base.module.home.view;

import android.content.Context;
import android.widget.GridView;

/**
 * 图片轮播: the menu grid of widget 20008, 1 a row
 */
public class BannerListView extends ServiceGridView {

    public BannerListView(Context context, String tag, String instCode, int type) {
        super(context, tag, instCode, type);
        ((GridView) contentView).setNumColumns(1);
        contentView.setTag("20008");
    }
}

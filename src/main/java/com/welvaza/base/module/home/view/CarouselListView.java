/*
 * A four-column service grid tagged 20099, set on the contentView that exists once the super
 * constructor returns.
 */
package com.welvaza.base.module.home.view;

import android.content.Context;
import android.widget.GridView;

/**
 * 轮播图标菜单: the menu grid of widget 20099, 4 a row
 */
public class CarouselListView extends ServiceGridView {

    public CarouselListView(Context context, String tag, String instCode, int type) {
        super(context, tag, instCode, type);
        ((GridView) contentView).setNumColumns(4);
        contentView.setTag("20099");
    }
}

/*
 * A five-column service grid tagged 20007, configured on the GridView the base constructor has
 * just created.
 */
package com.welvaza.base.module.home.view;

import android.content.Context;
import android.widget.GridView;

/**
 * 横滑图标菜单: the menu grid of widget 20007, 5 a row
 */
public class IconListView extends ServiceGridView {

    public IconListView(Context context, String tag, String instCode, int type) {
        super(context, tag, instCode, type);
        ((GridView) contentView).setNumColumns(5);
        contentView.setTag("20007");
    }
}

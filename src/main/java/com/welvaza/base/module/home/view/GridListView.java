/*
 * A two-column service grid tagged 20011; columns and tag are applied right after super has built
 * the view.
 */
package com.welvaza.base.module.home.view;

import android.content.Context;
import android.widget.GridView;

/**
 * 磁贴菜单: the menu grid of widget 20011, 2 a row
 */
public class GridListView extends ServiceGridView {

    public GridListView(Context context, String tag, String instCode, int type) {
        super(context, tag, instCode, type);
        ((GridView) contentView).setNumColumns(2);
        contentView.setTag("20011");
    }
}

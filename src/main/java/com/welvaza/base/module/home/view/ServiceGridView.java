/*
 * Renders menu items as a five-column icon grid, with a title and a red dot in each cell. setData
 * and setItems copy the items into the inherited dataList, which is handed to the adapter, so
 * later calls refresh it through notifyDataSetChanged. createView builds the grid with zero
 * spacing, fixed padding and the inherited bottom margin.
 */
package com.welvaza.base.module.home.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raltero.framework.imagecache.ImageLoader;

import com.raltero.view.scroll.NoScrollGridView;
import com.welvaza.base.AppResource;
import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.module.home.model.MenuItem;

import java.util.List;

/**
 * 宫格图标菜单
 */
public class ServiceGridView extends BaseHomeView<MenuItem> implements AdapterView.OnItemClickListener{

    private NoScrollGridView gridView;
    private ServiceGridAdapter adapter;

    public ServiceGridView(Context context, String tag, String instCode, int type) {
        super(context, tag, instCode, type);
    }

    @Override
    protected View createView(Context context) {
        gridView = new NoScrollGridView(context);
        gridView.setBackgroundColor(context.getResources().getColor(AppResource.Color2.white));
        gridView.setHorizontalSpacing(0);
        gridView.setVerticalSpacing(0);
        // Five fixed columns, with no spacing between cells.
        gridView.setNumColumns(5);
        int padding_h = context.getResources().getDimensionPixelSize(AppResource.Dimen.x23);
        int padding_v = context.getResources().getDimensionPixelSize(AppResource.Dimen.x20);
        gridView.setPadding(padding_h, padding_v, padding_h, padding_v);
        gridView.setSelector(AppResource.Drawable2.white);
        LinearLayout.LayoutParams g_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        g_params.bottomMargin = marginBottom;
        gridView.setLayoutParams(g_params);
        gridView.setTag("30004");
        return gridView;
    }

    public View getView() {
        return gridView;
    }

    public void setItems(List<MenuItem> items){
        // dataList is cleared and refilled in place, and that same list is given to the adapter on
        // first use.
        dataList.clear();
        for (MenuItem item : items){
                dataList.add(item);
        }
        // The adapter is built only once and is attached only when contentView is a
        // NoScrollGridView; later calls just notify it about the refilled list.
        if (adapter == null){
            adapter = new ServiceGridAdapter(context, dataList);
            if (contentView instanceof NoScrollGridView) {
                ((NoScrollGridView)contentView).setAdapter(adapter);
            }
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener){
        // Has no effect until createView has set gridView.
        if (gridView != null){
            gridView.setOnItemClickListener(listener);
        }
    }

    @Override
    public void setData(List<MenuItem> items) {
        setItems(items);
    }

    private class ServiceGridAdapter extends BaseListAdapter<MenuItem>{

        private ServiceGridAdapter(Context context, List<MenuItem> list) {
            this(context, list, AppResource.Layout.row_four_service);
        }

        private ServiceGridAdapter(Context context, List<MenuItem> list, int layout) {
            super(context, list, layout);
        }

        @Override
        public void convert(ViewHolder holder, MenuItem menuItem) {
            TextView grid_textView = (TextView) holder.getView(AppResource.Id.row_two_pic_title);
            ImageView row_sex = (ImageView) holder.getView(AppResource.Id.menu_icon);
            // The red dot is tagged with the item's settingsId and shown only when hasNotice is 1;
            // INVISIBLE keeps the cell layout the same either way.
            View red_point = holder.getView(AppResource.Id.iv_red_point);
            red_point.setTag(menuItem.settingsId);
            if (menuItem.hasNotice.equals("1")){
                red_point.setVisibility(View.VISIBLE);
            } else {
                red_point.setVisibility(View.INVISIBLE);
            }
            grid_textView.setText(menuItem.serviceName);
            // The icon URL is a fixed host prefix plus iconUrl, shown with a 60x60 placeholder
            // drawable.
            ImageLoader.displayImage(context, row_sex, "https://pic.example" + menuItem.iconUrl,
                    AppResource.Drawable2.pic_default_60x60);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}

/*
 * Renders menu items as a horizontally scrolling row of icons, each a quarter of the screen wide,
 * so four fit on screen and the rest scroll. setItems rebuilds the row from scratch and copies the
 * items into the inherited dataList. Click handlers map a child's position back to that list, and
 * the stored listener is rebound after every rebuild.
 */
package com.welvaza.base.module.home.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raltero.framework.imagecache.ImageLoader;
import cn.raltero.framework.util.DimenUtils;

import com.welvaza.base.AppResource;
import com.welvaza.base.module.home.model.MenuItem;

import java.util.List;

/**
 * 横向滚动图标菜单
 */
public class ServiceScrollView extends BaseHomeView<MenuItem> {

    HorizontalScrollView scrollView;
    LinearLayout menuContainer;

    public ServiceScrollView(Context context, String tag, String instCode, int labelType) {
        super(context, tag, instCode, labelType);
    }

    @Override
    protected View createView(Context context) {
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setBackgroundColor(context.getResources().getColor(AppResource.Color2.white));
        LinearLayout.LayoutParams g_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        g_params.bottomMargin = marginBottom;
        scrollView.setLayoutParams(g_params);

        menuContainer = new LinearLayout(context);
        // FrameLayout parameters are used because HorizontalScrollView is a FrameLayout subclass
        // that holds a single child.
        FrameLayout.LayoutParams ma_params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuContainer.setLayoutParams(ma_params);
        menuContainer.setPadding(0, DimenUtils.getPixelSize(context, AppResource.Dimen.x30), 0, DimenUtils.getPixelSize(context, AppResource.Dimen.x30));
        menuContainer.setOrientation(LinearLayout.HORIZONTAL);

        scrollView.addView(menuContainer);
        scrollView.setTag("20010");
        return scrollView;
    }

    public View getView() {
        return contentView;
    }

    public void setItems(List<MenuItem> items) {
        // dataList is refilled in the same order as the children created below, so a child's index
        // is also its item's index in dataList.
        dataList.clear();
        for (MenuItem item : items){
            dataList.add(item);
        }
        // Old children are removed first, so repeated calls do not stack up rows.
        menuContainer.removeAllViews();
        for (MenuItem item : items) {
            View menu = LayoutInflater.from(context).inflate(AppResource.Layout.new_share_menu, null);
            ImageView icon = (ImageView) menu.findViewById(AppResource.Id.menu_icon);
            TextView desc = (TextView) menu.findViewById(AppResource.Id.menu_desc);
            ImageView point = (ImageView) menu.findViewById(AppResource.Id.iv_red_point);
            desc.setText(item.serviceName);

            ImageLoader.displayImage(context, icon, "https://pic.example" + item.iconUrl,AppResource.Drawable2. pic_default_60x60);

            point.setTag(item.settingsId);

            // Unlike the grid, a hidden dot here is GONE and takes no space.
            point.setVisibility("1".equals(item.hasNotice) ? View.VISIBLE : View.GONE);

            // Each item is a quarter of the display width: on a 1080-pixel screen that is 270
            // pixels, so a fifth item starts off screen.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
            menu.setLayoutParams(lp);
            menuContainer.addView(menu);
            // Each child also carries its MenuItem as a tag.
            menu.setTag(item);
        }
        menuContainer.invalidate();

        // New children have no click handler until they are rebound here, if a listener was set
        // earlier.
        if (clickListener != null){
            bindClickListeners(clickListener);
        }
    }

    OnMenuClickListener clickListener;

    /**
     * Binds only the children that already exist; items set later are bound by setItems.
     */
    public void setOnMenuClickListener(OnMenuClickListener l) {
        clickListener = l;
        bindClickListeners(clickListener);
    }

    private void bindClickListeners(final OnMenuClickListener l) {
        for (int i = 0; i < menuContainer.getChildCount(); i++) {
            // index is captured per child, so each handler reports its own position and reads the
            // matching dataList entry at click time.
            final int index = i;
            View child = menuContainer.getChildAt(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    l.onMenuClick(index, menuContainer.getChildAt(index), dataList.get(index));
                }
            });
        }
    }

    @Override
    public void setData(List<MenuItem> items) {
        setItems(items);
    }

    public interface OnMenuClickListener {
        void onMenuClick(int index, View child, Object data);
    }
}

/*
 * Serves a fixed list of prebuilt zoomable views as pager pages, attaching and detaching the same
 * view objects rather than making new ones.
 */
package cn.raltero.uhome.common.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.weldabex.lib.view.ImageViewTouch;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the picture viewer: one zoomable view a picture.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final List<ImageViewTouch> views;

    public ImagePagerAdapter(Context context, List<ImageViewTouch> views) {
        // A null list becomes an empty one, so the pager shows no pages.
        this.views = views == null ? new ArrayList<ImageViewTouch>() : views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Each view must leave the container before the pager adds it back, since a view has only
        // one parent.
        container.removeView((View) object);
    }
}

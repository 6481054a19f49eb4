/*
 * Pages a ViewPager through a list of ready-made Views. Each page's key object is the View itself,
 * which is added to the pager on instantiate and removed on destroy. With a null or empty list the
 * count is 0 and no page is created.
 */
package cn.raltero.uhome.module.advert.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class AdvertPagerAdapter extends PagerAdapter {
    
    private List items ;
    
    
    public final void setItems(List items) {
        this.items = items;
    }
    
    @Override
    public void destroyItem(View container, int position, Object object) {
        if(items != null && items.size() > 0){
            ((ViewPager) container).removeView((View) items.get(position));
        }
    }
    
    @Override
    public int getCount() {
        return items!=null && items.size()>0 ? items.size() : 0;
    }
    
    @Override
    public Object instantiateItem(View container, int position) {
        if(items != null && items.size() > 0){
        ((ViewPager) container).addView((View) items.get(position));
        return items.get(position);
        }
        return null;
    }
    
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
    
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every data-set change drop and rebuild all pages.
        return POSITION_NONE;
    }
    
}

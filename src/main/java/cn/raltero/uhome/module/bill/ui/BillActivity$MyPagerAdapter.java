/*
 * Supplies the bill screen's pages to a ViewPager. Fragments come by position from the activity's
 * fragments list, and tab titles come from a fixed two-entry array. The count is taken from the
 * titles, so the activity's list must hold at least that many fragments, in the same order as the
 * titles.
 */
package cn.raltero.uhome.module.bill.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class BillActivity$MyPagerAdapter extends FragmentPagerAdapter {
    
	
    private final String[] titles = { "缴费", "账单" };  
    final BillActivity activity;
    public BillActivity$MyPagerAdapter(BillActivity billActivity, FragmentManager fm) {  
        super(fm);  
        this.activity=billActivity;
    }  
		    
    @Override  
    public int getCount() {    
        return titles.length;  
    }  
  
    @Override  
    public CharSequence getPageTitle(int position) {    
        return titles[position];  
    }  
    
    @Override  
    public Fragment getItem(int position) {
        Fragment fragment=(Fragment)this.activity.fragments.get(position);        
        return fragment;  
    }  
}

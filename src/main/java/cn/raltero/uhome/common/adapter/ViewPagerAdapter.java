/*
 * Feeds a ViewPager with Fragments taken by index from a caller-supplied list. The list is stored
 * as given, not copied, so the page count and contents follow that list, and every element must be
 * a Fragment or the cast in getItem fails.
 */
package cn.raltero.uhome.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager适配器 
 * 
 */
public class ViewPagerAdapter extends FragmentPagerAdapter { 
	private ArrayList fragments;
	
	public ViewPagerAdapter(FragmentManager fm, ArrayList fragmentList) {
		super(fm);
		this.fragments = fragmentList;
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}
	
	@Override 
    public int getItemPosition(Object object) {  
    	final int result = super.getItemPosition(object);
        return result;
    } 
}

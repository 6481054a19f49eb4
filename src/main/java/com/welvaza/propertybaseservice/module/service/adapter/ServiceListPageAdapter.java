/*
 * Feeds a view pager with one fragment per ServiceTab, titled by the tab's title. Tabs of type "1"
 * open the service history fragment, and all others open the business handling history fragment;
 * each fragment is given the tab id.
 */
package com.welvaza.propertybaseservice.module.service.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welvaza.propertybaseservice.module.service.model.ServiceTab;
import com.welvaza.propertybaseservice.module.service.ui.BusinessHandlingHistoryFragment;
import com.welvaza.propertybaseservice.module.service.ui.MyServiceHistoryFragment;

import java.util.List;

/**
 * 服务列表页adapter
 */
public class ServiceListPageAdapter extends FragmentPagerAdapter {
	
    /** 上下文 */
	private Context context;
    /** 标签列表 */
	private List<ServiceTab> tabs;
    
    /**
     * @param fm
     *      fragmentmanager
     * @param context
     *      上下文
     * @param tabs
     *      标签列表
     */
	public ServiceListPageAdapter(FragmentManager fm, Context context, List<ServiceTab> tabs) {
		super(fm);
		this.context = context;
		this.tabs = tabs;		
	}

	@Override
	public CharSequence getPageTitle(int position) {
		ServiceTab tab = tabs.get(position);
		// A null tab entry gives an empty title.
		return tab == null ? "" : tab.title;
	}
	
	@Override
	public Fragment getItem(int i) { 
		//使用ServiceTab.type判断创建什么样的fragment
		ServiceTab tab = tabs.get(i);
		// Only type "1" selects MyServiceHistoryFragment; any other value, including null, falls
		// through to BusinessHandlingHistoryFragment.
		if ("1".equals(tab.type)) {
			return MyServiceHistoryFragment.newInstance(context, tab.id);
		}
		return BusinessHandlingHistoryFragment.newInstance(context, tab.id);
	}

	@Override
	public int getCount() {
		// The page count follows the tab list size, so tabs must not be null.
		return tabs.size();
	}
}

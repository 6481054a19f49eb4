/*
 * Hosts a two-tab swipe page whose fragments, a service list and the user's own list, live in the
 * activity's list and reach the ViewPager through a FragmentPagerAdapter, with a tab strip bound
 * to the pager. The shared launch value on UHomeApp is set while the page is alive and reset to 0
 * on destroy.
 */
package cn.raltero.uhome.module.appointment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.UHomeApp;
import cn.raltero.uhome.common.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class AppointmentHomePage extends BaseActivity implements View.OnClickListener
{
	ViewPager pager;
	/**
	 * Filled in onCreate. The adapter reads pages from this list by position, so its order must
	 * match the titles array.
	 */
	List        fragments = new ArrayList();
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Support fragments route their results through the host activity, so results of
		// activities started for result by either page arrive here too. Only code 200 is handled,
		// and a missing site extra counts as 1, which leaves the tab unchanged.
		if (resultCode == 200)
		{
			int site = data.getIntExtra("site", 1);
			if (site == 2)
			{
				pager.setCurrentItem(1);
			}
		}
	}
	
	@Override
	public void onClick(View arg0) { finish(); }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_slide_page);
		UHomeApp.launchCount = 100700;          // 设置入口编号
		
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.neighbor_help_tabs);
		pager = (ViewPager) findViewById(R.id.neighbor_help_viewPager);
		
		fragments = new ArrayList();
		fragments.add(new AppointmentListFragment());          // 服务列表
		fragments.add(new AppointmentHistoryFragment());       // 我的服务列表
		
		FragmentManager fm = getSupportFragmentManager();
		MyPagerAdapter adapter = new MyPagerAdapter(this, fm);
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
		pager.setCurrentItem(0);
		
		adapter.notifyDataSetChanged();
		tabs.setTextSize(getResources().getDimensionPixelSize(R.dimen.common_txt_6));
		
		((ImageView) findViewById(R.id.LButton)).setOnClickListener(this);		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		UHomeApp.launchCount = 0;
	}
	
	static class MyPagerAdapter extends FragmentPagerAdapter
	{
		final AppointmentHomePage homePage;
		
		/**
		 * getCount comes from this array, so it must have as many entries as the activity's
		 * fragment list.
		 */
		private final String[] titles = {"服务", "我的"};
		
		public MyPagerAdapter(AppointmentHomePage homePage, FragmentManager fm) 
		{
			super(fm);
			this.homePage = homePage;
		}
		
		@Override
		public int getCount() { return titles.length; }
		
		@Override
		public Fragment getItem(int position) { return (Fragment) this.homePage.fragments.get(position); }
		
		@Override
		public CharSequence getPageTitle(int position) { return titles[position]; }
	}
}

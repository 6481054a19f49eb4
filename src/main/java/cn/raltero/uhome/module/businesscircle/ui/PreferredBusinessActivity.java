/*
 * Hosts two swipeable tabs: a seller list and a discount list. The fragments and the tab titles
 * are kept in parallel by position, and a sliding tab strip is bound to the pager. Any registered
 * click, which here is only the back image, closes the activity.
 */
package cn.raltero.uhome.module.businesscircle.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.common.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class PreferredBusinessActivity extends BaseActivity implements View.OnClickListener {

	List fragments = new ArrayList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.common_slide_page);
		
		ImageView back = (ImageView)findViewById(R.id.LButton);//返回
		
		PagerSlidingTabStrip rightTabs = (PagerSlidingTabStrip)findViewById(R.id.neighbor_help_tabs);
		ViewPager rightViewPager = (ViewPager) findViewById(R.id.neighbor_help_viewPager);
		
		// The order must match the titles array: 0 is the seller list and 1 is the discount list.
		fragments = new ArrayList();
		fragments.add(new SellerBusinessListFragment());
		fragments.add(new DiscountBusinessListFragment());
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		MyPagerAdapter mAdapter = new MyPagerAdapter(fragmentManager);
		rightViewPager.setAdapter(mAdapter);
		
		// The strip is bound after the pager has its adapter, so the tab labels come from
		// getPageTitle.
		rightTabs.setViewPager(rightViewPager);
		
		//设置默认选中位置
		rightViewPager.setCurrentItem(0);
		mAdapter.notifyDataSetChanged();
		
		rightTabs.setTextSize(getResources().getDimensionPixelSize(R.dimen.common_txt_6));
			
		back.setOnClickListener(this);
	}
	
	@Override
    public void onClick(View v) {
		// Finishes on any click, because only the back image registers this listener.
		finish();
	}

	/**
	 * An inner class, so it can read the outer fragments list and getResources.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private final String[] titles;

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			titles = new String[] {
					getResources().getString(R.string.business_tab_seller),
					getResources().getString(R.string.business_tab_discount) };
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			// The page count comes from the two titles, so the fragments list must hold at least
			// that many entries.
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			return (Fragment) fragments.get(position);
		}
	}

}

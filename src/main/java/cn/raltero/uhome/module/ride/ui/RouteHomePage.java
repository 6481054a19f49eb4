/*
 * Hosts two pages behind a sliding tab strip: the route list at index 0 and MainMyRouteFragment at
 * index 1. The fragments list is shared with MyPagerAdapter, which reads it in getItem and
 * overwrites its entries in instantiateItem with the instances the pager really shows. Every
 * page-scroll state change closes the first page's filter popup. The left button finishes the
 * activity and the right button opens CreateRouteActivity. On first use, a guide popup anchored to
 * that right button appears after a short delay.
 */
package cn.raltero.uhome.module.ride.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.common.view.PagerSlidingTabStrip;
import cn.raltero.uhome.common.view.popup.GuidePopupWindow;
import cn.raltero.uhome.db.PreferenceStore;
import com.welvaza.communitysocial.module.ride.ui.RouteListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Ride home page with the route list and own routes tabs
 */
public class RouteHomePage extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * The order matters. Index 0 must be the RouteListFragment, because onPageScrollStateChanged
	 * casts it, and the list must hold as many entries as MyPagerAdapter has titles.
	 */
	List fragments = new ArrayList();
	TextView releaseButton;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.LButton:
				finish();
				break;
			case R.id.RButton:
				startActivity(new Intent(RouteHomePage.this,CreateRouteActivity.class));
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.common_slide_page);
		PagerSlidingTabStrip vTabs = (PagerSlidingTabStrip) findViewById(R.id.neighbor_help_tabs);
		ViewPager vPager = (ViewPager) findViewById(R.id.neighbor_help_viewPager);

		// The list is rebuilt here, so the field initializer's list is replaced before the adapter
		// ever reads it.
		fragments = new ArrayList();
		fragments.add(new RouteListFragment());
		fragments.add(new MainMyRouteFragment());
		FragmentManager fm = this.getSupportFragmentManager();
		MyPagerAdapter adapter = new MyPagerAdapter(fm);
		vPager.setAdapter(adapter);
		vTabs.setViewPager(vPager);
		vPager.setCurrentItem(0);
		adapter.notifyDataSetChanged();
		vTabs.setTextSize(getResources().getDimensionPixelSize(R.dimen.common_txt_6));

		((ImageView) findViewById(R.id.LButton)).setOnClickListener(this);
		releaseButton = (TextView) findViewById(R.id.RButton);
		releaseButton.setText(R.string.release);
		releaseButton.setVisibility(View.VISIBLE);
		releaseButton.setOnClickListener(this);
		vTabs.setOnPageChangeListener(this);
		// The flag is cleared before the popup is scheduled, so the guide appears only on the
		// first use.
		if (PreferenceStore.getInstance().isFirstUseRide()) {// 第一次启动显示教程
			PreferenceStore.getInstance().setFirstUseRide(false);
			Handler handler = new Handler();
			guidePopup = new GuidePopupWindow(this,R.layout.guide_popupwindow,R.string.first_use_ride,R.drawable.add_tips);
			// The popup is posted with a 250 ms delay instead of being shown directly, which gives
			// the window and the release button time to be attached before the popup is placed
			// against it.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					guidePopup.show(RouteHomePage.this, releaseButton);
				}
			}, 250L);
		}
	}
	GuidePopupWindow guidePopup;

	@Override
	public void onPageScrollStateChanged(int arg0) {
		// Every change of scroll state closes the route list's filter popup. Index 0 points at the
		// live fragment because instantiateItem keeps the list updated.
		if (null != fragments && fragments.size() > 0) {
			if (null != fragments.get(0)) {
				RouteListFragment f = (RouteListFragment) fragments.get(0);
				f.collapseTabs();
			}
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {

	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The two titles are empty strings. Their count sets getCount to 2, so getItem is only
		 * asked for positions 0 and 1.
		 */
		private final String[] titles = { "", "" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return this.titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			return (Fragment) fragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// after a restart the pager shows the fragments it kept, not those made in onCreate
			Object fragment = super.instantiateItem(container, position);
			// The stored entry is replaced so that later casts and calls reach the fragment that
			// is on screen.
			fragments.set(position, fragment);
			return fragment;
		}
	}
}

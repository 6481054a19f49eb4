/*
 * Hosts a two-tab ViewPager: a HouseRentFragment listing and a MineRentFragment, with tab titles
 * taken from string resources. The title bar's right button opens EditRentInfoActivity, and the
 * left button closes the page. Location fixes received through LocationBaseActivity are copied
 * into the listing fragment once, and a new intent carrying "communityId" clears its filters and
 * reloads it. The fragments list is shared with MyPagerAdapter, which overwrites each entry with
 * the instance actually attached, so rentFragment and the list keep pointing at the live
 * fragments.
 */
package cn.raltero.uhome.module.lease.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raltero.uhome.R;
import cn.raltero.uhome.common.ui.LocationBaseActivity;
import cn.raltero.uhome.common.view.PagerSlidingTabStrip;

import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * 租房主页面
 */
public class HouseHomePage extends LocationBaseActivity implements
        OnPageChangeListener, OnClickListener {
	/**
	 * Index 0 holds the listing fragment and index 1 the other tab. MyPagerAdapter reads and
	 * overwrites these entries by position.
	 */
	List fragments = new ArrayList();
	private HouseRentFragment rentFragment;
	private TextView rightButton;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.RButton:
			Intent intent = new Intent(this, EditRentInfoActivity.class);
			startActivity(intent);
			break;

		case R.id.LButton:
			finish();
			break;

		default:

			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_slide_page);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.neighbor_help_tabs);
		ViewPager pager = (ViewPager) findViewById(R.id.neighbor_help_viewPager);
		fragments = new ArrayList();
		rentFragment = new HouseRentFragment();
		fragments.add(rentFragment);
		fragments.add(new MineRentFragment());
		FragmentManager fragmentManager = getSupportFragmentManager();

		MyPagerAdapter adapter = new MyPagerAdapter(this, fragmentManager);
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
		pager.setCurrentItem(0);
		adapter.notifyDataSetChanged();

		tabs.setTextSize(getResources().getDimensionPixelSize(
		        R.dimen.common_txt_6));
		((ImageView) findViewById(R.id.LButton)).setOnClickListener(this);
		rightButton = ((TextView) findViewById(R.id.RButton));
		rightButton.setText(R.string.house_rentout);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		tabs.setOnPageChangeListener(this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The communityId is set on the listing fragment and its other filters are cleared to
		// empty strings, so only the community narrows the reloaded list.
		String communityId = intent.getExtras().getString("communityId");
		rentFragment.communityId = communityId;
		rentFragment.maxRent = "";
	    rentFragment.minRent = "";
	    rentFragment.region = "";
	    rentFragment.room = "";
		rentFragment.refreshList();
		
	}


	@Override
	public void onPageScrollStateChanged(int arg0) {
		// Every scroll-state change closes the listing fragment's open filter panel, so a panel
		// does not stay open while swiping.
		if (fragments != null && fragments.size() > 0
		        && fragments.get(0) != null) {
			((HouseRentFragment) fragments.get(0)).closeExpandTab();
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		super.onReceiveLocation(location);
		// With a fix, coordinates are copied and the list reloaded only while the fragment's
		// latitude is still 0, so later location fixes do not reload it.
		if ((this.latitude != Double.MIN_VALUE && this.latitude != 0)
		        && rentFragment.latitude == 0) {
			rentFragment.latitude = this.latitude;
			rentFragment.longitude = this.longitude;
			if (rentFragment != null) {
				rentFragment.refreshList();
			}

		}
	}

	public static class MyPagerAdapter extends FragmentPagerAdapter {
		private final String[] titles;
		final HouseHomePage activity;

		public MyPagerAdapter(HouseHomePage ac, FragmentManager fm) {
			super(fm);
			this.activity = ac;
			// Two titles make getCount return 2, which must match the two entries added to
			// fragments in onCreate.
			titles = new String[] { activity.getResources().getString(R.string.house_listings),activity.getResources().getString(R.string.act_join)};
			

		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			

			return (Fragment) activity.fragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass can return a fragment that the FragmentManager restored instead of
			// the one getItem built. Storing the returned object keeps fragments and rentFragment
			// pointing at the instance on screen, so refreshList and closeExpandTab reach it.
			Object item = super.instantiateItem(container, position);
			activity.fragments.set(position, item);
			if (position == 0) {
				activity.rentFragment = (HouseRentFragment) item;
			}
			return item;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

	}
}

/*
 * Shows two swipeable tabs, a neighbour help list and the user's own list, under a sliding tab
 * strip. onCreate fills the fragments list, which the inner adapter reads by position. It then
 * gives the adapter to the ViewPager and links the strip to that pager, while the left title
 * button closes the screen.
 */
package cn.raltero.uhome.module.bbs.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.common.view.PagerSlidingTabStrip;
import cn.raltero.uhome.module.bbs.fragment.MyNeighorFragment;
import cn.raltero.uhome.module.bbs.fragment.NeighorHelpFragment;

import java.util.ArrayList;
import java.util.List;

public class NeighborHelpActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * MyPagerAdapter.getItem reads this list, so its order must match the titles array, since both
	 * are indexed by the same position.
	 */
	List fragments = new ArrayList();

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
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

		PagerSlidingTabStrip mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.neighbor_help_tabs);
		ViewPager mViewPager = (ViewPager) findViewById(R.id.neighbor_help_viewPager);

		fragments.add(new NeighorHelpFragment(this));
		fragments.add(new MyNeighorFragment(this));

		FragmentManager fm = this.getSupportFragmentManager();

		MyPagerAdapter adapter = new MyPagerAdapter(fm);

		mViewPager.setAdapter(adapter);
		mTabStrip.setViewPager(mViewPager);

		mViewPager.setCurrentItem(0);
		adapter.notifyDataSetChanged();

		// Despite the name, this value is the tab text size: 20 dp converted to pixels, for
		// example 40 px on a screen with density 2.0.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 20, this.getResources()
						.getDisplayMetrics());
		mTabStrip.setTextSize(pageMargin);

		ImageView mLeftBtn = (ImageView) findViewById(R.id.LButton);
		mLeftBtn.setOnClickListener(this);

	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * getCount is taken from this array, so it sets the page count. It must not exceed the two
		 * fragments added in onCreate, or getItem would call ArrayList.get past the end of the
		 * list.
		 */
		private final String[] titles = { "邻里帮帮", "我的" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			return (Fragment) fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

}

/*
 * Hosts two tabbed pages in a ViewPager with a sliding tab strip: the classified activity list and
 * MainGroupFragment. The title bar's left button closes the screen, and the right button opens the
 * create-activity screen by class name. On first use, the first-use flag is cleared and a guide
 * popup is prepared and handed to a handler for 250 ms later, so the popup step runs at most once
 * per stored flag.
 */
package cn.raltero.uhome.module.act.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.common.view.PagerSlidingTabStrip;
import cn.raltero.uhome.common.view.popup.GuidePopupWindow;
import cn.raltero.uhome.db.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class ActHomePage extends BaseActivity implements View.OnClickListener {

	GuidePopupWindow popupWindow;
	TextView releaseButton;
	/**
	 * Raw list read by position in MyPagerAdapter.getItem. Its order and size must match the
	 * titles array, and onCreate replaces it before the adapter is built.
	 */
	List fragments = new ArrayList<Fragment>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			finish();
			break;
		case R.id.RButton: {
			Intent intent = new Intent();
			intent.setClassName(this, "com.welvaza.communitysocial.module.act.ui.CreateActActivity");
			startActivity(intent);
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_slide_page);

		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.neighbor_help_tabs);
		ViewPager viewPager = (ViewPager) findViewById(R.id.neighbor_help_viewPager);
		fragments = new ArrayList<Fragment>();
		fragments.add(new ActClassifyListFragment());
		fragments.add(new MainGroupFragment());
		FragmentManager manager = getSupportFragmentManager();
		MyPagerAdapter adapter = new MyPagerAdapter(this, manager);
		viewPager.setAdapter(adapter);
		tabs.setViewPager(viewPager);
		viewPager.setCurrentItem(0);
		// Both view ids use this activity as their listener, and onClick tells them apart by id.
		adapter.notifyDataSetChanged();
		tabs.setTextSize(getResources().getDimensionPixelSize(R.dimen.common_txt_6));
		((ImageView) findViewById(R.id.LButton)).setOnClickListener(this);
		releaseButton = (TextView) findViewById(R.id.RButton);
		releaseButton.setText(R.string.release);
		releaseButton.setVisibility(View.VISIBLE);
		releaseButton.setOnClickListener(this);

		if (PreferenceStore.getInstance().isFirstUse()) {
			// The flag is cleared before the popup is posted, so later launches skip this block
			// even if the popup never shows.
			PreferenceStore.getInstance().setFirstUse(false);
			popupWindow = new GuidePopupWindow(this,
					R.layout.guide_popupwindow, R.string.first_use_act,
					R.drawable.add_tips);

			Handler handler = new Handler();
			// GuideRunnable runs on this thread's handler 250 ms later, not right away.
			handler.postDelayed(new GuideRunnable(this), 250);
		}

	}

	/**
	 * Inner non-static class that reads the enclosing activity's fragments list. getCount comes
	 * from the two titles, so the list must hold at least two fragments.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		final ActHomePage host;
		private final String[] titles;

		public MyPagerAdapter(ActHomePage host, FragmentManager fm) {
			super(fm);
			this.host = host;
			titles = new String[] {
					host.getResources().getString(R.string.act_list),
					host.getResources().getString(R.string.act_join)
					};
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when no fragment exists yet for the position,
			// so the same instances from the list are returned.
			return (Fragment) fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

	}
}

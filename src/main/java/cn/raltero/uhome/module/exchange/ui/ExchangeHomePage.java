/*
 * Hosts the exchange section as two swipeable tabs: the public listing and the user's own
 * exchanges. It fills fragments before creating ExchangeHomePage$MyPagerAdapter, which reads that
 * list by position. The title bar's right button opens CreateExchangeActivity and the left one
 * closes the screen. On the first visit only, a guide popup is shown after a short delay.
 */
package cn.raltero.uhome.module.exchange.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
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

/**
 * 二手置换 主页面
 */
public class ExchangeHomePage extends BaseActivity implements View.OnClickListener {

	/**
	 * 声明界面布局控件
	 */
	List fragments = new ArrayList();
	TextView releaseButton;
	GuidePopupWindow guidePopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_slide_page);

		// 标签栏，用来控制tab
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.neighbor_help_tabs);
		ViewPager viewPager = (ViewPager) findViewById(R.id.neighbor_help_viewPager);
		// The list is rebuilt here and filled before the adapter is created, since the adapter's
		// getItem indexes into it by tab position.
		fragments = new ArrayList();

		fragments.add(new ExchangeListFragment());
		fragments.add(new MainMyExchangeFragment());
		FragmentManager fm = getSupportFragmentManager();
		ExchangeHomePage$MyPagerAdapter viewPagerAdapter = new ExchangeHomePage$MyPagerAdapter(this, fm);
		viewPager.setAdapter(viewPagerAdapter);
		tabs.setViewPager(viewPager);
		viewPager.setCurrentItem(0);
		viewPagerAdapter.notifyDataSetChanged();
		tabs.setTextSize(getResources().getDimensionPixelSize(R.dimen.common_txt_6));

		ImageView backButton = (ImageView) findViewById(R.id.LButton);
		backButton.setOnClickListener(this);
		releaseButton = (TextView) findViewById(R.id.RButton);
		releaseButton.setText(R.string.release);
		releaseButton.setVisibility(View.VISIBLE);
		releaseButton.setOnClickListener(this);
		if (PreferenceStore.getInstance().isFirstUseExchange()){
			// The flag is cleared before the popup appears, so the guide is not shown again even
			// if the screen closes within the delay.
			PreferenceStore.getInstance().setFirstUseExchange(false);
			Handler handler = new Handler();
			guidePopup  = new GuidePopupWindow(this,R.layout.guide_popupwindow,R.string.first_use_exchange,R.drawable.add_tips);
			// Showing is delayed 250 ms so the activity window is attached before the popup
			// anchors itself to the back button.
			handler.postDelayed(new Runnable() {
				public void run() {
					guidePopup.showAtLocation((View) findViewById(R.id.LButton), Gravity.TOP| Gravity.RIGHT, 15,117);
				}
			},250);
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.RButton:// 发布
			Intent i = new Intent(this, CreateExchangeActivity.class);
			startActivity(i);
			break;
		case R.id.LButton:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

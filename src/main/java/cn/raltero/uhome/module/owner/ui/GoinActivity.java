/*
 * Hosts the register and login tabs: a ViewPager tied to an indicator, with pages from
 * TabPagerAdapter. It also handles a double back press to exit the app. The optional int extra
 * "extra_from" selects a tip to show, or for 16 clears the stored login state. Back presses share
 * the static exitPending flag and a Timer that runs ExitTask.
 */
package cn.raltero.uhome.module.owner.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.db.PreferenceStore;

import com.shizhefei.view.indicator.FixedIndicatorView;

import java.util.Timer;

/**
 * 登录注册窗口
 * 
 */
public class GoinActivity extends BaseActivity {

	String titles[];
	LayoutInflater inflater;
	private com.shizhefei.view.indicator.j tabIndicator;

	/**
	 * Static, so it is shared by every instance of this activity and keeps its value after this
	 * one is finished.
	 */
	static Boolean exitPending = false;
	private boolean canExit = true;
	private Timer timer;
	private ExitTask exitTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.owner_goin);
		timer = new Timer();

		// Tab titles in page order: register first, login second.
		titles = new String[] {
				getResources().getString(R.string.register),
				getResources().getString(R.string.login) };

		ViewPager viewPager = (ViewPager) findViewById(R.id.tab_viewPager);
		FixedIndicatorView indicator = (FixedIndicatorView) findViewById(R.id.tab_indicator);

		indicator.a(new com.shizhefei.view.indicator.a.b(
				this));

		com.shizhefei.view.indicator.b.a_2 style = new com.shizhefei.view.indicator.b.a_2();
		style.a(this, R.color.white, R.color.white);
		style.b(this, R.dimen.common_txt_6,
				R.dimen.common_txt_6);

		indicator.a(style);

		// With two tabs, a limit of 2 keeps both pages in memory while the other one is shown.
		viewPager.setOffscreenPageLimit(2);
		tabIndicator = new com.shizhefei.view.indicator.j(
				indicator, viewPager);
		inflater = LayoutInflater.from(getApplicationContext());
		tabIndicator
				.a(new TabPagerAdapter(this,
						getSupportFragmentManager()));

		Bundle extra = getIntent().getExtras();
		// From "extra_from": 13 and 14 show different tips, 15 does nothing, and 16 stores a false
		// login state. Whenever any extras bundle is present, tabIndicator.a() runs afterwards,
		// even for other values.
		if (null != extra) {
			int fromId = extra.getInt("extra_from");
			if (fromId == 13) {
				showTip(R.string.other_device);
			} else if (fromId == 15) {

			} else if (fromId == 14) {
				showTip(R.string.not_login_tip);
			} else if (fromId == 16) {
				PreferenceStore.getInstance().setLoginState(
						Boolean.valueOf(false));
			}
			tabIndicator.a();
		}

	}

	/**
	 * 退出应用程序
	 * 
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		// The first back press sets exitPending, shows the exit hint, cancels any earlier ExitTask
		// and schedules a new one 3000 ms later. A back press while exitPending is still true
		// calls exitApp and finishes.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				canExit = false;
				if (!exitPending) {
					exitPending = true;
					showMessageRes(R.string.exit_system);
					if (exitTask != null) {
						exitTask.cancel();
					}
					exitTask = new ExitTask(this);
					timer.schedule(exitTask, 3000);
				} else {
					exitApp();

					finish();
				}
				break;

			default:
				break;
			}
		}

		// Back key events are reported as handled; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}

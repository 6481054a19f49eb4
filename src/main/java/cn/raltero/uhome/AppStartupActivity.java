/*
 * Startup screen that shows the swipe guide on first launch; otherwise it waits two seconds and
 * posts one of three message codes to StartupHandler. The code depends on the stored owner binding
 * and the network state. The guide path sends code 3 once and marks first launch as done. When
 * request 3001 returns, onResult opens the main screen through startMainActivity.
 */
package cn.raltero.uhome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.common.adapter.GuidePageAdapter;
import cn.raltero.uhome.db.PreferenceStore;
import cn.raltero.uhome.module.owner.model.OwnerInfo;
import cn.raltero.framework.util.NetworkUtils;
import cn.weldabex.lib.util.StringUtil;

public class AppStartupActivity extends BaseActivity implements OnPageChangeListener
{
	private int currentPage = 0;
	private boolean guideFinished = false;
	private Handler handler = new StartupHandler(this);

	/**
	 * The main screen is opened by its action string, and finish() removes this screen so Back
	 * does not return to it.
	 */
	final void startMainActivity()
	{
		Intent intent = new Intent("cn.raltero.uhome.action.MAIN");
		startActivity(intent);
		
		finish();
	}

	@Override
	protected final void onResult(ApiRequest request, ApiResponse response)
	{
		super.onResult(request, response);
		
		switch (request.getActionId())
		{
		// Only request 3001 leads on to the main screen; every other action id gets just the base
		// handling.
		case 3001:
			startMainActivity();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		
		final ViewPager guidePager = (ViewPager) findViewById(R.id.guidePager);
		if (PreferenceStore.getInstance().isFirstLaunch())
		{
			// 首次运行，显示引导页
			findViewById(R.id.welcome_layout).setVisibility(View.GONE);
			guidePager.setVisibility(View.VISIBLE);
			guidePager.setOnPageChangeListener(this);
			guidePager.setAdapter(new GuidePageAdapter());
		}
		else
		{
			OwnerInfo ownerInfo = PreferenceStore.getInstance().getOwnerInfo();
			// A user counts as bound only when the flag is set and both bindId and houseId are
			// non-empty; anything less sends code 3, the same code the guide sends when it ends.
			if (!ownerInfo.bound || StringUtil.isEmpty(ownerInfo.bindId) || StringUtil.isEmpty(ownerInfo.houseId))
			{
				// 未绑定用户
				handler.sendEmptyMessageDelayed(3, 2 * 1000);
			}
			else
			{
				// 已绑定用户，按网络状态处理
				if (NetworkUtils.isNetworkAvailable(AppStartupActivity.this))
				{
					// A bound user who is online gets code 1 and one who is offline gets code 2,
					// both after 2000 ms.
					handler.sendEmptyMessageDelayed(1, 2 * 1000);
				}
				else
				{
					handler.sendEmptyMessageDelayed(2, 2 * 1000);
				}
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		System.gc();
	}
	
	@Override
	public void onPageScrollStateChanged(int position)
	{
	}

	@Override
	public void onPageScrolled(int position, float arg1, int arg2)
	{
		// 判断当前页
		if (currentPage == 3 && position == 3 && !guideFinished)
		{
			// guideFinished stops message 3 and the first-launch flag from being sent again while
			// later scroll callbacks keep reporting position 3.
			guideFinished = true;
			// currentPage still holds the previous position here, so this fires once while the user
			// drags on past index 3; a drag back to index 2 reports position 2.
			handler.sendEmptyMessage(3);
			PreferenceStore.getInstance().setFirstLaunchDone();
		}
		
		// 更新记录当前页
		currentPage = position;
	}

	@Override
	public void onPageSelected(int position)
	{
	}
}

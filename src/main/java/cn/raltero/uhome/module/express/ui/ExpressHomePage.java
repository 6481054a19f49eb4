/*
 * Express home screen that pages between a receive list and a send list under a sliding tab strip.
 * onCreate fills fragments before building the pager adapter, which reads that list, and then
 * links the pager to the tabs. A send button is shown only when the session has a community id.
 * Its click either offers a phone call or shows an alert, depending on the session's express
 * service status. On first use, a guide popup is scheduled once, anchored on that button.
 */
package cn.raltero.uhome.module.express.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.common.view.PagerSlidingTabStrip;
import cn.raltero.uhome.common.view.popup.GuidePopupWindow;
import cn.raltero.uhome.db.PreferenceStore;
import cn.raltero.uhome.db.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 快递功能首页
 */
public class ExpressHomePage extends BaseActivity implements View.OnClickListener {

	/**
	 * Read by ExpressHomePage$MyPagerAdapter.getItem; index 0 is the receive list and index 1 the
	 * send list.
	 */
	List fragments = new ArrayList<>();
	String communityId;//小区ID
	TextView sendButton;
	GuidePopupWindow guidePopup;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			this.finish();
			break;
		case R.id.RButton:
			// Status 0 means the service is open, so a confirm dialog leads to CallPhoneListener;
			// any other value only shows an alert.
			if (UserSession.getInstance().getExpressServiceStatus() == 0){//此小区已开通快递功能，直接呼叫
				showConfirmDialog("小区有专人提供快递代发服务，点击确定直接呼叫！", new CallPhoneListener(this));
			}else{
				showAlertDialog("小区未开通寄送快递服务,可致电管理处咨询！");
			}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_slide_page);
	
		communityId= UserSession.getInstance().getCommunityId();
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.neighbor_help_tabs); // Tab容器控件
		ViewPager pager = (ViewPager) findViewById(R.id.neighbor_help_viewPager); // Viewpager容器控件
		
		fragments = new ArrayList();
		fragments.add(new ExpressReceiveListFragment());
		fragments.add(new ExpressSendListFragment());

		FragmentManager fm = getSupportFragmentManager(); // get FragmentManager
		
		ExpressHomePage$MyPagerAdapter adpter = new ExpressHomePage$MyPagerAdapter(this, fm); // 适配页面
		pager.setAdapter(adpter);
		tabs.setViewPager(pager); // 把viewpager添加到tabs中

		pager.setCurrentItem(0);
		adpter.notifyDataSetChanged();
		tabs.setTextSize(getResources().getDimensionPixelSize(R.dimen.common_txt_6));
		ImageView backButton = (ImageView) findViewById(R.id.LButton);
		backButton.setOnClickListener(this);
		if (!StringUtil.isEmpty(communityId)){//当前用户有绑定小区，显示发送按钮
			sendButton = (TextView) findViewById(R.id.RButton);
			sendButton.setText(R.string.express_send_title2);
			sendButton.setVisibility(View.VISIBLE);
			sendButton.setOnClickListener(this);
		}
		//检查是否第一次启动，如是则弹出引导界面
		if (PreferenceStore.getInstance().isFirstUseExpress()){
			// The flag is cleared before the guide is shown, so it appears on the first visit
			// only.
			PreferenceStore.getInstance().setFirstUseExpress(false);
			Handler handler = new Handler();
			guidePopup = new GuidePopupWindow(ExpressHomePage.this, R.layout.guide_second_popupwindow, R.string.first_use_express, R.drawable.functionguide_express_btn);
			// Posting with a 250 ms delay lets onCreate return before the popup is anchored to the
			// send button.
			handler.postDelayed(new ShowGuideTask(), 250);
		}
	}
	
	class ShowGuideTask implements Runnable {
		@Override
		public void run() {
			guidePopup.show(sendButton);
		}
	}
}

/*
 * Login entry screen that hosts a login or register fragment in one container and asks for a
 * second back press to leave. initData always ends on the login page, first showing a tip when
 * launched with extra_from 14. The first back press sets the exiting flag and shows a toast, the
 * handler clears it three seconds later, and a second press inside that window finishes the
 * activity.
 */
package com.welvaza.base.module.owner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.welvaza.base.AppResource;
import cn.weldabex.lib.ui.BaseActivity;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 登录入口
 *
 */
public class GoinActivity extends BaseActivity {

	/**退出标记**/
	private volatile AtomicBoolean exiting = new AtomicBoolean(false);
	/**
	 * Message 1 ends the exit window opened by onKeyDown.
	 */
	private Handler exitHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				exiting.set(false);
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
	}

	@Override
	protected void setupLayout() {
		setContentView(AppResource.Layout.new_owner_goin);
	}


	@Override
	protected void initData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// A missing extra_from reads as 0.
			int pageIndex = bundle.getInt("extra_from");
			if (14 == pageIndex) {//跳转展示消息
				showMessage(AppResource.Str.not_login_tip);
			}
			// Both this branch and the fall-through show the login page, so every value ends
			// there.
			if (11 != pageIndex) {
				showPage(PageType.LOGIN);
				return;
			}
		}
		showPage(PageType.LOGIN);
	}


	/**
	 * 页面切换
	 * @param page 页面枚举
	 */
	public void showPage(PageType page) {
		showPageWithAnimation(page, -1, -1);
	}

	enum PageType{
		REGISTER,LOGIN
	}

	/**
	 * 动画切换页面
	 * @param page 页面枚举
	 * @param in 进入动画，-1表示不使用
	 * @param out 退出动画，-1表示不使用
	 */
	public void showPageWithAnimation(PageType page,int in,int out) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction tran = manager.beginTransaction();
		// Custom animations apply only when both ids are given; otherwise the standard close
		// transition is used.
		if(in != -1 && out != -1) {
			tran.setCustomAnimations(in, out);
		} else {
			tran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		}
		// Each call builds a new fragment instance and replaces whatever the container holds.
		if(page.ordinal() == PageType.REGISTER.ordinal()) {
			tran.replace(AppResource.Id.container, new RegisterFragment());
		} else if(page.ordinal() == PageType.LOGIN.ordinal()) {
			tran.replace(AppResource.Id.container, new LoginFragment());
		}
		tran.commit();
	}

	/**后退监听**/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			if(keyCode == KeyEvent.KEYCODE_BACK){
				// getAndSet lets only the first press in the window show the toast; any later
				// press before the reset finishes.
				if(!exiting.getAndSet(true)){
					showToast(AppResource.Str.exit_system);
					exitHandler.sendEmptyMessageDelayed(1,3000);
				} else {
					finish();
				}
			}
		}
		// Back key events are reported as handled; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}

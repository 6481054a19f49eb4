/*
 * Shows the service tab's menu sections, loaded through HomeMenuController either live (action
 * 1090) or from the local store (1092). A failed or non-zero live request falls back to the local
 * one. A successful response fills the shared items list and builds the section view. It then
 * posts handler message 0, which after 300 ms applies red-point read flags and refreshes that
 * view. The user-service and push listeners are added in initData and removed in onDestroy. The
 * view's resume, pause and stop calls are forwarded from the activity lifecycle.
 */
package cn.raltero.uhome.module.home.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.util.DimenUtils;
import cn.raltero.framework.util.NetworkUtils;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.home.section.HomeSectionView;

import com.raltero.view.dialog.ConfirmCallback;
import com.raltero.view.dialog.ConfirmDialog;
import com.welvaza.base.helper.IntentRouter;
import com.welvaza.base.module.advert.type.AdvertPosition;
import com.welvaza.base.module.advert.view.AdvertListener;
import com.welvaza.base.module.home.menu.HomeMenuController;
import com.welvaza.base.module.home.model.MenuSection;
import com.welvaza.base.module.home.view.PropertyNoticeView;
import com.welvaza.base.module.owner.request.UserService;
import com.welvaza.base.notice.NoticeCallback;
import com.welvaza.base.notice.store.RedPointManager;
import com.welvaza.base.notice.receiver.JPushReceiver;
import com.welvaza.base.user.BottomMenuStore;
import com.welvaza.base.user.UserManager;
import com.welvaza.communitysocial.module.base.BBSBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 发现页面
 * 
 */
public class DiscoverActivity extends BBSBaseActivity implements View.OnClickListener,AdvertListener,NoticeCallback, JPushReceiver.PushListener {
	
	/**
	 * 默认菜单布局
	 */
	HomeSectionView menuLayout;
	
	/**
	 * Taken from the section view each time the menu is bound; stays null until the first
	 * successful menu response.
	 */
	private PropertyNoticeView noticeView;
	/**
	 * 菜单列表
	 */
	private ArrayList<MenuSection> items;
	
	@Override
    protected void initView() {
		setContentView(R.layout.act_discover);
		initTitle();
	}
	
	@Override
	protected void initData() {
		UserService.getInstance().addListener(this);
		JPushReceiver.addListener(this);
	}

	@Override
	protected void initList() {
		items = new ArrayList<MenuSection>();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The menu is fetched only while the list is empty, so a resume after a successful load
		// does not refetch it.
		if (items == null || items.size() == 0) {
			requestMenu(false);
		}
		
		if(menuLayout != null){
			menuLayout.onResume();
		}
		
		// Each resume schedules a redraw so that read flags changed elsewhere show up on return.
		handler.sendEmptyMessageDelayed(0, 300);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(menuLayout != null){
			menuLayout.onPause();
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				// applyReadFlags returns a list that replaces items, so later clear and addAll
				// calls act on the returned list.
				items = RedPointManager.getInstance().applyReadFlags(items);
				updateMenu();
			}
		}
		
	};
	
	/**
	 * @param cache 是否使用缓存
	 */
	private void requestMenu(boolean cache){
		// Until a response refills the list, a resume sees it empty and requests again; any
		// sections already bound stay on screen.
		items.clear();
		Map<String, String> map = new HashMap<String, String>();
        map.put("menuVersion", "1");//菜单版本
        map.put("menuSid", BottomMenuStore.getInstance().getTabMenuSid("TAB_SERVICE"));
        map.put("settingsId", BottomMenuStore.getInstance().getTabSettingsId("TAB_SERVICE"));
        map.put("appCode", "SEGI");
        // 1090: 从服务器获取菜单, 1092: 读取本地菜单
        if(!cache && NetworkUtils.isNetworkAvailable(this)){
        	processNetworkRequest(HomeMenuController.getInstance(), 1090, map);
        }else{
        	processNetworkRequest(HomeMenuController.getInstance(), 1092, map);
        }
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UserService.getInstance().removeListener(this);
		JPushReceiver.removeListener(this);
		// The section view is stopped only when the activity is destroyed.
		if(menuLayout != null){
			menuLayout.onStop();
		}
	}
	
	/**
	 * 初始化头部
	 */
	private void initTitle(){
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(UserManager.getInstance().getUserInfo().communityName);
		title.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_qiehuanxiaoqu,0);
		title.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.x10));
		title.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.title){
			Intent intent = new Intent("cn.raltero.uhome.action.COMMUNITY_LIST");
            startActivity(intent);
		}
	}
	
	/**
	 * Used after fresh responses: an existing view is reset and then fully rebound. updateMenu
	 * instead only refreshes an existing view.
	 */
	private void showMenuLayout(){
		if(menuLayout == null){
			menuLayout = new HomeSectionView(DiscoverActivity.this, (LinearLayout)findViewById(R.id.variable_view), DimenUtils.getDimensionSize(DiscoverActivity.this, R.dimen.x10));
		}else{
			menuLayout.reset();
		}
		
		menuLayout.setViewType(AdvertPosition.OPTIMIZATION.getValue());
		menuLayout.bindSections(items);
		
		noticeView = menuLayout.getPropertyNoticeView();
		
	}
	
	private void updateMenu() {
        if(menuLayout == null){
        	menuLayout = new HomeSectionView(DiscoverActivity.this, (LinearLayout)findViewById(R.id.variable_view), DimenUtils.getDimensionSize(DiscoverActivity.this, R.dimen.x10));
        	menuLayout.setViewType(AdvertPosition.OPTIMIZATION.getValue());
        	menuLayout.bindSections(items);
        	
    		noticeView = menuLayout.getPropertyNoticeView();
        }else{
        	menuLayout.refreshMenu(items);
        }
 	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void handleResponse(Request request, Response res) {
    	super.handleResponse(request, res);
    	if (1090 == request.getActionId()) {
        	// A non-zero result code is treated as failure and reloads from the local store.
        	if (res.getResultCode()== 0) {
				items.clear();
				Object obj = res.getResultData();
				if (obj != null && obj instanceof ArrayList) {					
					items.addAll((ArrayList<MenuSection>) obj);
				}
				
				//显示每个模块
				showMenuLayout();

				// The read flags are applied only after the sections are bound, through the
				// delayed handler message.
				RedPointManager.getInstance().reprocessStoredCodes();
				handler.sendEmptyMessageDelayed(0, 300);
			} else {
            	requestMenu(true);
            }
        } else if(1092 == request.getActionId()) {
        	// A failed 1092 has no further fallback; the list stays empty, so the next onResume
        	// tries again.
        	if (res.getResultCode() == 0) {
				items.clear();
				Object obj = res.getResultData();
				if (obj != null && obj instanceof ArrayList) {					
					items.addAll((ArrayList<MenuSection>) obj);
				}
				//显示每个模块
				showMenuLayout();

        		RedPointManager.getInstance().reprocessStoredCodes();
        		handler.sendEmptyMessageDelayed(0, 300);
			}
        }
    }

    @Override
    protected void handleResponseError(Request request, Response res) {
        // Only errors from the live menu request are handled here, and they skip the base-class
        // handler; all other errors go to it.
        if (request.getActionId() == 1090) {
        	requestMenu(true);
        } else {
            super.handleResponseError(request, res);
        }
    }

	@Override
	public void onNotice(int msgid) {
		// 3018 rewrites the title and reloads the menu from the network; 3047 refreshes the notice
		// view only once a menu has been built.
		if (msgid == 3018){
			// 小区切换
			((TextView)findViewById(R.id.title)).setText(UserManager.getInstance().getUserInfo().communityName);
            requestMenu(false);
		}else if(msgid == 3047){
			if(noticeView != null){
				noticeView.refreshNotice();
			}
		}
	}

	@Override
	public void onMessage(String action, Object obj) {
		// Push messages and refresh callbacks both schedule the same delayed flag reapply and
		// redraw.
		handler.sendEmptyMessageDelayed(0, 300);
	}

	@Override
	public void onRefresh() {
		handler.sendEmptyMessageDelayed(0, 300);
	}
	
	@Override
	public void showPermissionDialog() {
		// Confirming opens the approval flow; cancelling only closes the dialog.
		ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmCallback() {
			@Override
			public void onCancel() {}

			@Override
			public void onConfirm() {
				IntentRouter.openApproveFlow(DiscoverActivity.this);
			}
		}, "", getResources().getString(R.string.purview_tips),
			getResources().getString(R.string.cancel),getResources().getString(R.string.call_manager),true);
		dialog.show();
	}

}

/*
 * Drives the profile tab: a user header, a reward total and a menu of sections for the TAB_ME tab.
 * onCreate builds the header from UserManager, requests the menu live or locally depending on the
 * network, and registers listeners. Each resume posts refreshTask after 500 ms, which fetches user
 * info (3035) and the coupon list (1001). It also posts handler message 0 after 300 ms to apply
 * red-point flags and redraw. Menu responses fill items and post that same message. A 3035 success
 * rebinds the header, and a 1001 response fills the reward total.
 */
package cn.raltero.uhome.module.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raltero.framework.imagecache.ImageLoader;
import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.util.DimenUtils;
import cn.raltero.framework.util.NetworkUtils;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.home.section.HomeSectionView;

import com.raltero.analysis.event.EventCode;
import com.raltero.view.imageview.CircleImageView;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.type.AuthType;
import com.welvaza.base.common.type.SexType;
import com.welvaza.base.common.model.CouponCard;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.common.request.CouponApi;
import com.welvaza.base.common.ui.WebH5Activity;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.helper.AnalysisHelper;
import com.welvaza.base.util.NumberFormatUtils;
import com.welvaza.base.module.advert.type.AdvertPosition;
import com.welvaza.base.module.home.menu.HomeMenuController;
import com.welvaza.base.module.home.model.MenuSection;
import com.welvaza.base.module.owner.request.UserService;
import com.welvaza.base.notice.NoticeCallback;
import com.welvaza.base.notice.store.RedPointManager;
import com.welvaza.base.notice.receiver.JPushReceiver;
import com.welvaza.base.user.BottomMenuStore;
import com.welvaza.base.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeActivity extends BaseActivity implements View.OnClickListener, NoticeCallback, JPushReceiver.PushListener {
	
	private TextView nameView;
	
	private CircleImageView iconView;
	
	private TextView communityNameView;
	
	private HomeSectionView menuLayout;
	
	/**
	 * Created at declaration, so it is non-null from the start; the handler later replaces it with
	 * the result of applyReadFlags.
	 */
	private ArrayList<MenuSection> items = new ArrayList<MenuSection>();
	
	@Override
    public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_my);
		initViews();
		
		// The menu is requested once here and again only on notice 3018, not on each resume.
		requestMenu();

		UserService.getInstance().addListener(this);
	}
	
	private void requestMenu(){
		Map<String, String> map = new HashMap<String, String>();
        map.put("menuVersion", "1");//菜单版本
        map.put("menuSid", BottomMenuStore.getInstance().getTabMenuSid("TAB_ME"));
        map.put("settingsId", BottomMenuStore.getInstance().getTabSettingsId("TAB_ME"));
        map.put("appCode", "SEGI");
        // 1090: 从服务器获取菜单, 1092: 读取本地菜单
        if (NetworkUtils.isNetworkAvailable(this)) {
        	processNetworkRequest(HomeMenuController.getInstance(), 1090, map);
        }else{
        	processNetworkRequest(HomeMenuController.getInstance(), 1092, map);
        }
	}
	
	private void initViews(){
		nameView = (TextView) findViewById(R.id.join_user_name);
		iconView = (CircleImageView) findViewById(R.id.join_user_icon);
		communityNameView = (TextView) findViewById(R.id.join_user_community_name);
		
		findViewById(R.id.my_account).setOnClickListener(this);
		findViewById(R.id.integral_view).setOnClickListener(this);
		findViewById(R.id.community_view).setOnClickListener(this);
		
		bindUserInfo();
		
		// Registered here and removed in onDestroy.
		JPushReceiver.addListener(this);
	}
	
	private void bindUserInfo() {
		UserInfo info = UserManager.getInstance().getUserInfo();
		// Each image URL is the fixed host plus the stored path; the avatar falls back to a
		// default drawable, while the level icon passes 0.
		ImageLoader.displayCircleImage(this, iconView, "https://pic.community-app.example" + info.avatarPath, R.drawable.headportrait_default_130x130);
		nameView.setText(info.nickName);
		
		ImageView authStatus = (ImageView) findViewById(R.id.join_user_status);
		ImageView authLevelIcon = (ImageView) findViewById(R.id.join_user_level);
		ImageLoader.displayImage(this, authLevelIcon, "https://pic.community-app.example" + info.levelIconPath, 0);
		// authStatus is compared as a string against each code; an unmatched value leaves the
		// badge's image and visibility as they were.
		if (String.valueOf(AuthType.AUTH_DEFAULT.getCode()).equals(info.authStatus)) {
			authStatus.setVisibility(View.GONE);
		} else if (String.valueOf(AuthType.AUTH_USER.getCode()).equals(info.authStatus)) {
			authStatus.setImageResource(R.drawable.label_household);
			authStatus.setVisibility(View.VISIBLE);
		} else if (String.valueOf(AuthType.AUTH_SERVICE.getCode()).equals(info.authStatus)) {
			authStatus.setImageResource(R.drawable.label_servicer);
			authStatus.setVisibility(View.VISIBLE);
		} else if (String.valueOf(AuthType.AUTH_OFFIC.getCode()).equals(info.authStatus)) {
			authStatus.setImageResource(R.drawable.label_official);
			authStatus.setVisibility(View.VISIBLE);
		}
		ImageView imgGender = (ImageView) findViewById(R.id.img_gender);
		// The gender icon is hidden when sex is null, empty or neither known value.
		if (info.sex != null && !TextUtils.isEmpty(info.sex)) {
			imgGender.setVisibility(View.VISIBLE);
			if (SexType.SEX_MAN.getValue().equals(info.sex)) {
				imgGender.setImageResource(R.drawable.icon_man);
			} else if (SexType.SEX_WOMAN.getValue().equals(info.sex)) {
				imgGender.setImageResource(R.drawable.icon_woman);
			} else {
				imgGender.setVisibility(View.GONE);
			}
		} else {
			imgGender.setVisibility(View.GONE);
		}
		TextView communityName = (TextView) findViewById(R.id.community_menu_desc);
		// The community name is written here on every rebind; onResume writes it to a different
		// view, communityNameView.
		communityName.setText(info.communityName);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The refresh is posted through the handler so onPause can cancel it; leaving within 500
		// ms skips both fetches.
		handler.postDelayed(refreshTask, 500);
		
		UserInfo info = UserManager.getInstance().getUserInfo();
		communityNameView.setText(info.communityName);
		
		// The redraw is scheduled on every resume even before any menu has loaded; updateMenu
		// ignores an empty list.
		handler.sendEmptyMessageDelayed(0, 300);
	}

	Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			// The network is checked separately before each of the two requests.
			if (NetworkUtils.isNetworkAvailable(MeActivity.this)) {
				processNetworkRequest(UserService.getInstance(), 3035, null);
			}
			if (NetworkUtils.isNetworkAvailable(MeActivity.this)) {
				processNetworkRequest(CouponApi.getInstance(), 1001, null);
			}
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		// Only the pending refresh is cancelled; an already queued message 0 still runs.
		handler.removeCallbacks(refreshTask);
	}

	/**
	 * Empty on purpose, so the back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
		// 屏蔽返回键
	}

	/**
	 * 响应被点击时间
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(id == R.id.my_account){
			Intent intent = new Intent("cn.raltero.uhome.action.PERSONAL_HOMEPAGE");
			// The current user's id is passed under extra_data1.
			intent.putExtra("extra_data1", UserManager.getInstance().getUserInfo().userId);
			startActivity(intent);
			
		}else if(id == R.id.community_view) {
			// 选择小区
			Intent intent = new Intent("cn.raltero.uhome.action.COMMUNITY_LIST");
			startActivity(intent);
			
		}else if(id == R.id.integral_view) {
			// 积分入口
			AnalysisHelper.onEvent(this, EventCode.CLK_MALL);
			Intent jdIntent = new Intent(this, WebH5Activity.class);
			// The reward page URL is ApiConfig.BASE_URL followed by a fixed page path.
			String url = ApiConfig.BASE_URL + "h5/bonuses-h5-v2/index.html#/";
			jdIntent.putExtra("params_url", url);
			startActivity(jdIntent);
			
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		JPushReceiver.removeListener(this);
		UserService.getInstance().removeListener(this);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				//标记更新
				items = RedPointManager.getInstance().applyReadFlags(items);
				updateMenu();
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		if(request.getActionId() == 1090){
			// A non-zero result reloads the menu from the local store.
			if (response.getResultCode() == 0){
				items.clear();
				Object obj = response.getResultData();
				if (obj != null && obj instanceof ArrayList) {					
					items.addAll((ArrayList<MenuSection>) obj);
				}
				
				RedPointManager.getInstance().reprocessStoredCodes();
				handler.sendEmptyMessageDelayed(0, 300);
			} else {
				Map<String, String> map = new HashMap<String, String>();
		        map.put("menuVersion", "1");//菜单版本
		        map.put("menuSid", BottomMenuStore.getInstance().getTabMenuSid("TAB_ME"));
		        map.put("settingsId", BottomMenuStore.getInstance().getTabSettingsId("TAB_ME"));
		        processNetworkRequest(HomeMenuController.getInstance(), 1092, map);
			}
		}else if(request.getActionId() == 3035){
			if(response.getResultCode() == 0 && response.getResultData() != null && response.getResultData() instanceof UserInfo){
				// The header is rebuilt from UserManager; the response data only decides whether
				// to rebuild.
				bindUserInfo();
			}
		}else if(request.getActionId() == 1001){
			// Starting at 0 means a failed request still shows a formatted zero.
			int value = 0;
			TextView integralView = (TextView) findViewById(R.id.integral_menu_desc);
			if(response.getResultCode() == 0 && response.getResultData() != null){
				List<CouponCard> cards = (List<CouponCard>)response.getResultData();
				for (CouponCard coupon : cards) {
					// Only coupons with status 5 count. For example, amounts 10 and 20 at status 5
					// plus 50 at another status give value 30, which is shown as
					// formatMoney("30").
					if (5 == coupon.status) {
						value += coupon.amount;
					}
				}
			}
			integralView.setText(NumberFormatUtils.formatMoney(String.valueOf(value)));
		}else if(1092 == request.getActionId()){
			// A failed 1092 has no fallback, and the list stays as cleared or as previously
			// loaded.
			if (response.getResultCode() == 0) {
				items.clear();
				Object obj = response.getResultData();
				if (obj != null && obj instanceof ArrayList) {					
					items.addAll((ArrayList<MenuSection>) obj);
				}
				RedPointManager.getInstance().reprocessStoredCodes();
				handler.sendEmptyMessageDelayed(0, 300);
			}
        }
	}

	@Override
	protected void handleResponseError(Request request, Response response) {
		// The base handler runs for every error first; a failed live menu request then also falls
		// back to the local store.
		super.handleResponseError(request, response);
		if (request.getActionId() == 1090) {
			Map<String, String> map = new HashMap<String, String>();
	        map.put("menuVersion", "1");//菜单版本
	        map.put("menuSid", BottomMenuStore.getInstance().getTabMenuSid("TAB_ME"));
	        map.put("settingsId", BottomMenuStore.getInstance().getTabSettingsId("TAB_ME"));
	        map.put("appCode", "SEGI");
	        processNetworkRequest(HomeMenuController.getInstance(), 1092, map);
		}
	}
	
	private void updateMenu() {
        // An empty list changes nothing, so an already built menu stays as it is. The view is
        // created on the first non-empty list and only refreshed after that.
        if(items != null && items.size() > 0){
        	if(menuLayout == null){
        		menuLayout = new HomeSectionView(MeActivity.this, (LinearLayout)findViewById(R.id.me_menulayout), DimenUtils.getDimensionSize(MeActivity.this, R.dimen.x10));
            	menuLayout.setViewType(AdvertPosition.FIRST_PAGE.getValue());
            	menuLayout.bindSections(items);
            	
        	}else{
        		menuLayout.refreshMenu(items);
        	}
        }
 	}

	@Override
	public void onMessage(String action, Object obj) {
		handler.sendEmptyMessageDelayed(0, 300);
	}

	@Override
	public void onRefresh() {
		handler.sendEmptyMessageDelayed(0, 300);
	}

	@Override
	public void onNotice(int msgid) {
		// Only 3018 is handled, by reloading the menu; the header's community name is updated on
		// the next resume.
		if (msgid == 3018){
            requestMenu();
		}
	}

}

/*
 * Lets the user pick a community by browsing, by name search within a city, or through a city
 * list, and then either switches to it or finishes sign-up with it. Three fragments share
 * comm_container. selectFragment and searchFragment are added once and swapped with hide and show,
 * tracked by searchMode. cityListFragment is added on the back stack and removed again, tracked by
 * cityListShown. Location permission is requested on create, and a location fix fills cityCode and
 * city, which searches use. Server replies chain through onDataResult: a switch runs 3017, 3018,
 * 3035 and then 1090, while the sign-up path (fromType 1000) runs 3006, 3001 and 3035 and then
 * opens the main screen.
 */
package com.welvaza.base.module.owner.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.util.LoginUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.raltero.analysis.event.EventCode;
import com.raltero.permission.permission.Permission;
import com.raltero.permission.permission.PermissionConstants;
import com.raltero.view.dialog.ConfirmCallback;
import com.welvaza.base.AppResource;
import cn.raltero.uhome.UHomeApp;
import com.welvaza.base.base.BaseLocationActivity;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.helper.AnalysisHelper;
import com.welvaza.base.module.home.menu.HomeMenuController;
import com.welvaza.base.module.owner.model.ItemDetail;
import com.welvaza.base.module.owner.request.UserService;
import com.welvaza.base.notice.NoticeCallback;
import com.welvaza.base.user.UhomePreferences;
import com.welvaza.base.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择小区【新版】
 */

public class CommunityManagerActivityNew extends BaseLocationActivity implements
		View.OnClickListener {

	private EditText searchEdit;
	private TextView cityText;
	private ImageView cityArrow;

	private FragmentManager fragmentManager;
	/**
	 * Holds the transaction most recently begun; onClick, searchCommunity, onKeyDown and
	 * onCitySelected each begin a new one into it before changing fragments.
	 */
	private FragmentTransaction fragmentTransaction;
	private CommunitySelectFragment selectFragment;
	private CommunitySearchFragment searchFragment;
	private CityListFragment cityListFragment;

	/**
	 * The sign-up credentials in these four fields are read from intent extras only when fromType
	 * is 1000; login sends them only if all four are non-empty.
	 */
	private String tel;
	private String smsCode;
	private String password;
	private String randomToken;
	/**
	 * A value of 1000 marks entry from the sign-up flow. It shows the skip button setup, skips the
	 * member-list fallback after a failed 3017, and sends a successful 3035 to gotoMain instead of
	 * the menu request.
	 */
	private int fromType;

	/**
	 * Set by a location fix or a city choice, cleared again when location fails, and passed to
	 * every community search.
	 */
	private String cityCode = ""; // 城市编码
	private String city;

	private boolean searchMode = false;
	/**
	 * True while the city list is open; while it is set, the search box cannot take focus and
	 * tapping it only shows a toast.
	 */
	private boolean cityListShown = false;

	/**
	 * Set by startLocate and consumed by the next location fix, which then passes the located city
	 * to the city list fragment.
	 */
	private boolean needCityFragment = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResource.Layout.community_my);
		// Views and fragments are set up before the permission request, because the location
		// callbacks that can follow it write to cityText and selectFragment.
		setupCommunityViews();
		initLocation();
		requestLocationPermission();
	}

	private void setupCommunityViews() {
		TextView titleBtn = (TextView) findViewById(AppResource.Id.LButton);
		titleBtn.setText(AppResource.Str.select_comm);
		titleBtn.setOnClickListener(this);

		cityText = (TextView) findViewById(AppResource.Id.city);
		cityText.setText(getResources().getString(AppResource.Str.cur_city_comm_activity));
		cityArrow = (ImageView) findViewById(AppResource.Id.cur_city_arrow);

		LinearLayout cityLl = (LinearLayout) findViewById(AppResource.Id.city_ll);
		cityLl.setOnClickListener(this);

		searchEdit = (EditText) findViewById(AppResource.Id.search_et);
		searchEdit.setOnClickListener(this);
		searchEdit.addTextChangedListener(textWatcher);
		searchEdit.setOnEditorActionListener(editorActionListener);
		searchEdit.setHint(AppResource.Str.input_community_name);

		selectFragment = new CommunitySelectFragment();
		searchFragment = new CommunitySearchFragment();
		cityListFragment = new CityListFragment();

		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// Both fragments are added once with search hidden; later switches only hide and show
		// them, so neither is recreated.
		fragmentTransaction.add(AppResource.Id.comm_container, selectFragment,
				CommunitySelectFragment.class.getName());
		fragmentTransaction.add(AppResource.Id.comm_container, searchFragment,
				CommunitySearchFragment.class.getName());
		fragmentTransaction.hide(searchFragment).show(selectFragment).commit();

		if (getIntent()!=null) {
			Intent intent = getIntent();
			if (null != intent) {
				fromType = intent.getIntExtra("extra_from", 0);
				// 从注册流程进入
				if (fromType == 1000) {
					tel = intent.getStringExtra("extra_data1");
					smsCode = intent.getStringExtra("extra_data2");
					password = intent.getStringExtra("extra_data3");
					randomToken = intent.getStringExtra("extra_data4");
					// In the sign-up flow the right button is wired to login with a fixed
					// community id, and its visibility is set to gone.
					Button rBtn = (Button) findViewById(AppResource.Id.RButton);
					rBtn.setVisibility(View.GONE);
					rBtn.setOnClickListener(this);
					rBtn.setText(AppResource.Str.skip);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (AppResource.Id.LButton == v.getId()) {
			this.finish();
		} else if (AppResource.Id.city_ll == v.getId()) {
			hideKeyBoard(searchEdit);
			fragmentTransaction = fragmentManager.beginTransaction();
			Bitmap bit = null;
			// Opening the list hides whichever of search or select is on screen and adds the list
			// on the back stack. Closing it shows the matching fragment again, removes the list
			// and pops the stack. The arrow icon and the search box focus then follow the new
			// state.
			if (!cityListShown) {
				bit = BitmapFactory.decodeResource(getResources(), AppResource.Drawable2.btn_search_packup);
				if (!cityListFragment.isAdded()) {
					// The search fragment is hidden only if it has been added and search mode is
					// on; otherwise the select fragment is the one on screen.
					if (searchFragment.isAdded() && searchMode) {
						fragmentTransaction.hide(searchFragment);
					} else {
						fragmentTransaction.hide(selectFragment);
					}
					fragmentTransaction.add(AppResource.Id.comm_container, cityListFragment,
							cityListFragment.getClass().getName());
					// 加入返回栈
					fragmentTransaction.addToBackStack(null);
				}
				cityListShown = true;
				searchEdit.setFocusableInTouchMode(false);
				searchEdit.setFocusable(false);
			} else {
				bit = BitmapFactory.decodeResource(getResources(), AppResource.Drawable2.btn_search_default);
				if (cityListFragment.isAdded()) {
					if (searchFragment.isAdded() && searchMode) {
						fragmentTransaction.hide(selectFragment).show(searchFragment);
					} else {
						fragmentTransaction.show(selectFragment);
					}
					fragmentTransaction.remove(cityListFragment);
					fragmentManager.popBackStack();
				}
				cityListShown = false;
				searchEdit.setFocusableInTouchMode(true);
				searchEdit.setFocusable(true);
			}
			fragmentTransaction.commit();
			cityArrow.setImageBitmap(bit);
		} else if (AppResource.Id.search_et == v.getId()) {
			if (!cityListShown) {
				showKeyBoard(searchEdit);
			}else{
				showToast("请选择城市");
			}
		} else if (AppResource.Id.RButton == v.getId()) {
			login("1");
		}

	}

	public void login(String communityId) {
		// All four credentials must be non-empty; otherwise nothing is sent and no dialog opens.
		if (tel != null && !TextUtils.isEmpty(tel) && smsCode != null && !TextUtils.isEmpty(smsCode) &&
				password != null && !TextUtils.isEmpty(password) && randomToken != null && !TextUtils.isEmpty(randomToken)) {	
			createLoadingDialog(CommunityManagerActivityNew.this, true, AppResource.Str.creating);
			
			showLoadingDialog();
			Map<String, String> map = new HashMap<String, String>();
			map.put("tel", tel);
			map.put("smsCode", smsCode);
			map.put("password", password);
			map.put("communityId", communityId);
			map.put("randomToken", randomToken);
			processNetAction(UserService.getInstance(), 3006,
					map);

			// The sign-up event is logged as soon as the request is sent, before its result is
			// known.
			AnalysisHelper.onEvent(this, EventCode.RG);
		}
	}

	/**
	 * Starts the switch chain at 3017. The Integer community id becomes the request data, which
	 * later steps pass on unchanged.
	 */
	public void changeCommunity(int communityId) {
		createLoadingDialog(CommunityManagerActivityNew.this, true, AppResource.Str.changing_comm);

		showLoadingDialog();
		processNetAction(UserService.getInstance(), 3017,
				Integer.valueOf(communityId));

	}

	/**
	 * Goes straight to 3018 without the 3017 step.
	 */
	public void changeCommunityById(int communityId) {
		createLoadingDialog(CommunityManagerActivityNew.this, true, AppResource.Str.changing_comm);

		showLoadingDialog();
		processNetAction(UserService.getInstance(), 3018, Integer.valueOf(communityId));

	}

	@Override
	protected void onDataResult(Request request, final Response response) {
		super.onDataResult(request, response);
		// The dialog closes on every reply, so the follow-up calls chained below run without a
		// loading dialog.
		dismissLoadingDialog();
		final int requestId = request.getActionId();
		if (requestId == 3017) {
			if (response.getResultCode() == 0) {
				processNetAction(UserService.getInstance(), 3018,
						request.getRequestData());
			} else {
				// 如果第一个接口换小区失败，原因是换成同样一个小区，也走第二个接口
				if (request.getRequestData().toString().equals(
						UserManager.getInstance().getUserInfo().communityId)) {
					processNetAction(UserService.getInstance(),
							3018, request.getRequestData());
					return;
				}
				// 注册进来的不走后面
				if (fromType != 1000) {
					// Outside sign-up, a failed 3017 still moves on to 3018 when the id is among
					// the communities held by selectFragment.
					ArrayList<ItemDetail> mylist = this.selectFragment.getCommunities();
					if (mylist != null && mylist.size() > 0) {
						for (int i = 0; i < mylist.size(); i++) {
							// 如果在我的小区里面也走第二个接口
							if (((Integer) request.getRequestData())
									.intValue() == mylist.get(i).id) {
								processNetAction(UserService.getInstance(),
										3018, request.getRequestData());
								return;
							}
						}
					}
				}
				showToast("服务器忙，请重新操作");
			}

		} else if (requestId == 3018) {
			if (response.getResultCode() != 0) {
				showToast("服务器忙，请重新操作");
			} else {
				// After a successful 3018, action 3035 is requested; its reply is read below as a
				// UserInfo.
				processNetAction(UserService.getInstance(),
						3035, null);
			}
		}

		// This is a separate if chain, so the 3017 and 3018 replies handled above fall through
		// here without matching any branch.
		if (requestId == 3035) {
			if (fromType == 1000) {
				if (response.getResultCode() == 0) {
					UserInfo info = (UserInfo) response.getResultData();
					if (null != info) {
						UhomePreferences.getInstance().setLoginSuccess(true);
						UhomePreferences.getInstance().setCommunitySelected(true);
						
						// The search suggestion is rerun only when the stored register-search
						// failure flag is set.
						if (searchFragment != null && UhomePreferences.getInstance().isRegisterSearchCommunityFail()) {
							searchFragment.searchSuggest();
							// 避免多次请求接口
							UhomePreferences.getInstance().setRegisterSearchCommunityFail(false);
						}
						gotoMain();
					} else {
						showToast(TextUtils.isEmpty(response.getResultDesc()) ? "登录失败":response.getResultDesc());
					}
				} else {
					showToast(TextUtils.isEmpty(response.getResultDesc()) ? "登录失败":response.getResultDesc());
				}
			} else {
				if (response.getResultCode() == 0) {
					UserInfo info = (UserInfo) response.getResultData();
					if (null != info) {
						// Outside sign-up, the menu request comes next; a null UserInfo ends the
						// chain silently.
						requestMenu();
					}
				} else {
					showToast("服务器忙，请重新操作");
				}
			}
		} else if (requestId == 1090) {
			// The 1090 reply is handled without checking its result code: listeners are told of
			// the switch, the new community name is shown, and the screen closes.
			logoutOtherActivities();
			showToast("已为您切换到："
					+ UserManager.getInstance().getUserInfo().communityName);

			finish();
		} else if (requestId == 3006) {
			if (response.getResultCode() == 0) {
				// A successful 3006 logs in with the same tel and password through 3001.
				UhomePreferences.getInstance().setRegisterSuccess(true);
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("tel", tel);
				map.put("password", password);
				processNetAction(UserService.getInstance(), 3001, map);
			} else {
				showToast(response.getResultDesc());
			}
		} else if (requestId == 3001) {
			if (response.getResultCode() == 0) {
				// A successful 3001 counts only if LoginUtil also reports a login; then 3035 loads
				// the user info.
				if (LoginUtil.isLogin((Context) this)) {
					processNetAction(UserService.getInstance(), 3035, null);
				} else {
					String msg = "登录失败";
					if (!TextUtils.isEmpty(response.getResultDesc())) {
						msg = response.getResultDesc();
					}
					showToast(msg);
				}

			} else {
				String msg = "登录失败";
				if (!TextUtils.isEmpty(response.getResultDesc())) {
					msg = response.getResultDesc();
				}
				showToast(msg);
			}
		}
	}

	private void logoutOtherActivities() {
		// The listener list is copied before the loop, so listeners that add or remove themselves
		// from the service during onNotice do not change the iteration.
		List<NoticeCallback> list = new ArrayList<NoticeCallback>(
				UserService.getInstance().getListeners());
		if (list.size() > 0) {
			for (NoticeCallback observer : list) {
				observer.onNotice(3018);
			}
		}
	}

	@Override
	protected void onDataError(Request request, Response response) {
		super.onDataError(request, response);
	}

	/**
	 * 获取菜单列表
	 */
	private void requestMenu() {
		// The menu request uses fixed parameters; its reply returns here as action 1090.
		Map<String, String> params = new HashMap<String, String>();
		// 菜单sid
		params.put("menuSid", "0");
		// 个人设置
		params.put("settingsId", "0");
		// 菜单版本号
		params.put("menuVersion", "1");
		// 菜单应用码
		params.put("appCode", "SEGI");
		// 执行请求
		processNetAction(HomeMenuController.getInstance(), 1090, params);
	}

	/**
	 * Reads the same extra as fromType, returning 0 when there is no intent.
	 */
	public int getFromType() {
		Intent intent = getIntent();
		if (intent != null) {
			return intent.getIntExtra("extra_from", 0);
		}
		return 0;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void gotoMain() {
		Intent intent = new Intent("cn.raltero.uhome.action.MAIN");
		// The back stack is cleared only when coming from sign-up.
		if (fromType == 1000) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}			
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从定位设置页返回后重新定位
		if (requestCode == 1) {
			startLocation();
		}
	}

	/**
	 * 查询小区
	 */
	private void searchCommunity() {
		// Swaps to the search fragment only on the first call; every call still searches with the
		// current cityCode and box text.
		if (!searchMode) {
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.hide(selectFragment).show(searchFragment).commit();
			searchMode = true;
		}
		searchFragment.searchCommunity(cityCode, searchEdit.getText().toString());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back clears the city-list state. If search mode is on and no city list is added, it
			// returns to the select fragment and consumes the key; otherwise super.onKeyDown
			// handles it.
			if (cityListShown) {
				Bitmap bit = BitmapFactory.decodeResource(getResources(), AppResource.Drawable2.btn_search_default);
				cityArrow.setImageBitmap(bit);
				searchEdit.setFocusableInTouchMode(true);
				searchEdit.setFocusable(true);
				
				cityListShown = false;
			}
			if (searchMode && !cityListFragment.isAdded()) {
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.hide(searchFragment).show(selectFragment).commit();
				searchMode = false;
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 选中城市
	 * 
	 * @param cityName
	 * @param cityCode
	 */
	public void onCitySelected(String cityName, String cityCode) {
		cityText.setText(cityName);
		// Stores the chosen code, closes the list, refreshes hot cities and, in search mode,
		// reruns the search so results match the new city.
		this.cityCode = cityCode;

		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.remove(cityListFragment);
		fragmentTransaction.commit();
		fragmentManager.popBackStack();

		selectFragment.loadHotCities();// 刷新热门城市
		if (searchMode) {
			searchCommunity();
		}

		Bitmap bit = BitmapFactory.decodeResource(getResources(), AppResource.Drawable2.btn_search_default);
		cityArrow.setImageBitmap(bit);

		searchEdit.setFocusableInTouchMode(true);
		searchEdit.setFocusable(true);

		cityListShown = false;
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// A search starts from two characters. For example, typing "a" does nothing and "ab"
			// searches; deleting back below two characters leaves the last results in place.
			if (s.length() >= 2) {
				searchCommunity();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// The keyboard search action searches whatever is typed, with no length limit.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				hideKeyBoard(searchEdit);
				searchCommunity();
				return true;
			}
			return false;
		}
	};

	public void showKeyBoard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			v.requestFocus();
			imm.showSoftInput(v, 0);
		}
	}

	public void hideKeyBoard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			v.requestFocus();
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	public String getCity() {
		return city;
	}

	public void requestLocationPermission() {
		// Request code 102 is the one matched in onPermissionResult.
		this.requestPermission(102,
				PermissionConstants.Group.LOCATION);
	}

	/**
	 * Runs after the permission reply. It asks for address data, then starts location if GPS or
	 * network positioning is enabled; otherwise a dialog offers the settings page (returning with
	 * code 1) or a cancel that shows the failure state.
	 */
	private void checkLocationPermission(){
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		UHomeApp.locationClient.setLocOption(option);
		LocationManager locationManager = (LocationManager) this.getSystemService(
				Context.LOCATION_SERVICE);
		List<String> providers;
		if (null != locationManager) {
			providers = locationManager.getProviders(true);
			boolean isGPSOpen = false, isNetworkOpen = false;
			if (providers.contains(LocationManager.GPS_PROVIDER)) {
				// GPS定位开启
				isGPSOpen = true;
			}
			if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
				// 网络定位开启
				isNetworkOpen = true;
			}
			
			if(isGPSOpen || isNetworkOpen){
				// 请求位置信息
				startLocation();
			} else {// 引导用户去开启定位服务
				this.showConfirmDialog(
						getResources().getString(AppResource.Str.request_locat_service_title), 
						getResources().getString(AppResource.Str.request_locat_service_content),
						getResources().getString(AppResource.Str.not_now), 
						getResources().getString(AppResource.Str.go_setting),
						new ConfirmCallback(){

							@Override
							public void onConfirm() {// 去设置
								Intent intent = new Intent();
								intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivityForResult(intent, 1);
							}

							@Override
							public void onCancel() {// 以后再说
								stopLocation();
								// 定位失败时，显示提示消息
								cityText.setText(getResources().getString(AppResource.Str.cur_city_comm_activity));
								showToast("定位失败，请检查是否打开定位权限");
							}
							
						});
			}
		}
	}
	
	@Override
	protected void onReceiveLocation(BDLocation location) {
		if (null != location) {
			// The code and name are taken from the fix; an empty city name shows the default label
			// instead.
			cityCode = location.getCityCode();
			city = location.getCity();
			if (!TextUtils.isEmpty(city)) {
				cityText.setText(city);
			} else {
				cityText.setText(getResources().getString(AppResource.Str.cur_city_comm_activity));
			}
			// Only after startLocate(true) is the located city passed to the city list fragment,
			// and the flag is then cleared.
			if (needCityFragment) {
				CityListFragment cityListFrag = (CityListFragment) fragmentManager
						.findFragmentByTag(CityListFragment.class.getName());
				if (null == cityListFrag) {
					cityListFrag = new CityListFragment();
					fragmentTransaction.add(AppResource.Id.comm_container, cityListFrag,
							cityListFrag.getClass().getName());
					// 加入返回栈
					fragmentTransaction.addToBackStack(null);
				}
				cityListFrag.setCurrentCity("当前定位城市：" + city);
				needCityFragment = false;
			}
		}
		// Hot cities are refreshed only when the select fragment is visible.
		if (selectFragment.isVisible()) {
			selectFragment.loadHotCities();//更新小区选择界面
		}
		// Location stops after every fix, so each location is one-shot; startLocate or returning
		// from settings starts it again.
		stopLocation();//停止定位
	}
	
	@Override
	protected void onLocationFailed(BDLocation location) {
		// 定位失败
		stopLocation();
		// 定位失败时，显示提示消息
		cityText.setText(getResources().getString(AppResource.Str.cur_city_comm_activity));
		// The stale code is cleared so that later searches no longer use the old city.
		cityCode = "";
		if(null != cityListFragment){
			cityListFragment.setCurrentCity(getResources().getString(AppResource.Str.cur_city_citylist_fragment));
		}
		showToast("定位失败，请检查是否打开定位权限");
	}

	/**
	 * Sets the address option and requests permission again, which leads back through
	 * onPermissionResult to checkLocationPermission.
	 */
	public void startLocate(boolean needCityFragment) {
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		UHomeApp.locationClient.setLocOption(option);
		requestLocationPermission();
		this.needCityFragment = needCityFragment;
	}
	
	@Override
	protected void onPermissionResult(final Permission permission) {
		super.onPermissionResult(permission);
		// A null permission reply is ignored.
		if (null == permission) {
			return;
		}

		if(102 == permission.requestCode){
			// 定位权限回调
			checkLocationPermission();
		}
	}
	
	@Override
	protected void onPermissionRetry() {
		super.onPermissionRetry();
		// A retry requests the location permission again.
		requestLocationPermission();
	}

	private void initLocation() {
	}
}

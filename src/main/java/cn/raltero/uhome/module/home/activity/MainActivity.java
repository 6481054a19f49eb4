/*
 * Runs the home screen as an activity group whose bottom tabs are built from a server-supplied
 * menu, and chains the popups shown after login. loadHomeData starts requests for push tags, the
 * menu, version info and the home refresh, and handleResponse routes each reply by its request id.
 * A menu reply fills menuItems and rebuilds the tabs, and every position-based tab method indexes
 * menuItems with the tab position, so both must stay in the same order. Advert replies feed
 * handleAdverts, which posts handler messages so that the skip advert, the dialog advert, the
 * lottery guide and the update dialog appear one after another. Notice, push and red-point
 * callbacks post a delayed message 2 to redraw the tab dots.
 */
package cn.raltero.uhome.module.home.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPluginPlatformInterface;
import cn.raltero.framework.imagecache.ImageLoader;
import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.util.AppVersionUtils;
import cn.raltero.framework.util.DisplayUtils;
import cn.raltero.framework.util.NetworkUtils;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.home.widget.UgcGuidePopup;

import com.raltero.analysis.event.EventCode;
import com.raltero.analysis.core.AnalyticsTracker;
import com.raltero.download.DownloadHelper;
import com.raltero.view.dialog.DownloadProgressView;
import com.welvaza.base.base.BaseActivityGroup;
import com.welvaza.base.common.constant.ActionType;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.common.model.LotteryResult;
import com.welvaza.base.common.model.SettingsConfig;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.common.request.CommunityRequest;
import com.welvaza.base.common.request.RequestHelper;
import com.welvaza.base.common.view.AdvertDialog;
import com.welvaza.base.common.view.dialog.UpdateDialog;
import com.welvaza.base.common.view.popup.AdvertSkipPopup;
import com.welvaza.base.common.view.popup.GuidePopup;
import com.welvaza.base.helper.AnalysisHelper;
import com.welvaza.base.helper.BitmapUtils;
import com.welvaza.base.helper.ClickGuard;
import com.welvaza.base.helper.DeepLinkRouter;
import com.welvaza.base.helper.MessageUtils;
import com.welvaza.base.module.advert.api.AdvertApi;
import com.welvaza.base.module.advert.type.AdvertPosition;
import cn.raltero.uhome.module.advert.model.AdvertItem;
import com.welvaza.base.module.home.menu.HomeMenuController;
import com.welvaza.base.module.home.model.MenuItem;
import com.welvaza.base.module.im.api.ImApis;
import com.welvaza.base.module.owner.model.VersionInfo;
import com.welvaza.base.module.owner.request.UserService;
import com.welvaza.base.module.propertyservicenumber.api.PropertyServiceNumberApi;
import com.welvaza.base.module.shareapp.model.ShareInfo;
import com.welvaza.base.module.shareapp.request.ShareAppRequests;
import com.welvaza.base.module.shareapp.view.ShareAppDialog;
import com.welvaza.base.module.userinfomanager.dialog.PerfectInfoDialog;
import com.welvaza.base.notice.NoticeCallback;
import com.welvaza.base.notice.NoticeManager;
import com.welvaza.base.notice.store.PushPrefs;
import com.welvaza.base.notice.store.PushTagStore;
import com.welvaza.base.notice.store.RedPointManager;
import com.welvaza.base.notice.receiver.JPushReceiver;
import com.welvaza.base.notice.util.TagAliasHelper;
import com.welvaza.base.user.UhomePreferences;
import com.welvaza.base.user.LotteryInfoStore;
import com.welvaza.base.user.UserManager;
import com.welvaza.hardware.module.access.ui.OpenDoorGuideActivity;
import com.welvaza.hardware.module.access.ui.OpenDoorListActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home container that receives user notices, push messages and tab-state queries through the
 * interfaces it implements, and registers itself for notices and push messages in initData.
 */
public class MainActivity extends BaseActivityGroup implements View.OnClickListener, HomeTabCallback, NoticeCallback, JPushReceiver.PushListener {

	/**
	 * Version data from the request 1003 reply. It stays set once received, so loadHomeData asks
	 * for it only once, and showUpdateDialog compares its id with the installed version code.
	 */
	private VersionInfo communityInfo;

	private ImageView lotteryView;

	/**
	 * Set from the request 18101 reply. Being non-empty is what lets showLotteryGuide build its
	 * popup, and it is cleared on notice 3018.
	 */
	private String lotteryUrl;

	/**
	 * Last advert list received. While it is non-empty, requestAdverts replays it through message
	 * 1003 instead of fetching it again.
	 */
	private ArrayList<AdvertItem> adverts = new ArrayList<AdvertItem>();

	private UserInfo userInfo;

	private GuidePopup guidePopup;

	private ShareAppDialog shareAppDialog;

	/**
	 * Main-thread state machine keyed by msg.what. 2 redraws tab dots, 1001 builds the skip popup,
	 * 1004 handles the dialog advert, 1008 runs the lottery guide and update dialog, 10002 retries
	 * the push token, and 1003 re-runs advert selection.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 2) {
				// 刷新tab红点
				if (menuItems != null && menuItems.size() > 0) {
					// Valid because setupTabs adds exactly one tab per menu item in list order.
					// The current tab's action lets updateTabDot clear a dot on the visible tab
					// instead of drawing it.
					String tabAction = menuItems.get(tabHost.getCurrentTab()).action;
					// Only these four actions get dots here, so door and UGC tabs are never marked
					// by this pass.
					for (MenuItem menuItem : menuItems) {
						boolean isRedPointVisible = RedPointManager.getInstance().isMarked(menuItem.settingsId);
						updateTabDot(menuItem, "TAB_SHARE", isRedPointVisible, tabAction);
						updateTabDot(menuItem, "TAB_SERVICE", isRedPointVisible, tabAction);
						updateTabDot(menuItem, "TAB_MESSAGE", isRedPointVisible, tabAction);
						updateTabDot(menuItem, "TAB_ME", isRedPointVisible, tabAction);
					}
				}

			} else if (msg.what == 1003) {
				handleAdverts(adverts);
			} else if (msg.what == 1004) {
				// 弹窗广告
				Object object = msg.obj;
				// Captured by the dismiss listener below, so the mark rebuilt on dismiss uses the
				// same user and community that were read here.
				final UserInfo userInfo = UserManager.getInstance().getUserInfo();
				if (object != null && object instanceof AdvertItem) {
					// The dialog is built only once until refreshHome sets it back to null, so a
					// second 1004 reuses the existing dialog.
					if (null == advertDialog) {
						final AdvertItem advertInfo = (AdvertItem) object;
						advertDialog = new AdvertDialog(MainActivity.this, R.style.customDialog, advertInfo);
						advertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								// The mark joins user id, community id, year, month and day, so it
								// differs per user, per community and per day. After resetting it,
								// message 1008 is posted after 200 ms so the lottery guide and
								// update dialog follow the advert.
								String advertMark = userInfo.userId + userInfo.communityId + Calendar.getInstance().get(Calendar.YEAR)
										+ (Calendar.getInstance().get(Calendar.MONTH) + 1) + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
								UhomePreferences.getInstance().resetFlag(advertMark);

								handler.sendEmptyMessageDelayed(1008, 200L);
							}
						});
					}
				}

				// 每个用户每个小区每天只弹一次
				String advertMark = userInfo.userId + userInfo.communityId + Calendar.getInstance().get(Calendar.YEAR)
						+ (Calendar.getInstance().get(Calendar.MONTH) + 1) + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
				// The advert is shown only if a dialog exists, is not already on screen and the
				// day's flag is set. In every other case, including a null or non-advert msg.obj,
				// the chain moves straight on to the lottery guide and update dialog.
				if (advertDialog == null || advertDialog.isShowing() || !UhomePreferences.getInstance().isFlagSet(advertMark)) {
					showLotteryGuide();
					showUpdateDialog();
				} else {
					advertDialog.show();
				}

			} else if (msg.what == 10002) {
				// Retry posted by registerPushToken while the push registration id is still empty.
				registerPushToken();
			} else if (msg.what == 1008) {
				showLotteryGuide();
				showUpdateDialog();
			} else if (msg.what == 1001) {
				// 启动广告
				if (null == advertSkipPopup) {
					// Built once per advert cycle, with the skip advert and the root layout.
					// onNotice sets it back to null so a new cycle gets a new popup.
					advertSkipPopup = new AdvertSkipPopup(MainActivity.this, skipAdvert, findViewById(R.id.main_layout));
					advertSkipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							// Closing the skip popup hands over to the dialog advert if there is
							// one, otherwise to the lottery and update step, so only one advert
							// popup is active at a time.
							if (dialogAdvert != null) {
								Message msg = handler.obtainMessage(1004);
								msg.obj = dialogAdvert;
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessageDelayed(1008, 200L);
							}
						}
					});
				}
			}
		}

	};

	private AdvertDialog advertDialog;

	private UpdateDialog updateDialog;

	private AdvertSkipPopup advertSkipPopup;

	private AdvertItem skipAdvert;

	private AdvertItem dialogAdvert;

	String[] tabNames = { "TAB_ME", "TAB_MESSAGE", "TAB_SERVICE", "TAB_SHARE", "TAB_UGC" };

	/**
	 * Menu entries whose actions passed the filter in handleResponse. Position i here is tab i in
	 * tabHost.
	 */
	ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();

	/**
	 * Maps a menu action to the activity hosted in its tab and returns null for any other action.
	 * setupTabs only passes actions that the menu filter accepted, and all of them are mapped
	 * here.
	 */
	public Class getTabClass(String action) {
		if ("TAB_SHARE".equals(action)) {
			return ShareV2Activity.class;
		} else if ("TAB_SERVICE".equals(action)) {
			return DiscoverActivity.class;
		} else if ("TAB_DOOR".equals(action)) {
			return OpenDoorListActivity.class;
		} else if ("TAB_UGC".equals(action)) {

			return UgcHomeActivity.class;
		} else if ("TAB_MESSAGE".equals(action)) {
			return MessageCenterActivity.class;
		} else if ("TAB_ME".equals(action)) {

			return MeActivity.class;
		}
		return null;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.main);
		tabHost = (TabHost) findViewById(R.id.tabhost);
		// A TabHost whose tab content is an Intent needs the group's LocalActivityManager passed
		// to setup before any tab is added.
		tabHost.setup(getLocalActivityManager());
		tabHost.setOnTabChangedListener(tabChangeListener);
		lotteryView = (ImageView) findViewById(R.id.act_lottery);
		lotteryView.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Both registrations are undone in onDestroy. Without that, this activity would stay
		// reachable from the listener lists after it is destroyed.
		UserService.getInstance().addListener(this);
		JPushReceiver.addListener(this);
		AnalyticsTracker.getInstance().startPeriodicUpload(this, ApiConfig.baseUrl);
		// onStart, onStop and onActivityResult all dereference this field, so it has to be
		// assigned before those callbacks run.
		pushPlatform = new JPluginPlatformInterface(getApplicationContext());
	}

	/**
	 * Uses the lastTab and selectedTab fields, not tabId. selectTab sets selectedTab before
	 * changing the tab, so moving from 0 to 2 dims tab 0, highlights tab 2 and stores 2 as
	 * lastTab.
	 */
	private TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {

			showInactiveTab(lastTab);
			showActiveTab(selectedTab);

			lastTab = selectedTab;

		}

	};
	/**
	 * Both are reset to 0 whenever setupTabs clears and rebuilds the tabs.
	 */
	int lastTab = 0;
	int selectedTab = 0;

	@Override
	protected void loadHomeData() {
		userInfo = UserManager.getInstance().getUserInfo();
		// Push tags are requested only with a logged-in user and a network. On a failed reply,
		// handleResponse falls back to the stored tags.
		if (null != userInfo && NetworkUtils.isNetworkAvailable(this)) {
			String communityId = String.valueOf(userInfo.communityId);
			if (!TextUtils.isEmpty(communityId)) {
				requestTags(communityId);
			}
		}
		NoticeManager.refreshNotices();
		// Builds the tabs from the network menu, or from the cached menu when offline.
		requestMenu();

		checkFirstLogin();

		// Version info is fetched only while none is held. Its reply may open the update dialog
		// straight away.
		if (NetworkUtils.isNetworkAvailable(this) && communityInfo == null) {
			sendRequest(CommunityRequest.createRequest(), 1003, null);
		}

		refreshHome();

		checkVersionUpdate();
	}

	/**
	 * 检查版本更新
	 */
	private void checkVersionUpdate() {
		// Sends the UPDATEPRODUCT code once per upgrade. For example, with stored 40 and installed
		// 41 it saves 41 and sends the code, and the next launch finds them equal and does
		// nothing.
		int oldVN = UhomePreferences.getInstance().getLastVersionCode();
		int currentVN = AppVersionUtils.getVersionCode(this);
		if (currentVN > oldVN) {
			UhomePreferences.getInstance().setLastVersionCode(currentVN);
			MessageUtils.sendCode(ActionType.UPDATEPRODUCT.getValue(), this);
		}
	}

	/**
	 * 刷新首页
	 */
	private void refreshHome() {

		UserInfo userInfo = UserManager.getInstance().getUserInfo();

		// Drops any old dialog so the next 1004 message builds one for the newly chosen advert.
		if (advertDialog != null) {
			if (advertDialog.isShowing()) {
				advertDialog.dismiss();
			}
			advertDialog = null;
		}
		// Each step fires its own request, and the replies come back through handleResponse keyed
		// by request id, so the order of the replies is not fixed.
		requestAdverts(userInfo);
		registerPushToken();
		requestUserProfile(userInfo);
		checkShareAppPacket(userInfo);
		requestOpenDoor();
		updateLotteryEntry();
		requestPropertyNumber();
	}

	private void requestAdverts(UserInfo userInfo) {
		// An empty cache triggers a fetch of the first-page adverts, except when userType is -1 or
		// there is no network. A filled cache is replayed after 200 ms through message 1003.
		if (adverts == null || adverts.size() == 0) {
			if (userInfo.userType != -1 && NetworkUtils.isNetworkAvailable(this)) {
				// 获取首页广告
				sendRequest(AdvertApi.createRequest(), 2001, AdvertPosition.FIRST_PAGE.getValue());
			}
		} else {
			handler.sendEmptyMessageDelayed(1003, 200L);
		}
	}

	/**
	 * 上传push token接口，向远程后台注册，便于远程推送消息
	 */
	private void registerPushToken() {
		try {
			// When the id is still empty, this method posts 10002 and runs again every 500 ms
			// until the id appears. The JSON body is built either way but is sent only once an id
			// exists.
			String registerId = PushPrefs.getRegisterId(this);

			JSONObject requestJson = new JSONObject();
			requestJson.put("tokenCode", registerId);
			requestJson.put("isOpen", "1");
			requestJson.put("userId", UserManager.getInstance().getUserInfo().userId);
			if (!TextUtils.isEmpty(registerId)) {

				sendRequest(ImApis.createRequest(), 25008, requestJson.toString());

			} else {
				// token未就绪，稍后重试
				handler.sendEmptyMessageDelayed(10002, 500L);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void requestUserProfile(UserInfo userInfo) {
		// Request 3034 fails silently in handleResponseError, and on success handleResponse stores
		// the returned SettingsConfig.
		if (NetworkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("communityId", userInfo.communityId);
			params.put("token", userInfo.token);
			sendRequest(UserService.getInstance(), 3034, params);
		}
	}

	/*
	 * 检测分享拆红包
	 */
	private void checkShareAppPacket(UserInfo userInfo) {
		// Asks only while the per-user preference is open. The 43004 reply closes it before
		// showing the dialog, so the share dialog appears at most once per user.
		if (UhomePreferences.getInstance().isShareAppPacketOpen(userInfo.userId)) {
			if (NetworkUtils.isNetworkAvailable(this)) {
				sendRequest(ShareAppRequests.getInstance(), 43004, null);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		UserService.getInstance().removeListener(this);
		JPushReceiver.removeListener(this);
		if (null != advertDialog && advertDialog.isShowing()) {
			advertDialog.dismiss();
		}

		if (null != guidePopup && guidePopup.isShowing()) {
			guidePopup.dismiss();
		}

		if (null != shareAppDialog && shareAppDialog.isShowing()) {
			shareAppDialog.dismiss();
		}

		if (null != advertSkipPopup && advertSkipPopup.isShowing()) {
			advertSkipPopup.dismiss();
		}

		if (null != updateDialog && updateDialog.isShowing()) {
			updateDialog.dismiss();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Reads the extra as a string and selects every tab whose menu action equals it. With
			// several matches, the last one wins.
			String action = bundle.getString("extra_data1");
			if (tabHost != null && tabHost.getTabWidget() != null) {
				for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
					if (menuItems.get(i).action.equals(action)) {
						selectTab(i);
					}
				}
			}
		}
	}

	private void checkFirstLogin() {
		// The first-login flag is cleared before the check, so the profile prompt is offered at
		// most once, and it is skipped when perfectInfoFlag is already "1".
		if (UhomePreferences.getInstance().isFirstLogin()) {
			UhomePreferences.getInstance().setFirstLogin(false);
			if (null != userInfo && "1".equals(userInfo.perfectInfoFlag)) {
				return;
			}
			showPerfectInfoDialog();
		}
	}

	private PerfectInfoDialog perfectInfoDialog;

	private void showPerfectInfoDialog() {
		// Both buttons close the dialog. OK also sets the perfect-data entrance flag and starts
		// the gender step through an implicit intent action.
		perfectInfoDialog = new PerfectInfoDialog(this, new PerfectInfoDialog.DialogListener() {

			@Override
			public void onOkClick() {

				if (null != perfectInfoDialog && perfectInfoDialog.isShowing()) {
					perfectInfoDialog.dismiss();
				}

				Intent intent = new Intent("cn.raltero.uhome.action.PERFECT_GENDER");
				UhomePreferences.getInstance().setPerfectDataEntrance(true);
				startActivity(intent);
			}

			@Override
			public void onBackClick() {
				if (null != perfectInfoDialog && perfectInfoDialog.isShowing()) {
					perfectInfoDialog.dismiss();
				}
			}
		});

		perfectInfoDialog.show();
		// Back and outside touches cannot close the dialog, so only its two buttons dismiss it.
		perfectInfoDialog.setCancelable(false);
	}

	@Override
	public void onStart() {
		super.onStart();
		this.pushPlatform.onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		this.pushPlatform.onStop(this);
	}

	@Override
	protected void handleResponseError(Request req, Response resp) {
		int requestId = req.getId();
		if (requestId == 1090) {
			sendRequest(HomeMenuController.getInstance(), 1091, null);
		} else if (requestId == 3034) {
			// 用户设置请求失败时不提示
		} else {
			super.handleResponseError(req, resp);
		}

	}

	@Override
	protected void handleResponse(Request req, Response resp) {
		// The base class sees every reply first. Each branch below checks the status itself, and
		// most treat a non-zero status as nothing to do.
		super.handleResponse(req, resp);

		int requestId = req.getId();

		// A non-empty tag set is applied and saved. An empty set, null data or a failed status all
		// re-apply the saved tags, so push tags are set on every path.
		if (requestId == 25009) {
			if (resp.getStatus() == 0) {
				// 获取成功
				Object data = resp.getData();
				if (null != data) {
					Set<String> tags = (Set<String>) data;
					if (tags.size() > 0) {
						TagAliasHelper.setTags(tags);
						PushTagStore.getInstance().setTags(tags);
					} else {
						TagAliasHelper.setTags(PushTagStore.getInstance().getTags());

					}
				} else {
					TagAliasHelper.setTags(PushTagStore.getInstance().getTags());
				}
			} else {
				TagAliasHelper.setTags(PushTagStore.getInstance().getTags());
			}

		} else if (requestId == 2001) {
			// Replaces the cached list completely, then runs selection, which starts the popup
			// chain.
			if (resp.getStatus() == 0) {
				Object data = resp.getData();
				if (data != null && data instanceof List) {
					List<AdvertItem> advertInfos = (List<AdvertItem>) data;
					adverts.clear();
					adverts.addAll(advertInfos);

					handleAdverts(adverts);
				}
			}
		} else if (requestId == 1003) {
			if (resp.getStatus() == 0) {
				Object data = resp.getData();
				if (null != data) {
					communityInfo = (VersionInfo) data;
					// The update dialog opens here only when both adverts exist with a non-zero
					// display, or when neither exists. Otherwise the advert chain calls
					// showUpdateDialog after its popups close.
					if ((skipAdvert != null && skipAdvert.getDisplay() != 0 && dialogAdvert != null && dialogAdvert.getDisplay() != 0)
							|| (skipAdvert == null && dialogAdvert == null)) {
						// 弹窗展示
						showUpdateDialog();
					}
				}
			}
		} else if (requestId == 18101) {
			if (resp.getStatus() == 0 && null != resp.getData()) {

				Object data = resp.getData();
				if (data != null && data instanceof LotteryResult) {

					LotteryResult results = (LotteryResult) data;
					// The URL is stored in every case. The guide is built here only under the same
					// advert condition as the update dialog, and otherwise the advert chain builds
					// it later.
					lotteryUrl = results.url;

					if ((skipAdvert != null && skipAdvert.getDisplay() != 0 && dialogAdvert != null && dialogAdvert.getDisplay() != 0)
							|| (skipAdvert == null && dialogAdvert == null)) {
						// 弹窗展示
						showLotteryGuide();
					}

				}
			}
		} else if (requestId == 43004) {
			if (resp.getStatus() == 0 && null != resp.getData()) {
				Object data = resp.getData();
				if (data != null && data instanceof ShareInfo) {
					ShareInfo shareAppInfo = (ShareInfo) data;
					// 弹窗展示
					UhomePreferences.getInstance().setShareAppPacketOpen(UserManager.getInstance().getUserInfo().userId, false);
					shareAppDialog = new ShareAppDialog(this, shareAppInfo);
					shareAppDialog.show();
				}
			}

		} else if (requestId == 25008) {
			if (resp.getStatus() == 0) {
				// Each success flag produces one action code after the token upload, and is then
				// cleared so the code is sent only once.
				if (UhomePreferences.getInstance().isRegisterSuccess()) {
					MessageUtils.sendCode(ActionType.SIGNUP.getValue(), this);
					UhomePreferences.getInstance().setRegisterSuccess(false);
				}
				if (UhomePreferences.getInstance().isLoginSuccess()) {
					MessageUtils.sendCode(ActionType.LOGIN.getValue(), this);
					UhomePreferences.getInstance().setLoginSuccess(false);
				}
			}
		} else if (req.getId() == 3034) {
			Object data = resp.getData();
			if (resp.getStatus() == 0) {
				if (null != data && data instanceof SettingsConfig) {
					SettingsConfig settingConfig = (SettingsConfig) data;
					UserManager.getInstance().saveSettings(settingConfig);
				}
			}
		} else if (requestId == 1090) {
			// A successful 1090 is followed by 1091, so tabs are always built from the 1091 reply,
			// whether or not the network call ran.
			sendRequest(HomeMenuController.getInstance(), 1091, null);
		} else if (requestId == 1091) {
			if (resp.getStatus() == 0) {
				Object data = resp.getData();
				if (null != data && data instanceof List) {
					// Menu entries with any other action are dropped. A null or non-list reply
					// leaves menuItems unchanged, and setupTabs then rebuilds from the previous
					// entries.
					menuItems.clear();
					ArrayList<MenuItem> list = (ArrayList<MenuItem>) data;
					if (list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							if ("TAB_SHARE".equals(list.get(i).action) || "TAB_SERVICE".equals(list.get(i).action)
									|| "TAB_DOOR".equals(list.get(i).action) || "TAB_MESSAGE".equals(list.get(i).action)
									|| "TAB_ME".equals(list.get(i).action) || "TAB_UGC".equals(list.get(i).action)) {
								menuItems.add(list.get(i));
							}
						}
					}
					list.clear();
				}
				setupTabs();
			} else {
				showMessage(resp.getBody());
			}
		}
	}

	/**
	 * An empty menu leaves the existing tabs as they are. Otherwise it adds one tab per entry,
	 * binds clicks, applies an initial tab and schedules a dot refresh.
	 */
	private void setupTabs() {
		if (menuItems.size() > 0) {
			if (null != tabHost && null != tabHost.getTabWidget()) {
				// Clearing the tabs invalidates the old positions, so both indexes go back to the
				// first tab.
				tabHost.clearAllTabs();
				lastTab = 0;
				selectedTab = 0;
			}

			for (int i = 0; i < menuItems.size(); i++) {
				Intent intent = new Intent(this, getTabClass(menuItems.get(i).action));
				if (null != tabHost) {
					tabHost.addTab(tabHost.newTabSpec(menuItems.get(i).serviceName).setIndicator(createTabView(i)).setContent(intent));
				}
			}

			bindTabClicks();

			if (getIntent() != null && null != getIntent().getExtras()) {
				// An int extra picks the starting tab position. -1 means no choice, and the first
				// tab stays selected.
				int diff = getIntent().getExtras().getInt("extra_data1", -1);
				if (null != tabHost && -1 != diff) {
					selectTab(diff);
				}
			}

			// Stored red-point codes are reprocessed first, then dots are drawn 3 seconds later
			// through message 2.
			RedPointManager.getInstance().reprocessStoredCodes();
			handler.sendEmptyMessageDelayed(2, 3000L);
		}
	}

	private void requestMenu() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			// Fixed values sent with every menu request.
			params.put("menuSid", "0");
			params.put("settingsId", "0");
			params.put("menuVersion", "1");
			params.put("appCode", "SEGI");
			sendRequest(HomeMenuController.getInstance(), 1090, params);
		} else {
			// 无网络时读取缓存菜单
			sendRequest(HomeMenuController.getInstance(), 1091, null);
		}
	}

	private void requestTags(String communityId) {

		HashMap<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("communityId", communityId);
		sendRequest(ImApis.createRequest(), 25009, requestParam);

	}

	/**
	 * 广告
	 * 
	 * @param advertInfos
	 */
	private void handleAdverts(List<AdvertItem> advertInfos) {
		// Both picks are reset, then the last advert that matches each kind wins. Only state "0"
		// with display 0 qualifies, and type 0 becomes the dialog advert while type 5 becomes the
		// skip advert.
		skipAdvert = null;
		dialogAdvert = null;

		for (Iterator iterator = advertInfos.iterator(); iterator.hasNext();) {
			AdvertItem advertInfo = (AdvertItem) iterator.next();
			// 待发布状态,广告类型,发布位置
			if ("0".equals(advertInfo.getState()) && (advertInfo.getType() == 0 || advertInfo.getType() == 5)
					&& advertInfo.getDisplay() == 0) {
				if (advertInfo.getType() == 0) {
					dialogAdvert = advertInfo;
				} else {
					skipAdvert = advertInfo;
				}
			}
		}

		showAdvert();
	}

	/**
	 * The skip advert goes first and its dismiss leads to the dialog advert. With neither advert,
	 * the lottery guide and update dialog run at once.
	 */
	private void showAdvert() {
		if (skipAdvert != null) {
			Message msg = handler.obtainMessage(1001);
			msg.obj = skipAdvert;
			handler.sendMessage(msg);
		} else if (dialogAdvert != null) {
			Message msg = handler.obtainMessage(1004);
			msg.obj = dialogAdvert;
			handler.sendMessage(msg);
		} else {
			showLotteryGuide();
			showUpdateDialog();
		}
	}

	/**
	 * 根据缓存中抽奖活动入口信息显示/隐藏抽奖入口
	 */
	private void updateLotteryEntry() {

		try {
			// A stored JSON array with at least one element shows the lottery entry, and an empty
			// string or empty array hides it. Malformed JSON is caught and leaves the visibility
			// unchanged.
			String json = LotteryInfoStore.getInstance().getLotteryList();
			if (!TextUtils.isEmpty(json)) {
				JSONArray jsonArray = new JSONArray(json);
				if (jsonArray.length() > 0) {

					lotteryView.setVisibility(View.VISIBLE);
				} else {
					lotteryView.setVisibility(View.GONE);
				}
			} else {

				lotteryView.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取物业号列表
	 */
	private void requestPropertyNumber() {
		// Unlike the other requests, this one is sent without a network check.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("communityId", UserManager.getInstance().getUserInfo().communityId);
		sendRequest(PropertyServiceNumberApi.getInstance(), 41002, params);
	}

	/**
	 * The tag set here holds the action, and findTabView finds tabs by it. The door tab hides its
	 * label and uses the x74 size, while every other tab uses x42.
	 */
	private View createTabView(int position) {
		View tabView = null;

		tabView = getLayoutInflater().inflate(R.layout.main_tab, null);
		tabView.setTag(menuItems.get(position).action);
		ImageView imageView = (ImageView) tabView.findViewById(R.id.indicatorImageView);
		ImageView imageViewNormal = (ImageView) tabView.findViewById(R.id.indicatorImageView_normal);
		TextView textView = (TextView) tabView.findViewById(R.id.indicatorTextView);

		if ("TAB_DOOR".equals(menuItems.get(position).action)) {
			textView.setVisibility(View.GONE);

			imageView.getLayoutParams().width = DisplayUtils.dpToPx(this, R.dimen.x74);
			imageView.getLayoutParams().height = DisplayUtils.dpToPx(this, R.dimen.x74);

			imageViewNormal.getLayoutParams().width = DisplayUtils.dpToPx(this, R.dimen.x74);
			imageViewNormal.getLayoutParams().height = DisplayUtils.dpToPx(this, R.dimen.x74);

		} else {
			textView.setText(menuItems.get(position).serviceName);

			imageView.getLayoutParams().width = DisplayUtils.dpToPx(this, R.dimen.x42);
			imageView.getLayoutParams().height = DisplayUtils.dpToPx(this, R.dimen.x42);

			imageViewNormal.getLayoutParams().width = DisplayUtils.dpToPx(this, R.dimen.x42);
			imageViewNormal.getLayoutParams().height = DisplayUtils.dpToPx(this, R.dimen.x42);

		}

		// For each action, iconUrlPrefix feeds the selected image and iconUrl feeds the normal
		// one. An empty value falls back to the bundled drawable, which also serves as the
		// loader's placeholder and error image.
		if ("TAB_SHARE".equals(menuItems.get(position).action)) {
			if (TextUtils.isEmpty(menuItems.get(position).iconUrlPrefix)) {
				imageView.setImageResource(R.drawable.icon_tab_home_pre);
			} else {
				ImageLoader.display(this, imageView, "https://pic.app-host.example" + menuItems.get(position).iconUrlPrefix,
						R.drawable.icon_tab_home_pre, R.drawable.icon_tab_home_pre);
			}
			if (TextUtils.isEmpty(menuItems.get(position).iconUrl)) {
				imageViewNormal.setImageResource(R.drawable.icon_tab_home_nor);
			} else {

				ImageLoader.display(this, imageViewNormal, "https://pic.app-host.example" + menuItems.get(position).iconUrl,
						R.drawable.icon_tab_home_nor, R.drawable.icon_tab_home_nor);
			}
		} else if ("TAB_SERVICE".equals(menuItems.get(position).action)) {

			if (TextUtils.isEmpty(menuItems.get(position).iconUrlPrefix)) {
				imageView.setImageResource(R.drawable.icon_tab_service_pre);
			} else {
				ImageLoader.display(this, imageView, "https://pic.app-host.example" + menuItems.get(position).iconUrlPrefix,
						R.drawable.icon_tab_service_pre, R.drawable.icon_tab_service_pre);
			}
			if (TextUtils.isEmpty(menuItems.get(position).iconUrl)) {
				imageViewNormal.setImageResource(R.drawable.icon_tab_service_nor);
			} else {
				ImageLoader.display(this, imageViewNormal, "https://pic.app-host.example" + menuItems.get(position).iconUrl,
						R.drawable.icon_tab_service_nor, R.drawable.icon_tab_service_nor);
			}
		} else if ("TAB_DOOR".equals(menuItems.get(position).action)) {

			if (TextUtils.isEmpty(menuItems.get(position).iconUrlPrefix)) {

				// With no selected icon URL, the door tab shows a plain white drawable rather than
				// its door icon.
				imageView.setImageResource(R.drawable.white);
			} else {
				ImageLoader.display(this, imageView, "https://pic.app-host.example" + menuItems.get(position).iconUrlPrefix,
						R.drawable.icon_tab_door, R.drawable.icon_tab_door);
			}
			if (TextUtils.isEmpty(menuItems.get(position).iconUrl)) {
				imageViewNormal.setImageResource(R.drawable.icon_tab_door);
			} else {
				ImageLoader.display(this, imageViewNormal, "https://pic.app-host.example" + menuItems.get(position).iconUrl,
						R.drawable.icon_tab_door, R.drawable.icon_tab_door);
			}
		} else if ("TAB_UGC".equals(menuItems.get(position).action)) {
			if (TextUtils.isEmpty(menuItems.get(position).iconUrlPrefix)) {
				imageView.setImageResource(R.drawable.icon_tab_linliquan_pre);
			} else {
				ImageLoader.display(this, imageView, "https://pic.app-host.example" + menuItems.get(position).iconUrlPrefix,
						R.drawable.icon_tab_linliquan_pre, R.drawable.icon_tab_linliquan_pre);
			}
			if (TextUtils.isEmpty(menuItems.get(position).iconUrl)) {
				imageViewNormal.setImageResource(R.drawable.icon_tab_linliquan_nor);
			} else {
				ImageLoader.display(this, imageViewNormal, "https://pic.app-host.example" + menuItems.get(position).iconUrl,
						R.drawable.icon_tab_linliquan_nor, R.drawable.icon_tab_linliquan_nor);
			}
		} else if ("TAB_MESSAGE".equals(menuItems.get(position).action)) {

			if (TextUtils.isEmpty(menuItems.get(position).iconUrlPrefix)) {
				imageView.setImageResource(R.drawable.icon_tab_message_pre);
			} else {
				ImageLoader.display(this, imageView, "https://pic.app-host.example" + menuItems.get(position).iconUrlPrefix,
						R.drawable.icon_tab_message_pre, R.drawable.icon_tab_message_pre);
			}
			if (TextUtils.isEmpty(menuItems.get(position).iconUrl)) {
				imageViewNormal.setImageResource(R.drawable.icon_tab_message_nor);
			} else {
				ImageLoader.display(this, imageViewNormal, "https://pic.app-host.example" + menuItems.get(position).iconUrl,
						R.drawable.icon_tab_message_nor, R.drawable.icon_tab_message_nor);
			}
		} else if ("TAB_ME".equals(menuItems.get(position).action)) {
			if (TextUtils.isEmpty(menuItems.get(position).iconUrlPrefix)) {

				imageView.setImageResource(R.drawable.icon_tab_me_pre);
			} else {
				ImageLoader.display(this, imageView, "https://pic.app-host.example" + menuItems.get(position).iconUrlPrefix,
						R.drawable.icon_tab_me_pre, R.drawable.icon_tab_me_pre);
			}
			if (TextUtils.isEmpty(menuItems.get(position).iconUrl)) {
				imageViewNormal.setImageResource(R.drawable.icon_tab_me_nor);
			} else {
				ImageLoader.display(this, imageViewNormal, "https://pic.app-host.example" + menuItems.get(position).iconUrl,
						R.drawable.icon_tab_me_nor, R.drawable.icon_tab_me_nor);
			}
		}

		return tabView;
	}

	/**
	 * Swaps the two stacked icons so the selected one is visible. Only the share tab also swaps
	 * its label to a string resource, and showInactiveTab puts serviceName back.
	 */
	private void showActiveTab(int position) {
		ImageView imageView = (ImageView) tabHost.getTabWidget().getChildAt(position).findViewById(R.id.indicatorImageView);

		ImageView imageViewNormal = (ImageView) tabHost.getTabWidget().getChildAt(position).findViewById(R.id.indicatorImageView_normal);

		imageView.setVisibility(View.VISIBLE);

		imageViewNormal.setVisibility(View.GONE);

		if ("TAB_SHARE".equals(menuItems.get(position).action)) {
			TextView textView = (TextView) tabHost.getTabWidget().getChildAt(position).findViewById(R.id.indicatorTextView);
			textView.setText(R.string.tab_home_pre_name);
		}

	}

	private void showInactiveTab(int position) {
		ImageView imageView = (ImageView) tabHost.getTabWidget().getChildAt(position).findViewById(R.id.indicatorImageView);
		ImageView imageViewNormal = (ImageView) tabHost.getTabWidget().getChildAt(position).findViewById(R.id.indicatorImageView_normal);
		imageView.setVisibility(View.GONE);

		imageViewNormal.setVisibility(View.VISIBLE);

		TextView textView = (TextView) tabHost.getTabWidget().getChildAt(position).findViewById(R.id.indicatorTextView);

		textView.setText(menuItems.get(position).serviceName);

	}

	private TabHost tabHost;

	/**
	 * The body is empty, and nothing in it throws, although the constructor declares
	 * ClassNotFoundException.
	 */
	public MainActivity() throws ClassNotFoundException {
	}

	public void selectTab(int position) {

		// selectedTab must be set before setCurrentTab, because the change listener reads it to
		// decide which tab to highlight.
		selectedTab = position;
		tabHost.setCurrentTab(position);

	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (R.id.act_lottery == viewId) {
			Intent intent = new Intent("cn.raltero.uhome.action.ACT_TOUCH_LOTTERY");
			startActivity(intent);
		}
	}

	/**
	 * True only when the last tap moved from another tab onto the share tab. Re-tapping share or
	 * tapping any other tab sets it to false, and isTabActive reports it.
	 */
	boolean shareTabActive = false;

	/**
	 * Replaces each tab's default click handling. The door tab never becomes the current tab and
	 * opens an activity instead. Other tabs are selected and their red-point code cleared, share
	 * taps also notify listeners with 3043 and log a refresh event, and the first UGC visit shows
	 * a one-time guide.
	 */
	private void bindTabClicks() {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			final int n = i;
			final View tabView = tabHost.getTabWidget().getChildAt(i);
			tabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// lastTab still holds the previous position here, because selectTab below has
					// not run yet.
					if (!"TAB_SHARE".equals(menuItems.get(lastTab).action) && "TAB_SHARE".equals(menuItems.get(n).action)) {
						shareTabActive = true;
					} else {
						shareTabActive = false;
					}

					if ("TAB_DOOR".equals(menuItems.get(n).action)) {

						openDoorTab();

					} else {
						selectTab(n);
						RedPointManager.getInstance().clearResCode(menuItems.get(n).settingsId);

						if ("TAB_SHARE".equals(menuItems.get(n).action)) {
							UserService userService = UserService.getInstance();
							for (NoticeCallback noticeCallback : userService.getListeners()) {
								noticeCallback.onNotice(3043);
							}

							// 底部tab栏点击-刷新
							AnalysisHelper.trackEvent(MainActivity.this, EventCode.BTM_REF);

						}
						if ("TAB_UGC".equals(menuItems.get(n).action) && UhomePreferences.getInstance().isFirstInUgc()) {
							UhomePreferences.getInstance().setFirstInUgc(false);
							UgcGuidePopup popup = new UgcGuidePopup(MainActivity.this, R.drawable.pic_linliquan_guide1);
							popup.showAtLocation(tabView, Gravity.NO_GRAVITY, 0, 0);
						}

					}

				}
			});
		}
	}

	private void openDoorTab() {
		// Repeated fast taps are dropped before any activity is started.
		if (ClickGuard.isFastClick())
			return;
		// 判断是否可用
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		// The door list opens only when doorOpenable is "1" (case-insensitive) and userType is not
		// 5. Every other user gets the guide screen.
		if ("1".equalsIgnoreCase(userInfo.doorOpenable) && 5 != userInfo.userType) {
			startActivity(new Intent(this, OpenDoorListActivity.class));
			overridePendingTransition(R.anim.slide_in_from_bottom, android.R.anim.fade_out);
		} else {
			startActivity(new Intent(this, OpenDoorGuideActivity.class));
			overridePendingTransition(R.anim.slide_in_from_bottom, android.R.anim.fade_out);
		}
	}

	@Override
	public void onNotice(int noticeType) {
		// Notice 3018 reloads the user-dependent state. It redraws dots, refreshes tags, notices
		// and the cached menu, and clears advert and lottery state. Because adverts is now empty,
		// refreshHome fetches new adverts instead of replaying the old ones.
		if (noticeType == 3018) {
			handler.sendEmptyMessageDelayed(2, 300L);
			UserInfo userInfo = UserManager.getInstance().getUserInfo();
			String communityId = userInfo.communityId;
			if (!TextUtils.isEmpty(communityId)) {
				requestTags(communityId);
			}

			NoticeManager.refreshNotices();
			sendRequest(HomeMenuController.getInstance(), 1091, null);

			skipAdvert = null;
			dialogAdvert = null;
			lotteryUrl = null;
			adverts.clear();
			advertSkipPopup = null;

			refreshHome();

		}
	}

	private void updateTabDot(MenuItem item, String action, boolean isRedPointVisible, String tabAction) {

		// The red point on the currently visible tab is consumed by clearing its code, and in that
		// case the dot view itself is not changed. On other tabs, the dot follows the flag.
		if (action.equals(item.action) && null != findTabView(action)) {
			if (isRedPointVisible && action.equals(tabAction)) {
				RedPointManager.getInstance().clearResCode(item.settingsId);
			} else {
				findTabView(action).findViewById(R.id.dotImage).setVisibility(isRedPointVisible ? View.VISIBLE : View.INVISIBLE);
			}

		}

	}

	/**
	 * Returns the first tab whose tag equals the action. It returns null for an empty action, a
	 * missing widget or no match.
	 */
	public View findTabView(String action) {
		if (null == tabHost.getTabWidget() || TextUtils.isEmpty(action)) {
			return null;
		}
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View tabView = tabHost.getTabWidget().getChildAt(i);
			Object tag = tabView.getTag();
			if (tag.equals(action)) {
				return tabView;
			}
		}
		return null;
	}

	@Override
	public void onMessage(String key, Object value) {

		// Key 50001 re-reads the lottery entry. Any other key schedules a dot refresh 300 ms
		// later.
		if ("50001".equals(key)) {
			updateLotteryEntry();
		} else {
			handler.sendEmptyMessageDelayed(2, 300L);
		}

	}

	@Override
	public void onRefresh() {

		handler.sendEmptyMessageDelayed(2, 300L);

	}

	@Override
	protected void onResume() {

		super.onResume();

		updateLotteryEntry();

		// A stored non-empty link other than the text "null" is routed every time the activity
		// resumes. A message-center link also selects the message tab first.
		String url = UhomePreferences.getInstance().getTurnToActivity();

		if (null != url && !TextUtils.isEmpty(url) && !"null".equals(url)) {

			if (url.contains("ssegi.msg-center.list")) {
				for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
					if ("TAB_MESSAGE".equals(menuItems.get(i).action)) {
						selectTab(i);
					}
				}
			}

			DeepLinkRouter.route(this, url);
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is handled on key down and consumed, so the base class never finishes this activity
		// on back.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			handleBackPress();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	private long lastBackTime;

	private JPluginPlatformInterface pushPlatform;

	/**
	 * A first press, or one more than 2000 ms after the last, shows the exit toast and records its
	 * time. For example, presses at 10000 and 11500 ms are 1500 apart and go to the home screen,
	 * while 10000 and 12500 only show the toast again.
	 */
	private void handleBackPress() {
		long currentTime = System.currentTimeMillis();

		if (lastBackTime == 0) {
			lastBackTime = currentTime;

			showToast(R.string.exit_system);
		} else if (currentTime - lastBackTime > 2000) {

			showToast(R.string.exit_system);
			lastBackTime = currentTime;
		} else {
			// 两次返回间隔不超过2秒时回到桌面
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			// Launching the home screen is guarded in case no activity handles the intent.
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private void showLotteryGuide() {
		// The popup is built once and anchored to the open-door button with the lottery guide
		// layout. The check on lotteryUrl means that nothing is built before the lottery reply
		// arrives.
		if (!TextUtils.isEmpty(lotteryUrl)) {
			if (null == guidePopup) {
				guidePopup = new GuidePopup(this, findViewById(R.id.btn_open_door), R.layout.guide_lottery_popupwindow, 0, 0, 3);

			}
		}
	}

	private void showUpdateDialog() {
		// The dialog is offered only when the server id is above the installed version code and
		// valid is still false. Setting valid to true first stops a second call from the advert
		// chain or the 1003 reply from building it again.
		if (communityInfo != null && communityInfo.id > AppVersionUtils.getVersionCode(this) && !communityInfo.valid) {

			communityInfo.valid = true;

			updateDialog = new UpdateDialog(this, new UpdateDialog.UpdateListener() {

				@Override
				public void onConfirm() {

					// size 1 downloads the package with a progress view and starts the installer
					// on success. A failed download, or any other size, opens the download page
					// instead.
					if (communityInfo.size == 1) {// apk下载
						final DownloadProgressView progressView = new DownloadProgressView(MainActivity.this);
						new DownloadHelper(MainActivity.this, communityInfo.address, progressView, true, new DownloadHelper.DownloadListener() {

							@Override
							public void onSuccess(String path) {
								startActivity(DownloadHelper.getInstallIntent(MainActivity.this, path));
							}

							@Override
							public void onStart(int total) {
							}

							@Override
							public void onProgress(int progress) {
								if (progressView != null) {
									progressView.setProgress(progress);
								}
							}

							@Override
							public void onFailure(int error) {
								showToast(R.string.download_fail);
								DownloadHelper.openUrl("http://www.app-host.example/app_download.html", MainActivity.this);
							}
						}).start();
					} else {
						DownloadHelper.openUrl("http://www.app-host.example/app_download.html", MainActivity.this);
					}

				}
			}, String.format(getString(R.string.version_code), communityInfo.name), communityInfo.phone, communityInfo.level == 0);

			// Skips showing when the activity is already finishing, since a dialog cannot attach
			// to a closing window.
			if (!isFinishing()) {
				updateDialog.show();
			}
		}
	}

	@Override
	public boolean isTabActive() {
		return shareTabActive;
	}

	@Override
	public Bitmap getBackgroundBitmap() {
		return BitmapUtils.captureScreen(this);
	}

	/**
	 * 请求可用开门列表
	 */
	private void requestOpenDoor() {
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		// The open-door list is requested only when doorFlag is "Y" and userType is not 5. Its
		// 18101 reply supplies lotteryUrl.
		if (null != userInfo.doorFlag && "Y".equals(userInfo.doorFlag)) {
			if (userInfo.userType != 5) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("from", "opendoor");
				sendRequest(RequestHelper.createRequest(this), 18101, params);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 10001 is forwarded to the push platform.
		if (requestCode == 10001) {
			this.pushPlatform.onActivityResult(this, requestCode, resultCode, data);
		}
	}

}

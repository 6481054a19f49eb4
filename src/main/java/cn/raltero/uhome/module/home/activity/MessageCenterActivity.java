/*
 * Shows message groups read through a local request (50002), keeps them in step with the server
 * and fills an overflow menu whose red dot reflects pending notices. Server fetches (50001), a
 * failed fetch and local updates (41002, 50004) all end by reloading the local list, so the rows
 * shown always come from a 50002 result. The menu is requested as 1090 when online and as 1092
 * otherwise, and a failed or non-zero 1090 falls back to 1092. Push messages, notices, refresh
 * callbacks and menu results post a delayed handler message 0 that applies red point state to
 * menuItems and redraws the dot.
 */
package cn.raltero.uhome.module.home.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.util.NetworkUtils;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.home.popup.GuidePopup;
import cn.raltero.uhome.module.home.popup.HomeMenuPopup;

import com.raltero.view.refresh.PullToRefreshBase;
import com.raltero.view.refresh.PullToRefreshListView;
import cn.raltero.uhome.UHomeApp;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.helper.IntentRouter;
import com.welvaza.base.module.home.menu.HomeMenuController;
import com.welvaza.base.module.home.model.MenuWidget;
import com.welvaza.base.module.home.model.MenuItem;
import com.welvaza.base.module.home.model.MenuSection;
import com.welvaza.base.module.message.adapter.CommentMessageAdapter;
import com.welvaza.base.module.message.dao.MessageDao;
import com.welvaza.base.module.message.model.MessageItem;
import com.welvaza.base.module.message.api.MessageApi;
import com.welvaza.base.module.message.ui.ActManageNoticeListActivity;
import com.welvaza.base.module.message.ui.PraiseAndCommentListActivity;
import com.welvaza.base.module.message.ui.SystemMessageListActivity;
import com.welvaza.base.module.owner.request.UserService;
import com.welvaza.base.module.owner.ui.WinningRecordActivity;
import com.welvaza.base.module.propertyservicenumber.ui.PropertyPublicServiceActivity;
import com.welvaza.base.notice.NoticeCallback;
import com.welvaza.base.notice.receiver.JPushReceiver;
import com.welvaza.base.notice.store.RedPointManager;
import com.welvaza.base.notice.type.NoticeType;
import com.welvaza.base.type.FeedType;
import com.welvaza.base.type.PostCategory;
import com.welvaza.base.user.BottomMenuStore;
import com.welvaza.base.user.UhomePreferences;
import com.welvaza.base.user.UserManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息中心
 */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, NoticeCallback, JPushReceiver.PushListener {

	/**
	 * Pull-down wrapper around listView; both the result and the error handler end its refresh
	 * states, so the header closes whatever the outcome.
	 */
	PullToRefreshListView refreshList;
	private ListView listView;
	private TextView menuButton;
	private ImageView redPointView;
	private CommentMessageAdapter adapter;
	/**
	 * Rebuilt on every menu button click; dismissMenuPopup acts on the most recent one.
	 */
	private HomeMenuPopup popup;

	// 消息中心实际数据
	private ArrayList<MessageItem> messages = new ArrayList<MessageItem>();
	// 菜单数据
	private ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
	/**
	 * Message 0 is posted with a 300 ms delay from resume, menu results, push messages and refresh
	 * callbacks; onDestroy removes every pending message.
	 */
	private MessageHandler handler = new MessageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_message);
		// initViews sends the local list request before requestMenu sends the menu request.
		initViews();
		requestMenu();
		// Paired with removeListener in onDestroy, so onNotice stops once the activity is
		// destroyed.
		UserService.getInstance().addListener(this);
	}

	/**
	 * 请求底部菜单信息
	 */
	private void requestMenu() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("menuVersion", "1");
		params.put("menuSid", BottomMenuStore.getInstance().getTabMenuSid("TAB_MESSAGE"));
		params.put("settingsId", BottomMenuStore.getInstance().getTabSettingsId("TAB_MESSAGE"));
		params.put("appCode", "SEGI");
		// menuSid and settingsId come from the stored bottom menu entry for the message tab; both
		// request codes are handled in onRequestResult.
		if (NetworkUtils.isNetworkAvailable(this)) {
			sendRequest(HomeMenuController.getInstance(), 1090, params);
		} else {
			sendRequest(HomeMenuController.getInstance(), 1092, params);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks this page as current while visible; onPause resets it to an empty string.
		UHomeApp.currentPageCode = "99996";
		// The server is asked only while no rows are loaded, for example after the first local
		// read came back empty; otherwise resumes rely on pull refresh, notices and push messages.
		if (messages == null || messages.size() == 0) {
			loadMessageList();
		}
		
		// 延时300ms刷新红点
		handler.sendEmptyMessageDelayed(0, 300);
	}

	@Override
	protected void onDestroy() {
		UserService.getInstance().removeListener(this);
		JPushReceiver.removeListener(this);
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		UHomeApp.currentPageCode = "";
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	private void initViews() {
		((TextView) findViewById(R.id.title)).setText(R.string.title_message);
		refreshList = (PullToRefreshListView) findViewById(R.id.refresh_list);
		// Only pull-down refresh is on, which is why onPullUpToRefresh has nothing to do.
		refreshList.setPullRefreshEnabled(true);
		refreshList.setPullLoadEnabled(false);
		refreshList.setScrollLoadEnabled(false);
		listView = refreshList.getRefreshableView();

		refreshList.setOnRefreshListener(refreshListener);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.setCacheColorHint(getResources().getColor(R.color.transparent));
		listView.setSelector(R.drawable.listview_selector);
		listView.setOnItemClickListener(this);

		// Reads the local list with isHaveProperty set to 0; the rows arrive as request 50002.
		loadMessagesFor("0");

		menuButton = (TextView) findViewById(R.id.menu_btn);
		menuButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_morelist, 0, 0, 0);
		// INVISIBLE keeps its layout space; updateMenuItems shows it once a non-empty section list
		// arrives.
		menuButton.setVisibility(View.INVISIBLE);
		menuButton.setOnClickListener(this);

		redPointView = (ImageView) findViewById(R.id.red_point_btn);
		JPushReceiver.addListener(this);
	}

	/**
	 * 显示引导页
	 */
	private void showGuideIfNeeded() {
		// Runs after each successful menu load, but the flag is cleared before the popup shows, so
		// the guide appears at most once and only when menuItems has entries.
		if (UhomePreferences.getInstance().isFirstInMessage() && menuItems != null && menuItems.size() > 0) {
			// 显示引导页
			UhomePreferences.getInstance().setFirstInMessage(false);
			GuidePopup guide = new GuidePopup(this, R.drawable.pic_xiaoxi_guide);
			guide.showAtLocation(menuButton, 0, 0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.menu_btn) {
			showMenuPopup(menuItems, menuButton);
			// Opening the menu hides the dot; the next updateRedPoint brings it back if any item
			// still has hasNotice equal to 1.
			setRedPointVisible(false);
		}
	}

	/**
	 * 显示弹出菜单
	 */
	private void showMenuPopup(ArrayList<MenuItem> items, final TextView anchorView) {
		popup = new HomeMenuPopup(this, items);

		int[] loc = new int[2];
		int[] screen = new int[2];
		anchorView.getLocationOnScreen(loc);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screen[0] = metrics.widthPixels;
		screen[1] = metrics.heightPixels;

		// 弹出窗口的水平坐标
		int w = screen[0] - popup.getPopupWidth() - getResources().getDimensionPixelOffset(R.dimen.x12);
		// 弹出窗口的垂直坐标
		int y = loc[1] + anchorView.getMeasuredHeight()
				+ getResources().getDimensionPixelOffset(R.dimen.x10);

		// The popup is placed from the right screen edge and below the anchor. Example: a 1080 px
		// wide screen, a 400 px popup and a 24 px x12 offset give w = 1080 - 400 - 24 = 656; an
		// anchor at y 60 with height 90 and a 20 px x10 offset give y = 170.
		popup.showPopup(anchorView, 0, w, y);
	}

	/**
	 * 隐藏弹出菜单
	 */
	private void dismissMenuPopup() {
		// Closes only a showing popup, but the red point is recomputed in every case.
		if (popup != null && popup.isPopupShowing()) {
			popup.dismissPopup();
		}

		updateRedPoint();
	}

	/**
	 * 设置红点
	 */
	private void setRedPointVisible(boolean visible) {
		if (visible) {
			redPointView.setVisibility(View.VISIBLE);
		} else {
			redPointView.setVisibility(View.GONE);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onRequestResult(Request request, Response response) {
		super.onRequestResult(request, response);
		// Routes by request code; codes not matched below only end the refresh states.
		int flag = request.getRequestCode();

		if (flag == 50002) {
			ArrayList<MessageItem> messages = (ArrayList<MessageItem>) response.getResultData();

			// The field list is the adapter's backing list, so it is cleared first and stale rows
			// vanish even when the result is empty.
			this.messages.clear();
			if (messages != null && messages.size() > 0) {
				findViewById(R.id.refresh_empty).setVisibility(View.GONE);
				this.messages.addAll(messages);
				refreshAdapter();
				listView.bringToFront();
			} else {
				refreshAdapter();
				// The empty view is shown and raised above the list when no rows came back; with
				// rows it is hidden and the list is raised.
				findViewById(R.id.refresh_empty).setVisibility(View.VISIBLE);
				findViewById(R.id.refresh_empty).bringToFront();
			}
		} else if (flag == 50001
				|| flag == 41002 || flag == 50004) {
			// 重新加载消息列表
			reloadMessages();
		} else if (flag == 1090) {
			// A non-zero 1090 result code retries as request 1092 built from the same tab entries.
			if (response.getResultCode() == 0) {
				Object obj = response.getResultData();
				if (obj != null && obj instanceof ArrayList<?>) {
					updateMenuItems((ArrayList<MenuSection>) obj);
				}

				// Reloads stored notices; the delayed message 0 then applies them to the freshly
				// built menuItems.
				RedPointManager.getInstance().reload();
				handler.sendEmptyMessageDelayed(0, 300L);
				// 检查是否显示新手引导页面
				showGuideIfNeeded();
			} else {
				Map<String, String> params = new HashMap<String, String>();
				params.put("menuVersion", "1");
				params.put("menuSid", BottomMenuStore.getInstance().getTabMenuSid("TAB_MESSAGE"));
				params.put("settingsId", BottomMenuStore.getInstance().getTabSettingsId("TAB_MESSAGE"));
				sendRequest(HomeMenuController.getInstance(), 1092, params);
			}
		} else if (flag == 1092) {
			// A failed 1092 is not retried, so the menu keeps its previous items.
			if (response.getResultCode() == 0) {
				Object obj = response.getResultData();
				if (obj != null && obj instanceof ArrayList<?>) {
					updateMenuItems((ArrayList<MenuSection>) obj);
				}

				RedPointManager.getInstance().reload();
				handler.sendEmptyMessageDelayed(0, 300L);
				// 检查是否显示新手引导页面
				showGuideIfNeeded();
			}
		}
		// Reached for every request code, so the pull header never stays open after a reply.
		refreshList.onPullDownRefreshComplete();
		refreshList.onPullUpRefreshComplete();
	}

	/**
	 * 更新菜单数据
	 */
	private void updateMenuItems(ArrayList<MenuSection> aris) {
		// Flattens sections into widgets into items, skipping null sections and widgets. Example:
		// two sections whose widgets hold 2 and 3 items give 5 menu entries. The button shows
		// whenever the section list is non-empty, even if that yields no items.
		menuItems.clear();

		if (aris != null && aris.size() > 0) {
			for (MenuSection ari : aris) {
				if (ari != null && ari.widgets.size() > 0) {
					for (MenuWidget awi : ari.widgets) {
						if (awi != null) {
							menuItems.addAll(awi.items);
						}
					}
				}
			}
			menuButton.setVisibility(View.VISIBLE);
		} else {
			menuButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 显示或者隐藏红点
	 */
	private void updateRedPoint() {
		// With an empty menu the dot is left as it is; otherwise it shows only if some item has
		// hasNotice equal to 1.
		if (menuItems != null && menuItems.size() > 0) {
			for (MenuItem item : menuItems) {
				if ("1".equals(item.hasNotice)) {
					setRedPointVisible(true);
					return;
				}
			}
			setRedPointVisible(false);
		}
	}

	@Override
	protected void onRequestError(Request request, Response response) {
		super.onRequestError(request, response);
		int flag = request.getRequestCode();

		// A failed server fetch clears the message red points and falls back to the local list.
		if (flag == 50001) {
			clearNotices();
			reloadMessages();
		} else if (flag == 1090) {
			// A failed 1090 falls back to the 1092 request with the same parameters.
			Map<String, String> params = new HashMap<String, String>();
			params.put("menuVersion", "1");
			params.put("menuSid", BottomMenuStore.getInstance().getTabMenuSid("TAB_MESSAGE"));
			params.put("settingsId", BottomMenuStore.getInstance().getTabSettingsId("TAB_MESSAGE"));
			params.put("appCode", "SEGI");
			sendRequest(HomeMenuController.getInstance(), 1092, params);
		}
		refreshList.onPullDownRefreshComplete();
		refreshList.onPullUpRefreshComplete();
	}

	@Override
	public void onMessage(String bizType, Object extra) {
		// 本页面只关心消息类型，其他类型的业务不做处理
		if (NoticeType.getResourcesByKey(bizType).contains("RES_MESSAGE")) {
			// For these three types the reload is skipped while currentPageCode holds 100888 or
			// 101800; this page sets 99996 on resume, so the skip applies only while one of those
			// codes is current.
			if ("101800".equals(bizType) || "100320".equals(bizType) || "100888".equals(bizType)) {
				// 当前页面为 100888 或 101800 时不刷新界面
				if ("100888".equals(UHomeApp.currentPageCode) || "101800".equals(UHomeApp.currentPageCode)) {
					return;
				}
			}
			loadMessageList();
			// 延时300ms刷新红点
			handler.sendEmptyMessageDelayed(0, 300);
		}
	}

	/**
	 * Only schedules the dot refresh; the message list is not reloaded here.
	 */
	@Override
	public void onRefresh() {
		// 延时300ms刷新红点
		handler.sendEmptyMessageDelayed(0, 300);
	}

	/**
	 * 清除小红点提示
	 */
	private void clearNotices() {
		// Clears the red points only when the DAO returns a conversation list; the split yields a
		// single-element array holding RES_MESSAGE.
		if (MessageDao.getInstance().getConversationList() != null) {
			String[] messageTypes = "RES_MESSAGE".split(",");
			RedPointManager.getInstance().clear(messageTypes);
		}
	}

	/**
	 * 消息列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clears the message red points before navigating.
		String[] messageTypes = "RES_MESSAGE".split(",");
		RedPointManager.getInstance().clear(messageTypes);

		MessageItem item = messages.get(position);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("groupId", item.groupId);
		// Local request 50004 with the tapped group id; its result reloads the local list.
		sendLocalRequest(MessageApi.getInstance(), 50004, params);
		handleMessageClick(item);
	}

	/**
	 * 消息点击事件处理
	 */
	private void handleMessageClick(MessageItem item) {
		String type = item.type;

		// LIKE and COMMENT share one list screen that takes the type as a parameter.
		if ("LIKE".equals(type) || "COMMENT".equals(type)) {
			// 点赞 或 评论
			PraiseAndCommentListActivity.start(this, type, item.groupId);
		} else if ("SYSTEM".equals(type)) {
			// 系统消息
			SystemMessageListActivity.start(this, item.groupId);
		} else if ("fixedGroup".equals(type)) {
			Intent intent = new Intent(this, PropertyPublicServiceActivity.class);
			intent.putExtra("groupId", item.groupId);
			startActivity(intent);
		} else if ("RADIOTAG".equals(type)) {
			Intent intent = new Intent();
			// subType 3 opens the neighbor notice action; any other subType opens a UGC detail for
			// the help category and question feed type.
			if ("3".equals(item.subType)) {
				intent.setAction("cn.raltero.uhome.action.NEIGHBOR_NOTICE");
				intent.putExtra("extra_data1", String.valueOf(item.subType));
				intent.putExtra("extra_data2", String.valueOf(item.groupId));
				startActivity(intent);
			} else {
				intent.setAction("cn.raltero.uhome.action.UGC_DETAIL");
				intent.putExtra("ugc_type", String.valueOf(PostCategory.HELP.getCode()));
				intent.putExtra("obj_type", String.valueOf(FeedType.QUESTION.getCode()));
				intent.putExtra("obj_id", item.objectId);
				startActivity(intent);
			}
		} else if ("ACTIVITYTAG".equals(type)
				|| "SELECTIONRECOMMENDATIONTAG".equals(type)) { // 活动管理的消息类型为
																	// ACTIVITYTAG；
																	// 精选推荐的为SELECTIONRECOMMENDATIONTAG；
																	// 二者的跳转逻辑一样
			Intent intent = new Intent(this, ActManageNoticeListActivity.class);
			intent.putExtra("extra_data1", item.groupId);
			intent.putExtra("extra_data2", type);
			startActivity(intent);
		} else if ("PRIZE".equals(type)) {// 跳转至中奖记录界面
			Intent intent = new Intent(this, WinningRecordActivity.class);
			startActivity(intent);
		} else {
			// Types not matched above are handed to IntentRouter with the whole item.
			IntentRouter.openMessageTarget(this, item);
		}
	}

	/**
	 * 刷新消息列表
	 */
	private void refreshAdapter() {
		// The adapter is built once over the messages list itself, so later clear and addAll calls
		// only need notifyDataSetChanged.
		if (adapter == null) {
			adapter = new CommentMessageAdapter(this, messages, R.layout.owner_message_center_item);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 加载消息列表
	 */
	private void loadMessageList() {
		// Without network nothing is sent; otherwise the current user's province and city go out
		// as request 50001.
		if (NetworkUtils.isNetworkAvailable(this)) {
			UserInfo user = UserManager.getInstance().getUserInfo();
			Map<String, String> params = new HashMap<String, String>();
			params.put("provinceId", user.provinceId);
			params.put("cityId", user.cityId);
			sendRequest(MessageApi.getInstance(), 50001, params);
		}
	}

	/**
	 * 按是否有房产加载消息列表
	 */
	private void loadMessagesFor(String messageFlag) {
		// Sent as a local request through MessageApi; its 50002 result fills the list.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("isHaveProperty", messageFlag);
		sendLocalRequest(MessageApi.getInstance(), 50002, params);
	}

	/**
	 * 重新加载消息列表
	 */
	private void reloadMessages() {
		loadMessagesFor("0");
	}

	@Override
	public void onNotice(int noticeType) {
		// Notice 3018 also requests the menu again; notice 3 only reloads the messages; any other
		// value is ignored.
		if (noticeType == 3018) {
			reloadMessages();
			loadMessageList();
			requestMenu();// 重新请求菜单
		} else if (noticeType == 3) {
			reloadMessages();
			loadMessageList();
		}
	}

	/**
	 * 下拉刷新事件
	 */
	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// nothing to do
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			if (NetworkUtils.isNetworkAvailable(MessageCenterActivity.this)) {
				loadMessageList();
			} else {
				// No request is sent without network, so no result or error will arrive to close
				// the header; it is closed here instead.
				refreshList.onPullDownRefreshComplete();
			}
		}
	};

	/**
	 * Non-static inner class, so handleMessage reads and replaces menuItems of the enclosing
	 * activity.
	 */
	public class MessageHandler extends Handler {

		private WeakReference<Activity> activityRef;

		public MessageHandler(Activity activity) {
			activityRef = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Does nothing once the referenced activity has been garbage collected.
			Activity activity = activityRef.get();
			if (activity == null) {
				return;
			}

			if (msg.what == 0) {
				// applyTo returns the list that replaces menuItems; dismissMenuPopup then closes
				// any showing menu and recomputes the dot, so each message 0 closes an open menu.
				menuItems = RedPointManager.getInstance().applyTo(menuItems);
				dismissMenuPopup();
			}
		}
	}
}

/*
 * Shows the broadcast messages of the stored service number and a bottom menu bar built from the
 * server's reply. At start it sends an area request (action 50001, only when online), a messages
 * request (50003, by the intent's groupId) and a menu request (41001). A successful area reply
 * triggers another messages load. Messages fill a list whose rows open their jump target. A notice
 * menu item becomes the top-right button. The remaining menus become equal-width bottom buttons;
 * those with child items open a ServiceNumberPopup above the button.
 */
package com.welvaza.base.module.propertyservicenumber.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.util.DimenUtils;
import cn.raltero.framework.util.NetworkUtils;

import com.welvaza.base.AppResource;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.helper.IntentRouter;
import com.welvaza.base.module.home.model.MenuItem;
import com.welvaza.base.module.message.api.MessageApi;
import com.welvaza.base.module.message.model.MessageItem;
import com.welvaza.base.module.propertyservicenumber.adapter.PropertyServiceNumberAdapter;
import com.welvaza.base.module.propertyservicenumber.api.PropertyServiceNumberApi;
import com.welvaza.base.module.propertyservicenumber.model.ServiceNumber;
import com.welvaza.base.module.propertyservicenumber.widget.ServiceNumberPopup;
import com.welvaza.base.user.ServiceNumberStore;
import com.welvaza.base.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PropertyPublicServiceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView;
	private LinearLayout menuLayout;
	private Button rightButton;
	
	/**
	 * Backing list shared with the adapter. It is cleared and refilled in place so the adapter
	 * keeps the same reference.
	 */
	private ArrayList<MessageItem> messages = new ArrayList<MessageItem>();
	
	PropertyServiceNumberAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(AppResource.Layout.act_propertypublicservice);
		initViews();
		requestAll();
	}
	
	private void initViews() {
		// The stored service number supplies the title of the left button, which also closes the
		// screen.
		ServiceNumber serviceNumber = ServiceNumberStore.getInstance().getServiceNumbers();
		
		Button leftButton = (Button) findViewById(AppResource.Id.LButton);
		leftButton.setText(serviceNumber.name);
		leftButton.setOnClickListener(this);
		
		rightButton = (Button) findViewById(AppResource.Id.RButton);
		rightButton.setOnClickListener(this);
		
		menuLayout = (LinearLayout) findViewById(AppResource.Id.menu_layout);
		listView = (ListView) findViewById(AppResource.Id.content_list);
		listView.setSelector(getResources().getDrawable(AppResource.Drawable2.transparent));
		listView.setOnItemClickListener(this);
	}

	/**
	 * The three requests are sent one after another without waiting for replies.
	 */
	private void requestAll() {
		// 先请求所在地
		requestAreaInfo();
		// 加载消息
		requestMessages();
		// 请求底部菜单
		requestMenu();
	}
	
	private void requestAreaInfo() {
		// Offline, the area request is skipped, so messages are loaded only by the direct call in
		// requestAll.
		if (NetworkUtils.isNetworkAvailable(this)) {
			UserInfo userInfo = UserManager.getInstance().getUserInfo();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("provinceId", userInfo.provinceId);
			params.put("cityId", userInfo.cityId);
			processNetAction(MessageApi.getInstance(), 50001, params);
		}
	}
	
	private void requestMenu() {
		Map<String, Object> params = new HashMap<String, Object>();

		ServiceNumber serviceNumber = ServiceNumberStore.getInstance().getServiceNumbers();
		params.put("serviceNbr", serviceNumber.number);
		params.put("serviceNumberId", serviceNumber.id);
		params.put("communityId", UserManager.getInstance().getUserInfo().communityId);
		
		// 请求底部菜单
		processNetAction(PropertyServiceNumberApi.getInstance(), 41001, params);
		
	}

	/**
	 * 请求广播消息
	 */
	private void requestMessages() {

		// 拼接参数请求数据
		String groupId = getIntent().getStringExtra("groupId");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupId", groupId);
		// This request goes through processLocalAction, unlike the other two, and its reply
		// arrives as action 50003.
		processLocalAction(MessageApi.getInstance(), 50003, params);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == AppResource.Id.LButton) {
			finish();
		} else if (id == AppResource.Id.RButton) {
			
			// The tag is the notice menu item set in onResponse. Until that reply arrives there is
			// no tag, and the click does nothing.
			Object object = v.getTag();
			if (object != null && object instanceof MenuItem) {
				IntentRouter.openHomeEntry(this, (MenuItem) object);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the tapped row's position and is used directly as an index into messages. Rows
		// whose item has no jumpUrl do nothing.
		if (messages != null && messages.size() > 0) {
			MessageItem messageItem = messages.get(arg2);
			if (!TextUtils.isEmpty(messageItem.jumpUrl)) {
				IntentRouter.openMessageTarget(this, messageItem);
			}
		}
	}
	
	@Override
	protected void onResponse(Request request, Response response) {
		super.onResponse(request, response);
		
		// Any nonzero result code ends handling here for all three actions, so the branches below
		// run only for successful replies.
		if (response.getResultCode() != 0) {
			return;
		}

		final int reqId = request.getActionId();
		if (reqId == 50001) {
			// A successful area reply triggers a second messages load.
			requestMessages();
		} else if (reqId == 50003) {
			if (response.getResultCode() == 0) {
				Object object = response.getResultData();
				if (object != null) {

					// 并刷新消息
					messages.clear();
					// This is an unchecked cast: the result data for 50003 is expected to be a
					// list of MessageItem.
					messages.addAll((ArrayList<MessageItem>) object);

					// 刷新消息显示列表
					if (adapter == null) {
						adapter = new PropertyServiceNumberAdapter(PropertyPublicServiceActivity.this, messages);
						listView.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
				}

				// 无数据情况
				if (listView.getEmptyView() == null) {
					listView.setEmptyView(findViewById(AppResource.Id.refresh_empty));
				}
			}
			
		} else if (reqId == 41001) {
			if (response.getResultCode() == 0) {
				
				final ArrayList<MenuItem> menus = (ArrayList<MenuItem>) response.getResultData();
				if (menus != null && menus.size() > 0) {
					
					// 并找到类型为新闻/通知,处理右上角按钮
					for (int i = 0; i < menus.size(); i++) {
						MenuItem item = menus.get(i);
						// The notice item is shown as the top-right button instead of in the
						// bottom bar. It is tagged with the item so onClick can route it, and it
						// is removed from menus.
						if (item.resCode.equals("RES_PROPERTY_NOTICE")) {
							rightButton.setText(item.serviceName);
							rightButton.setTag(item);
							rightButton.setVisibility(View.VISIBLE);
							menus.remove(i);
						}
					}
										
					// 底部显示按钮
					final int count = menus.size();
					// count is taken after the notice item is removed and is captured by the
					// listeners, so the popup gets the number of bottom buttons.
					if (menus.size() > 0) {
						findViewById(AppResource.Id.bottom_layout).setVisibility(View.VISIBLE);
						
						// -1, -1 mean MATCH_PARENT for both sizes, and with weight 1 the buttons
						// share the bar equally. The same params object is reused for every
						// button.
						final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
						params.weight = 1;
						params.gravity = Gravity.CENTER;
						
						// 填充显示列表
						for (int i = 0; i < count; i++) {
							final TextView menuView = new TextView(this);
							final int index = i;
							menuView.setGravity(Gravity.CENTER);
							menuView.setText(menus.get(i).serviceName);
							menuView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(AppResource.Dimen.x32));
							menuView.setLayoutParams(params);
							menuLayout.addView(menuView);

							// 点击事件
							menuView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {

									// A menu with child items opens a popup above its button; a
									// menu without them goes straight to its page.
									if (menus.get(index).childItems != null && menus.get(index).childItems.size() > 0) {
										showPopup(menus.get(index).childItems, count, index, menuView);
									} else {
										// 跳转到对应页面
										IntentRouter.launchHomeEntry(PropertyPublicServiceActivity.this, menus.get(index));
									}
									
								}
							});

							// 填充split
							if (i < count - 1) {
								final View split = new View(this);
								final LinearLayout.LayoutParams splitParams = new LinearLayout.LayoutParams(1, DimenUtils.getPixelSize(this, AppResource.Dimen.x48));
								splitParams.gravity = Gravity.CENTER_VERTICAL;
								split.setLayoutParams(splitParams);
								split.setBackgroundColor(getResources().getColor(AppResource.Color2.divider_color_l));
								menuLayout.addView(split);
							}
						}
					} else {
						// 没有底部菜单
						findViewById(AppResource.Id.bottom_layout).setVisibility(View.GONE);
					}
				}
			} else {
				showToast(response.getResultDesc());
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void showPopup(ArrayList<MenuItem> menuItems, int menuCount, final int index, final TextView menuView) {
		final int[] locations = new int[2];
		menuView.getLocationOnScreen(locations);
		final ServiceNumberPopup popup = new ServiceNumberPopup(this, menuItems, menuCount);
		int x = 0;
		int y = locations[1] - popup.getContentHeight() - DimenUtils.getPixelSize(this, AppResource.Dimen.x20);

		final int contentHeight = popup.getContentHeight();
		final int contentWidth = popup.getContentWidth();
		final int viewWidth = menuView.getMeasuredWidth();
		if (menuCount == 1) {
			x = locations[0] + (viewWidth - contentWidth) / 2;
		} else if (menuCount > 1) {
			if (index == 0) {
				x = locations[0] + (viewWidth - contentWidth) / 2 + DimenUtils.getPixelSize(this, AppResource.Dimen.x20);
			} else if (index + 1 == menuCount) {
				x = locations[0] + (viewWidth - contentWidth) / 2 - DimenUtils.getPixelSize(this, AppResource.Dimen.x20);
			} else {
				x = locations[0] + (viewWidth - contentWidth) / 2;
			}
		}
		// With Gravity.NO_GRAVITY, x and y are taken as offsets from the top-left of the window.
		popup.showAt(menuView, Gravity.NO_GRAVITY, x, y);
	}
	
	@Override
	protected void onFailure(Request request, Response response) {
		super.onFailure(request, response);
		
		// A failed request still attaches the empty view, so a blank list shows the refresh
		// placeholder.
		if (listView.getEmptyView() == null) {
			listView.setEmptyView(findViewById(AppResource.Id.refresh_empty));
		}
	}
}

/*
 * Shows a paged, pull-to-refresh feed of idle-goods posts, with a category radio bar, a scope
 * toggle, a publish entry and a share/manage popup for each row. At start-up it requests the
 * category list (action 37014). The reply builds the radio buttons and checks the first one, whose
 * listener stores that category's code in the radio group's tag and loads page 1 (37001); if
 * categories fail or come back empty, the bar is hidden and page 1 loads with no category filter.
 * Paging state lives in the pull list's tag as a PageInfo, and the row being acted on lives in the
 * list view's tag, which later status replies and activity results read to remove that row. All
 * network replies arrive through processResult or processNetworkError, switched on the action id.
 */
package com.welvaza.communitysocial.module.idle.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import com.raltero.analysis.event.EventCode;
import com.raltero.view.refresh.PullToRefreshBase;
import com.raltero.view.refresh.PullToRefreshListView;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.common.model.ImageInfo;
import com.welvaza.base.common.model.PageInfo;
import com.welvaza.base.common.model.UserInfo;
import cn.raltero.uhome.common.ui.ImageListViewerActivity;
import com.welvaza.base.common.view.CustomImageLayout;
import com.welvaza.base.common.view.share.ShareChannel;
import com.welvaza.base.common.view.share.ShareChannelListener;
import com.welvaza.base.common.view.share.SharePopupWindow;
import com.welvaza.base.helper.AnalysisHelper;
import com.welvaza.base.helper.BitmapUtils;
import com.welvaza.base.helper.ClickGuard;
import com.welvaza.base.type.PostCategory;
import com.welvaza.base.user.BlockedItemManager;
import com.welvaza.base.user.UhomePreferences;
import com.welvaza.base.user.UserManager;
import com.welvaza.communitysocial.R;
import com.welvaza.communitysocial.util.ShareUtils;
import com.welvaza.communitysocial.module.base.BBSBaseActivity;
import com.welvaza.communitysocial.module.idle.adapter.IdleFeedAdapter;
import com.welvaza.communitysocial.module.idle.type.IdleType;
import com.welvaza.communitysocial.module.idle.api.IdleApi;
import com.welvaza.communitysocial.module.idle.model.IdleCategory;
import com.welvaza.communitysocial.module.idle.model.IdleGoods;
import com.welvaza.communitysocial.module.idle.model.IdleListResponse;
import com.welvaza.communitysocial.module.ugc.model.UgcReport;
import com.welvaza.communitysocial.module.ugc.ui.PersonalHomePageActivity;
import com.welvaza.communitysocial.module.ugc.ui.UGCDetailActivity;
import com.welvaza.communitysocial.module.ugc.ui.UGCReportActivity;
import com.welvaza.communitysocial.popup.AddUgcPopupWindow;
import com.welvaza.communitysocial.module.entity.UgcType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 闲置信息列表
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class IdleListActivity extends BBSBaseActivity implements View.OnClickListener {
	/** 下拉刷新列表 */
	private PullToRefreshListView pullListView;
	// Inner list of pullListView. Its tag holds the Integer position of the row last opened or
	// shared, which removeSelectedItem and the 37005 reply read.
	private ListView listView;

	// Publish-category chooser, rebuilt on each successful 37013 reply and dismissed after a
	// recognised pick or in onDestroy.
	private AddUgcPopupWindow typePopup;

	// Share/manage popup for one row, created anew by showSharePopup on every open.
	private SharePopupWindow sharePopup;

	// Category bar. Its buttons come from the 37014 reply, and its tag holds the selected category
	// code, which loadIdleList sends as typeId.
	private RadioGroup typeGroup;

	// Adapter over items; taps inside a row go to itemButtonListener.
	private IdleFeedAdapter adapter;

	// Backing list shared with the adapter: page 1 replaces it, later pages append to it and
	// removeItem deletes by position, so the adapter is notified after each change.
	private List<IdleGoods> items = new ArrayList<IdleGoods>();

	/** 发布按钮 */
	private Button sendButton;

	// Scope toggle. A tap makes it unclickable, and it is re-enabled on a successful 37001 reply
	// or on any network error.
	private Button rightButton;
	/** 刷新提示 */
	private TextView refreshTip;

	/** 用户信息 */
	private UserInfo userInfo;

	// Reacts to a category being checked, either by the user or by selectType.
	private RadioGroup.OnCheckedChangeListener typeCheckListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Finds the newly checked button by id. A button without a tag neither changes the
			// filter nor reloads.
			RadioButton radioBtn = (RadioButton) findViewById(checkedId);
			if (radioBtn.getTag() != null) {
				// 设置新的typeCode
				typeGroup.setTag(radioBtn.getTag());
				// Scrolls to the top so the replacing first page is shown from its start.
				if (listView != null) {
					listView.setSelection(0);
				}
				showLoadingDialog();
				// 自动拉取数据
				loadIdleList("1");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.idle_list_activity);
		initViews();
	}

	// Wires the header buttons, the pull list (pull-down refresh on, pull-up footer off, loading
	// when scrolled to the bottom), the adapter and the category bar, then sends the category
	// request. The feed itself loads only once that request answers.
	private void initViews() {
		Button leftButton = (Button) this.findViewById(R.id.LButton);
		leftButton.setText(R.string.idle_list_title);
		leftButton.setOnClickListener(this);

		rightButton = (Button) findViewById(R.id.RButton);
		rightButton.setVisibility(View.VISIBLE);
		// The label follows the stored scope tag: "1" shows 同城 and any other value shows 本社区. The
		// same expression restores the label after each successful 37001 reply.
		rightButton.setText("1".equals(UhomePreferences.getInstance().getIdleListTag()) ? "同城" : "本社区");
		rightButton.setOnClickListener(this);

		refreshTip = (TextView) findViewById(R.id.refresh_num_tip);
		pullListView = (PullToRefreshListView) findViewById(R.id.idle_list);
		pullListView.setPullRefreshEnabled(true);
		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadFooter(false);
		pullListView.setScrollLoadEnabled(true);

		listView = pullListView.getRefreshableView();
		listView.setCacheColorHint(getResources().getColor(R.color.transparent));
		listView.setVerticalScrollBarEnabled(false);
		listView.setDivider(getResources().getDrawable(R.color.more_light_gray));
		listView.setDividerHeight((int) getResources().getDimension(R.dimen.x10));

		listView.setOnItemClickListener(itemClickListener);
		pullListView.setOnRefreshListener(refreshListener);
		pullListView.setOnScrollListener(scrollListener);

		this.adapter = new IdleFeedAdapter(this, this.items, R.layout.ugc_list_item, this.itemButtonListener);
		listView.setAdapter(this.adapter);
		this.adapter.notifyDataSetChanged();

		sendButton = (Button) findViewById(R.id.send_idle);

		sendButton.setOnClickListener(this);

		// Cached at creation and used later as the reporter in the report channel.
		userInfo = UserManager.getInstance().getUserInfo();

		findViewById(R.id.add).setOnClickListener(this);
		((TextView) this.findViewById(R.id.emptytxt)).setText(R.string.idle_list_empty);
		((ImageView) this.findViewById(R.id.empty_img)).setImageResource(R.drawable.pic_default_nodynamic);
		
		// The loading dialog is created once here; the show and dismiss calls elsewhere reuse it.
		createLoadingDialog(IdleListActivity.this, true, getResources().getString(R.string.loading));
		
		// 分类
		typeGroup = (RadioGroup) this.findViewById(R.id.idle_type_lay);
		// The listener is attached before loadIdleTypes, so the check made by selectType(0) in the
		// category reply triggers the first list load.
		typeGroup.setOnCheckedChangeListener(this.typeCheckListener);
		
		findViewById(R.id.line).setVisibility(View.GONE);
		// 拉取闲置信息类别
		loadIdleTypes();
	}
	
	// Selects the category at index and reloads page 1. An out-of-range index is ignored, and so
	// is any index once fallbackToList has left the bar with no buttons.
	public void selectType(int index) {
		if (typeGroup.getChildCount() == 0 
				|| typeGroup.getChildCount() <= index) {
			return;
		}
		
		// RadioGroup does not fire onCheckedChanged for a button that is already checked, so this
		// branch reloads directly. Otherwise checking the button lets typeCheckListener do the
		// reload; for example, onNewIntent calling selectType(0) while the first category is
		// selected takes this branch.
		if (typeGroup.getCheckedRadioButtonId() == typeGroup.getChildAt(index).getId()) {
			if (listView != null) {
				listView.setSelection(0);
			}
			showLoadingDialog();
			// 自动拉取数据
			loadIdleList("1");	
		} else {
			((RadioButton) typeGroup.getChildAt(index)).setChecked(true);
		}
	}
	
	// Requests the category list; the reply is handled under case 37014, or by fallbackToList on a
	// network error.
	private void loadIdleTypes() {
		showLoadingDialog();
		sendRequest(IdleApi.getApi(this), 
				37014, null);
	}
	
	// Removes the row at index and refreshes the adapter; index must be a valid position in items.
	// When isPermission is true, it also records the goods in BlockedItemManager under its object
	// type and id.
	private void removeItem(int index, boolean isPermission) {
		IdleGoods item = items.get(index);
		items.remove(index);
		adapter.notifyDataSetChanged();
		if (isPermission) {
			BlockedItemManager.getInstance().addBlockedItem(
					String.valueOf(ShareUtils.getObjType(item.category)),
					String.valueOf(item.id));
		}
	}
	
	// Removes the row recorded in the list view's tag, and does nothing if no row has been
	// recorded yet.
	public void removeSelectedItem(boolean isPermission) {
		if (listView.getTag() != null) { 
			removeItem(((Integer) listView.getTag()).intValue(), isPermission);
		}
	}

	// Handles server replies by action id. The loading dialog is dismissed first, whatever the id.
	@Override
	protected void processResult(Request request, Response response) {
		super.processResult(request, response);
		dismissLoadingDialog();
		int requestCode = request.getActionId();

		switch (requestCode) {
		case 37001: {
			if (0 == response.getResultCode()) {
				// 恢复切换按钮
				rightButton.setText("1".equals(UhomePreferences.getInstance().getIdleListTag()) ? "同城" : "本社区");
				rightButton.setClickable(true);
				
				Object obj = response.getResultData();
				if (null != obj) {
					IdleListResponse page = (IdleListResponse) obj;
					if (this.pullListView != null) {
						PageInfo pageInfo = new PageInfo();
						pageInfo.currentPage = page.currentPage;
						pageInfo.totalPage = page.totalPage;
						// Saved so that onPullUpToRefresh can decide whether another page exists.
						pullListView.setTag(pageInfo);

						// Page 1 replaces the list (after a category change, a pull-down or the
						// scope toggle); any other page is appended. For example, currentPage 3 of
						// totalPage 5 keeps the 20 loaded rows and adds up to 10 more, since
						// loadIdleList asks for 10 per page.
						if (1 == page.currentPage) {
							items.clear();
							if (page.list != null && page.list.size() > 0) {
								// The tip is shown only when the first page actually has rows.
								showPassTips();
							}
							setSendButtonVisibility(View.VISIBLE);
							this.pullListView.onPullDownRefreshComplete();
						} else {
							this.pullListView.onPullUpRefreshComplete();
						}
						
						if (page.list != null) {
							items.addAll(page.list);
						}
						// The empty state is judged on the whole list, not only on the page just
						// received.
						if (items.size() == 0) {
							findViewById(R.id.empty_lay).setVisibility(View.VISIBLE);
							findViewById(R.id.idle_list).setVisibility(View.GONE);
						} else {
							findViewById(R.id.empty_lay).setVisibility(View.GONE);
							findViewById(R.id.idle_list).setVisibility(View.VISIBLE);
						}
						this.adapter.notifyDataSetChanged();
					}
				} else {
					// A success with no data still closes both refresh indicators so the list does
					// not stay stuck in a loading state.
					this.pullListView.onPullDownRefreshComplete();
					this.pullListView.onPullUpRefreshComplete();
				}
			}
			else {
				// On a failed result the tip is hidden, the server text is shown and both refresh
				// indicators are closed.
				if (null != refreshTip) {
					refreshTip.setVisibility(View.GONE);
				}
				showToast(response.getResultDesc());
				this.pullListView.onPullDownRefreshComplete();
				this.pullListView.onPullUpRefreshComplete();
			}
			
		}  break;
		
		// Categories for publishing, requested by the publish buttons with code market_type.
		case 37013: {
			// 获取品类
			if (response.getResultCode() == 0) {
				Object obj = response.getResultData();
				if (obj != null && obj instanceof List<?>) {
					final List<UgcType> categories = (List<UgcType>) obj;
					// A capture of the current screen is passed to the chooser as its background.
					Bitmap backgroundBmp = BitmapUtils.captureScreen(this);
					typePopup = new AddUgcPopupWindow(categories, this, backgroundBmp,
							new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position,
										long id) {
									// typeId is parsed as an int and matched against the IdleType
									// codes to choose the editor screen. An unmatched type returns
									// early and leaves the chooser open, and a non-numeric typeId
									// throws NumberFormatException.
									int type = Integer.valueOf(categories.get(position).typeId);
									Intent intent = new Intent();
									if (IdleType.SECONDE_HAND.getCode() == type) {
										intent.setClass(IdleListActivity.this, AddSecondHandActivity.class);
									} else if (IdleType.LEND.getCode() == type) {
										intent.setClass(IdleListActivity.this, AddRentActivity.class);
									} else if (IdleType.SMALLBUS.getCode() == type) {
										intent.setClass(IdleListActivity.this, AddSmallBusActivity.class);
									} else if (IdleType.GIFT.getCode() == type) {
										intent.setClass(IdleListActivity.this, AddGiftActivity.class);
									} else {
										return;
									}
									// This entrance value is the same one that onNewIntent checks
									// for.
									intent.putExtra("entrance_type", "ugc_idle_list");
									startActivity(intent);
									typePopup.dismiss();
								}
							});

					// The chooser is not shown on a finishing activity, since its window would
					// have nothing to attach to.
					if (!this.isFinishing()) {
						typePopup.showAtLocation(this.findViewById(R.id.idle_list_view), Gravity.CENTER, 0, 0);
					}
				}
			} else {
				// 错误提示
				showToast(response.getResultDesc());
			}
		} break;
		
		case 37005: { // 更改闲置信息的状态
			if (response.getResultCode() == 0) {
				// The row removed is the one recorded in the list view's tag when the popup
				// opened; it is not looked up by goodsId.
				if (listView.getTag() != null) {
					removeItem(((Integer) listView.getTag()).intValue(), false);
					// 提示
					Object requestObj = request.getRequestData();
					if (requestObj != null && requestObj instanceof Map<?, ?>) {
						Map<String, String> param = (Map<String, String>) requestObj;
						String status = param.get("status");
						// Status "3", sent by the delete channel, gets no toast. Any other status,
						// such as "2" from the sell-out channel, shows the server text, or 成功 when
						// that text is empty.
						if (status != null && !TextUtils.isEmpty(status)
								&& !"3".equals(status)) {
							String result = "成功";
							if (!TextUtils.isEmpty(response.getResultDesc())) {
								result = response.getResultDesc();
							}
							showToast(result);
						}
					}
				}
			}
		} break;
		
		case 37014: { // 品类
			if (response.getResultCode() == 0) {
				Object obj = response.getResultData();
				if (obj != null && obj instanceof ArrayList) {
					ArrayList<IdleCategory> list = (ArrayList<IdleCategory>) response.getResultData();
					if (list.size() > 0) {
						findViewById(R.id.idle_type_list).setVisibility(View.VISIBLE);
						for (int i = 0; i < list.size(); i++) {
							IdleCategory category = list.get(i);
							RadioButton childBtn = (RadioButton) LayoutInflater.from(this)
									.inflate(R.layout.idle_type_radiobutton, null);
							RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
									RadioGroup.LayoutParams.WRAP_CONTENT,
									this.getResources().getDimensionPixelSize(R.dimen.x80));
							// Every button except the last gets a right margin of x86 to space
							// them out, and each one is x80 high.
							if (i != list.size() - 1) {
								params.setMargins(0, 0,
										this.getResources().getDimensionPixelSize(R.dimen.x86), 0);
							}

							childBtn.setText(category.label);
							// This tag is what typeCheckListener copies to the group and
							// loadIdleList sends as typeId.
							childBtn.setTag(category.code);
							typeGroup.addView(childBtn, params);
						}
						
						// 界面初始
						selectType(0);
					} else {
						// 不显示
						fallbackToList();
					}
				} else {
					// 不显示
					fallbackToList();
				}
			} else {
				// 不显示
				fallbackToList();
			}
			
		} break;
		}
	}
	
	// Hides the category bar and loads page 1. Since typeGroup has no tag then, typeId is sent
	// empty.
	private void fallbackToList() {
		findViewById(R.id.idle_type_list).setVisibility(View.GONE);
		showLoadingDialog();
		loadIdleList("1");
	}

	// A failed category request still loads the feed, and a failed list request closes both
	// refresh indicators. The scope toggle is re-enabled for every action id.
	@Override
	protected void processNetworkError(Request request, Response response) {
		super.processNetworkError(request, response);
		dismissLoadingDialog();
		int requestCode = request.getActionId();
		if (requestCode == 37014) {
			fallbackToList();
		} else if (requestCode == 37001) {
			pullListView.onPullDownRefreshComplete();
			pullListView.onPullUpRefreshComplete();
		}
		rightButton.setClickable(true);
	}

	// Builds the list query from shared state: scopeId from the stored scope tag, typeId from the
	// category bar's tag (empty when it has none), the given page number, 10 rows per page and the
	// current user's cityId. The reply is handled in case 37001.
	private void loadIdleList(String pageNo) {
		// 区 颗粒度
		String scopeId = UhomePreferences.getInstance().getIdleListTag();
		// type
		String typeCode = "";
		if (typeGroup.getTag() != null) {
			typeCode = String.valueOf(typeGroup.getTag());
		}

		Map<String, String> param = new HashMap<String, String>();
		param.put("typeId", typeCode);
		param.put("scopeId", scopeId);
		param.put("pageNo", pageNo);
		param.put("pageLimit", "10");
		param.put("cityId", UserManager.getInstance().getUserInfo().cityId);

		sendRequest(IdleApi.getApi(this),
				37001,
				param);
	}

	/**
	 * 设置发帖按钮的显示隐藏
	 */
	private void setSendButtonVisibility(int visibility) {
		// The button is only changed and animated when its visibility really changes, so repeated
		// scroll-state events with the same value do nothing.
		if (this.sendButton.getVisibility() != visibility) {
			this.sendButton.setVisibility(visibility);
			if (View.GONE == visibility) {
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
				sendButton.setAnimation(animation);
			} else {
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
				sendButton.setAnimation(animation);
			}
		}
	}

	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { // 下拉刷新
			loadIdleList("1");
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { // 加载更多
			// If no page has loaded yet, the tag is null and nothing is requested. Otherwise the
			// next page is requested while pages remain: currentPage 2 of 3 requests "3", while at
			// 3 of 3 the footer is closed at once.
			if (pullListView.getTag() != null) {
				PageInfo pageInfo = (PageInfo) pullListView.getTag();
				if (pageInfo.currentPage < pageInfo.totalPage) {
					int pageNo = pageInfo.currentPage + 1;
					loadIdleList(String.valueOf(pageNo));
				} else {
					pullListView.onPullUpRefreshComplete();
				}
			}
		}
	};

	// Scrolls to the top and starts a programmatic pull-down, which reaches onPullDownToRefresh
	// and loads page 1 with the current scope.
	public void refreshList() {
		if (pullListView != null && listView != null) {	
			listView.setSelection(0);
			pullListView.doPullRefreshing(false, 300);
		}
	}

	// Opens the share/manage popup for the row whose position is in v's tag and records that
	// position in the list view's tag, so later status replies and activity results can remove the
	// row. A missing or non-Integer tag is ignored.
	private void showSharePopup(View v) {
		if (v.getTag() == null || !(v.getTag() instanceof Integer)) {
			return;
		}
		
		final int position = (Integer) v.getTag();
		listView.setTag(position);
		
		final IdleGoods item = items.get(position);
		
		// A copy of the listed fields, which is handed to the editor for the edit and shelve
		// channels.
		final IdleGoods goods = new IdleGoods();
		goods.category = item.category;
		goods.status = item.status;
		goods.title = item.title;
		goods.subtitle = item.subtitle;
		goods.images = item.images;
		goods.unit = item.unit;
		goods.remark = item.remark;
		goods.tags = item.tags;
		goods.extraInfo = item.extraInfo;
		goods.contactName = item.contactName;
		goods.contactPhone = item.contactPhone;
		goods.wechat = item.wechat;
		goods.email = item.email;
		goods.id = item.id;
		goods.price = item.price;
		goods.userId = item.userId;
		goods.nickName = item.nickName;
		
		final String objId = String.valueOf(goods.id);
		final String objType = String.valueOf(ShareUtils.getObjType(goods.category));

		// The channel set depends on the owner id, the idle post category and the goods status, so
		// the manage actions offered vary with them.
		final ShareChannel[] channels = ShareUtils.getShareChannels(String.valueOf(goods.userId), String.valueOf(PostCategory.IDLE.getCode()), String.valueOf(goods.status), false);
		
		String imgUrl = "https://images.example/android/share_logo.png";
		// The first comma-separated image path is appended to the image host to form the share
		// picture.
		String[] imgPaths = goods.images.split(",");
		if (imgPaths.length > 0) {
			imgUrl = "https://images.example" + imgPaths[0];
		}
		
		String title = String.format("“%s”%s", goods.nickName, getString(R.string.ugc_share_title));
		final String text = goods.title + "，" + goods.subtitle;
		// The share link points at the H5 page with objId, objType and the idle category as
		// operationType.
		String url = ApiConfig.baseUrl + "h5/home-page-remould/index.html?#/ugc?objId=" + objId + "&objType=" + objType
				+ "&operationType=" + String.valueOf(PostCategory.IDLE.getCode());

		sharePopup = new SharePopupWindow(this, title, text, imgUrl, url, "", channels, new ShareChannelListener() {
					@Override
					public void onChannelSelected(ShareChannel shareChannel) {
						// The channel code stays empty for the non-share actions, so only WeChat
						// friend "1", Moments "2" and QQ "4" are sent to analytics.
						String channel = "";
						// 删除
						if (ShareChannel.SHARE_CHANEL_DELETE == shareChannel) {
							// Delete sends status "3" and sell-out sends "2"; both go through
							// updateStatus and are handled in case 37005.
							updateStatus(objId, "3");
						} else if (ShareChannel.SHARE_CHANEL_SHELVES == shareChannel) {
							ShareUtils.openIdleEditor(IdleListActivity.this, goods, "ugc_idle_list");
						} else if (ShareChannel.SHARE_CHANEL_EDIT == shareChannel) { // 更新
							ShareUtils.openIdleEditor(IdleListActivity.this, goods, "ugc_idle_list");
						} else if (ShareChannel.SHARE_CHANEL_SELLOUT == shareChannel) {
							updateStatus(objId, "2");
						} else if (ShareChannel.SHARE_CHANEL_WEICHAT == shareChannel) { // 微信好友
							channel = "1";
						} else if (ShareChannel.SHARE_CHANEL_PYQ == shareChannel) { // 微信朋友圈
							channel = "2";
						} else if (ShareChannel.SHARE_CHANEL_QQ == shareChannel) { // QQ好友
							channel = "4";
						} else if (ShareChannel.SHARE_CHANEL_REPORT == shareChannel) { // 举报
							// The report is built from the current user and the original item. It
							// uses request code 10053, the same one as the detail screen, so
							// onActivityResult handles both alike.
							UgcReport report = new UgcReport();
							report.userId = userInfo.userId;
							report.userName = userInfo.userName;
							report.reportedUserId = String.valueOf(item.userId);
							report.reportedUserName = item.nickName;
							report.objId = objId;
							report.objType = objType;
							report.title = item.title + "，" + item.subtitle;
							report.images = item.images;
							Intent intent = new Intent(IdleListActivity.this, UGCReportActivity.class);
							intent.putExtra("extra_data1", report);
							startActivityForResult(intent, 10053);
						} else if (ShareChannel.SHARE_CHANEL_UNINTERESTED == shareChannel) { // 不感兴趣
							// Removes the row and also records it in BlockedItemManager.
							removeItem(position, true);
						}
						
						if (!TextUtils.isEmpty(channel)) {
							AnalysisHelper.trackEvent(IdleListActivity.this,
									EventCode.SHARE_MKT, objId, text, goods.category, channel);
						}
					}

					@Override
					public String resolveTargetUrl(String title, ShareChannel shareChannel) {
						return title;
					}
				});

		// The popup is shown only when it is not already showing and the activity is not
		// finishing.
		if (!sharePopup.isShowing() && !this.isFinishing()) {
			sharePopup.showAtLocation(this.findViewById(R.id.idle_list_view), Gravity.BOTTOM, 0, 0);
		}
	}

	// Sends a status change for one goods id; the reply is handled in case 37005.
	private void updateStatus(String key, String value) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("goodsId", key);
		param.put("status", value);
		sendRequest(IdleApi.getApi(this), 37005, param);
	}
	
	/**
	 * 处理listview的各按钮事件
	 */
	private View.OnClickListener itemButtonListener = new View.OnClickListener() {
		// Dispatches on the clicked view's id. Each branch reads the data the adapter put in the
		// view's tag and returns silently if that data is missing or of the wrong type.
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.comment_btn) {
				Object obj = v.getTag();
				if (obj == null) {
					return;
				}
				if (!(obj instanceof IdleGoods)) {
					return;
				}
				IdleGoods item = (IdleGoods) obj;
				
				// Opens the detail screen focused on comments. It is started without a result, so
				// no row removal follows.
				Intent intent = new Intent(IdleListActivity.this, UGCDetailActivity.class);
				intent.putExtra("ugc_type", String.valueOf(PostCategory.IDLE.getCode()));
				intent.putExtra("obj_id", String.valueOf(item.id));
				intent.putExtra("obj_type", String.valueOf(ShareUtils.getObjType(item.category)));
				intent.putExtra("entrance_type",
						"ugc_idle_list");
				intent.putExtra("ugc_name", item.title + "，" + item.subtitle);
				intent.putExtra("is_comment_btn", true);
				startActivity(intent);
			} else if (id == CustomImageLayout.IMAGE_VIEW_ID) {
				Object obj = v.getTag(CustomImageLayout.IMAGE_VIEW_ID);
				if (obj == null) {
					return;
				}
				if (!(obj instanceof ImageInfo)) {
					return;
				}
				ImageInfo info = (ImageInfo) obj;

				// Each path is prefixed with the image host and followed by a comma, so paths a
				// and b become "host/a,host/b," with a trailing comma. The viewer receives this
				// string and the tapped index.
				StringBuffer sb = new StringBuffer();
				for (String url : info.paths) {
					sb.append("https://images.example" + url);
					sb.append(",");
				}
				Intent intent = new Intent(IdleListActivity.this, ImageListViewerActivity.class);
				intent.putExtra("image_from_server", true);
				intent.putExtra("image_current_index", info.currentIndex);
				intent.putExtra("image_string_path", sb.toString());
				startActivity(intent);
			} else if (id == R.id.user_lay) {
				Object obj = v.getTag();
				if (obj == null) {
					return;
				}
				
				if (!(obj instanceof IdleGoods)) {
					return;
				}
				// Opens the poster's personal home page.
				IdleGoods item = (IdleGoods) obj;
				if (!TextUtils.isEmpty(String.valueOf(item.userId))) {
					Intent intent = new Intent(IdleListActivity.this, PersonalHomePageActivity.class);
					intent.putExtra("extra_data1", String.valueOf(item.userId));
					startActivity(intent);
				}
			} else if (id == R.id.show_share_pop) {
				// Share and manage actions for the row.
				showSharePopup(v);
			}
		}
	};
	
	// Hides the publish button while the list is touched or flung, and shows it again when
	// scrolling stops.
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				setSendButtonVisibility(View.VISIBLE);
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				setSendButtonVisibility(View.GONE);
				break;
			case SCROLL_STATE_FLING:
				setSendButtonVisibility(View.GONE);
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	// Reads the IdleGoods from the row's ugc_list_view tag rather than from the adapter position,
	// and opens the detail screen for result 10053.
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			View rowView = view.findViewById(R.id.ugc_list_view);
			if (rowView == null) {
				return;
			}
			Object obj = rowView.getTag();
			if ((obj == null) || (!(obj instanceof IdleGoods))) {
				return;
			}
			// The row position is kept in the list view's tag so that onActivityResult and the
			// 37005 response can remove this row later.
			IdleListActivity.this.listView.setTag(position);
			IdleGoods item = ((IdleGoods) obj);

			Intent intent = new Intent(IdleListActivity.this, UGCDetailActivity.class);
			intent.putExtra("ugc_type", String.valueOf(PostCategory.IDLE.getCode()));
			intent.putExtra("obj_id", String.valueOf(item.id));
			intent.putExtra("obj_type", String.valueOf(ShareUtils.getObjType(item.category)));
			intent.putExtra("entrance_type",
					"ugc_idle_list");
			intent.putExtra("ugc_name", String.valueOf(item.title + "，" + item.subtitle));
			startActivityForResult(intent, 10053);
		}
	};

	// Handles the header buttons and both publish buttons.
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.LButton) {
			finish();
		} else if (id == R.id.RButton) {
			// Rapid repeated taps are dropped so the scope does not flip twice before the reload.
			if (ClickGuard.isRapidClick()) {
				return;
			}
			// Flips the stored scope between "1" and "2", then reloads page 1. The button stays
			// disabled until that reload answers.
			if ("1".equals(UhomePreferences.getInstance().getIdleListTag())) {
				UhomePreferences.getInstance().setIdleListTag("2");
			} else {
				UhomePreferences.getInstance().setIdleListTag("1");
			}
			refreshList();
			rightButton.setClickable(false);
		} else if (id == R.id.send_idle || id == R.id.add) {
			// Asks for the publish categories; the chooser is shown from the 37013 reply.
			showLoadingDialog();
			Map<String, String> param = new HashMap<String, String>();
			param.put("code", "market_type");
			sendRequest(IdleApi.getApi(this), 37013, param);
		}
	}

	// Dismisses any popup still showing so no window outlives the activity.
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (sharePopup != null && sharePopup.isShowing()) {
			sharePopup.dismiss();
		}

		if (typePopup != null && typePopup.isShowing()) {
			typePopup.dismiss();
		}
	}

	// Shows a tip whose text depends on the stored scope, using refresh_hide. The tip becomes
	// visible when the animation starts and is hidden again when it ends.
	private void showPassTips() {
		if (this.refreshTip == null) {
			return;
		}

		final String pass = getString("1".equals(UhomePreferences.getInstance().getIdleListTag())
				? R.string.ugc_pass_tips_this_pull : R.string.ugc_pass_tips_city_pull);
		this.refreshTip.setText(pass);

		Animation animation = AnimationUtils.loadAnimation(this, R.anim.refresh_hide);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				refreshTip.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				refreshTip.setVisibility(View.GONE);
			}
		});
		refreshTip.startAnimation(animation);
	}

	// setIntent keeps getIntent current. The entrance ugc_idle_list, the same value the publish
	// chooser passes to the editors, resets the bar to the first category and reloads page 1.
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		setIntent(intent);
		
		String entrance = intent.getStringExtra("entrance_type");
		if (!TextUtils.isEmpty(entrance)
				&& ("ugc_idle_list").equals(entrance)) {
			selectType(0);
		}
	}
	
	// Only request code 10053, used by the detail and report screens, removes the recorded row.
	// Result codes 22358 and 22359 remove it without blocking, while 22354 and 22355 remove it and
	// block it.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if ((requestCode == 10053
				&& resultCode == 22359)
			|| (requestCode == 10053
				&& resultCode == 22358)) {
			removeSelectedItem(false);
		}

		if (requestCode == 10053
				&& resultCode == 22354) {
			removeSelectedItem(true);
		}

		if (requestCode == 10053
				&& resultCode == 22355) {
			removeSelectedItem(true);
		}
	}
}

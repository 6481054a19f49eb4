/*
 * Shows one prize-win record and lets the user act on it: submit a phone number for a phone-credit
 * prize, open the address list for a shipped prize, or copy a courier number. initData reads the
 * winner id from the launching intent and sends action 3037; onProcessResult stores the returned
 * WinningRecordDetails in the details field and renderDetails rebuilds the page. renderByStatus
 * picks one layout per prize type and send status, and fillPrizeFields fills the shared prize rows
 * and the expiry state. User actions (the phone submit as action 3038, the address result in
 * onActivityResult) patch fields of the same details object and re-render, so details must already
 * be loaded before any of them run.
 */
package com.welvaza.base.module.owner.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.util.NetworkUtil;

import com.raltero.view.refresh.PullToRefreshBase;
import com.raltero.view.refresh.PullToRefreshScrollView;
import com.welvaza.base.AppResource;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.helper.DateUtils;
import com.welvaza.base.module.owner.enums.PrizeType;
import com.welvaza.base.module.owner.model.WinningRecordDetails;
import com.welvaza.base.module.owner.request.WinnerRecordApi;
import com.welvaza.base.module.shareapp.dialog.ConfirmDialog;
import com.welvaza.base.user.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WinningRecordDetailsActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView> {

	private PullToRefreshScrollView refreshContainer;
    private ScrollView contentContainer;
    private View emptyView;
    private Button leftButton;
    /**
     * Null until the first successful 3037 response; the copy, phone-submit and address-result
     * paths dereference it, and they are reachable only through views that renderByStatus inflates
     * from a loaded record.
     */
    private WinningRecordDetails details;
    /**
     * Taken from the launching intent and reused for every detail request and for the address-list
     * launch.
     */
    private String winnerId;
    /**
     * Kept in a field so the listener callbacks created with it can dismiss the same dialog.
     */
    private ConfirmDialog phoneDialog;
    /**
     * Holds the latest text of the phone input, written by afterTextChanged and read when the
     * submit button is tapped.
     */
    private String phoneNumber;
    //显示待用户操作的页面（提交手机号/填写地址/线下领取）时，标记下
    private boolean phoneInputShown = false;
    private static final String TAG = "WinningRecordDetailsActivity";

	@Override
	protected void initView() {

		setContentView(AppResource.Layout.owner_winning_record_detail);
		
		leftButton = (Button) findViewById(AppResource.Id.LButton);
		emptyView = findViewById(AppResource.Id.empty_view);
		// The inflated prize page goes inside this pull-to-refresh wrapper's ScrollView rather
		// than directly into the layout.
		refreshContainer = (PullToRefreshScrollView) findViewById(AppResource.Id.record_details_container);

		// All three refresh modes are switched off, so the page loads only from initData unless
		// refresh is enabled again; the listener is still registered for that case.
		refreshContainer.setScrollLoadEnabled(false);
		refreshContainer.setPullLoadEnabled(false);
		refreshContainer.setPullRefreshEnabled(false);
		refreshContainer.setOnRefreshListener(this);

		contentContainer = refreshContainer.getRefreshableView();
	}

	@Override
	protected void initListener() {
		
		leftButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		
		// The loading dialog stays up until onProcessResult dismisses it when the detail response
		// arrives.
		createLoadingDialog(this, true, AppResource.Str.loading);
		showLoadingDialog();
		
		winnerId = getIntent().getStringExtra("extra_data1");
		
		leftButton.setText(getResources().getString(AppResource.Str.winning_detail_title));
		
		// The request body is a JSON string with winnerId and userId; onPullDownToRefresh builds
		// the same body for the same action.
		JSONObject object = new JSONObject();
		try {
			object.put("winnerId", winnerId);
			object.put("userId", UserManager.getInstance().getUserInfo().userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		processNetAction(WinnerRecordApi.getInstance(), 3037, object
				.toString());
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == AppResource.Id.LButton) {
				
				finish();
				
		} else if (id == AppResource.Id.submitPhoneNum) {
				// A value is rejected when it is null, empty or shorter than 11 characters, e.g.
				// "1380013" (7 characters) shows the input tip; any string of 11 or more
				// characters goes on to the confirm dialog.
				if (null == phoneNumber || phoneNumber.isEmpty()
						|| phoneNumber.length() < 11) {
					
					showToastById(AppResource.Str.input_num_tip);
				} else {
					phoneDialog = new ConfirmDialog(this, phoneNumber,
							new ConfirmDialog.ConfirmDialogListener() {

								@Override
								public void onConfirm() {

									if (null != phoneDialog && phoneDialog.isShowing()) {
										phoneDialog.dismiss();
									}

									// 提交手机号给后端
									showCreatingLoading();

									JSONObject param = new JSONObject();
									try {
										// Uses details.winnerId from the loaded record here, while
										// the address flow uses the intent's winnerId.
										param.put("winnerId", details.winnerId);
										param.put("userId", UserManager.getInstance().getUserInfo().userId);
										param.put("rechargeTel", phoneNumber);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									processNetAction(WinnerRecordApi.getInstance(),
											3038,
											param.toString());
								}

								@Override
								public void onCancel() {

									if (null != phoneDialog && phoneDialog.isShowing()) {
										phoneDialog.dismiss();
									}
								}
							});

					phoneDialog.show();
					// With cancel disabled, the back key cannot close the dialog, so only the
					// confirm or cancel callbacks dismiss it.
					phoneDialog.setCancelable(false);
				}

		// 去填写地址
		} else if (id == AppResource.Id.get_prize) {
				Intent intent = new Intent(this, AddressListActivity.class);
				// The winner id travels as a string extra; the result comes back through
				// onActivityResult with request code 100.
				intent.putExtra("extra_data1", 0);
				intent.putExtra("extra_data3", winnerId); // winnerId

				startActivityForResult(intent, 100);

		// 点击复制bt复制到粘贴板
		} else if (id == AppResource.Id.copy) {
				ClipboardManager cbm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				// The clip joins courier name, a space resource and courier number as stored,
				// without the space stripping applied when they are displayed.
				ClipData clipData = ClipData.newPlainText("Label", details.comp
						+ getResources().getString(AppResource.Str.space_1) + details.compNum);
				if (null != cbm) {
					cbm.setPrimaryClip(clipData);
				}
				this.showToast(getResources().getString(AppResource.Str.copy_success));
		}
	}

	private void showCreatingLoading() {
		createLoadingDialogWithText(this, false, getResources().getString(AppResource.Str.creating));
		showLoadingDialog();
	}
	
	@Override
	protected void onProcessResult(Request request, Response response) {
		// The loader is dismissed on every result, whichever action it belongs to, so the detail,
		// phone-submit and other requests all share one dialog slot.
		super.onProcessResult(request, response);
		
		dismissLoadingDialog();
		
		// Any nonzero result code skips all action handling and only shows the server's
		// description.
		if (0 == response.getResultCode()) {
			int type = request.getActionId();
			
			// 中奖记录详情
			if (3037 == type) {
				
				if (null != response.getResultData()) {
					details = (WinningRecordDetails) response.getResultData();
					renderDetails(details);
				}
			} else if (3014 == type) {
				showToast(response.getResultDesc());
			} else if (3038 == type) { // 话费充值提交手机
				WinningRecordDetails details2 = (WinningRecordDetails) response.getResultData();
				// Only the phone number is copied from the submit response; with rechargeTel now
				// non-empty and sendStatus not "1", the re-render switches the phone-credit page
				// from the input form to the submitted container.
				details.rechargeTel = details2.rechargeTel;
				renderDetails(details);
			}
			
		} else {
			showToast(response.getResultDesc());
		}
		
		// Runs after every result, so a failed or empty first load also gets this failure toast on
		// top of any server message.
		if (null == details) {
			showToast(getString(AppResource.Str.winning_get_details_failed));
		}
		
		// Both refresh directions are reset here because this is where a refresh-triggered request
		// ends.
		refreshContainer.onPullDownRefreshComplete();
		refreshContainer.onPullUpRefreshComplete();
	}

    @Override
    protected void onProcessError(Request request, Response response) {
        super.onProcessError(request, response);
        // On a request error the whole content area is replaced by the empty view, even if a
        // record was shown before.
        refreshContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }
    
	private void renderByStatus(WinningRecordDetails details, Object... param1) {

		// Clearing first makes every render replace the page instead of stacking a second layout
		// below the first.
		contentContainer.removeAllViews();
		emptyView.setVisibility(View.GONE);
		
		View cacheView = null;
		
		// Prize types are matched by comparing details.prizeType with each PrizeType code in turn;
		// a type matching none falls to the final branch.
		if (PrizeType.COST.getCode().equals(details.prizeType)) { // 话费
			cacheView = getLayoutInflater().inflate(
					AppResource.Layout.owner_winning_record_detail_cost, null);
			cacheView.findViewById(AppResource.Id.common_details_container)
					.setVisibility(View.VISIBLE);
			
			// 根据这个 1显示已经放到帐户，否则提交手机号
			// 问题： 万一提交手机号充值成功了，本地是不是也应该改变？？？
			if ("1".equals(details.sendStatus)) { // 充值成功
				cacheView.findViewById(AppResource.Id.phoneChargeSuccessContainer)
						.setVisibility(View.VISIBLE);
			} else {
				if (!TextUtils.isEmpty(details.rechargeTel)) {// 用户提交了手机号
					cacheView.findViewById(AppResource.Id.phoneChargeSubmitContainer)
							.setVisibility(View.VISIBLE);
					cacheView.findViewById(AppResource.Id.phoneChargeContainer).setVisibility(
							View.GONE);
					
					((TextView) cacheView.findViewById(AppResource.Id.phoneChargeSubmitDetails)).setText(getResources().getString(AppResource.Str.winning_cost_submit_details).replace("${rechargeTel}", details.rechargeTel));
					
				} else { // 待提交手机号
					// Set before fillPrizeFields runs at the end of this branch, which lets the
					// invalid check disable the phone input and submit button on this page.
					phoneInputShown = true;
					cacheView.findViewById(AppResource.Id.phoneChargeContainer).setVisibility(
							View.VISIBLE);
					cacheView.findViewById(AppResource.Id.phoneChargeSubmitContainer)
							.setVisibility(View.GONE);
					
					// 监听是否输入了电话号码
					((EditText) cacheView.findViewById(AppResource.Id.phoneNumber))
							.addTextChangedListener(this);
					cacheView.findViewById(AppResource.Id.submitPhoneNum).setOnClickListener(
							this);
				}
			}
			
			fillPrizeFields(details, cacheView);
			
		} else if (PrizeType.INTEGRAL.getCode().equals(details.prizeType)) { // 小Ｃ豆
			cacheView = getLayoutInflater().inflate(
					AppResource.Layout.owner_winning_record_detail_xc_coin, null);
			
			cacheView.findViewById(AppResource.Id.common_details_container)
					.setVisibility(View.VISIBLE);
			fillPrizeFields(details, cacheView);
			
		} else if (PrizeType.RECHARGE.getCode().equals(details.prizeType)) { // 充值卡
			cacheView = getLayoutInflater().inflate(
					AppResource.Layout.owner_winning_record_detail_recharge, null);
			
			cacheView.findViewById(AppResource.Id.common_details_container)
					.setVisibility(View.VISIBLE);
			if ("1".equals(details.sendStatus)) { // 充值卡已经送出
				cacheView.findViewById(AppResource.Id.sendContainer).setVisibility(
						View.VISIBLE);
				cacheView.findViewById(AppResource.Id.notSendContainer).setVisibility(
						View.GONE);
				
				TextView prizeDeliveredDetails = (TextView) cacheView
						.findViewById(AppResource.Id.prizeDeliveredDetails);
				TextView cardNumber = (TextView) cacheView
						.findViewById(AppResource.Id.cardNumber);
				TextView cardPassword = (TextView) cacheView
						.findViewById(AppResource.Id.cardPassword);
				
				// The message is built by concatenating two string resources around the prize name
				// rather than by formatting.
				prizeDeliveredDetails.setText(getResources().getString(AppResource.Str.winning_recharge_you_acquired) + details.prizeName + getResources().getString(AppResource.Str.winning_recharge_has_already_delivered));
				cardNumber.setText(details.cardNum);
				cardPassword.setText(details.cardPass);
			} else { // 充值卡待发送
				cacheView.findViewById(AppResource.Id.notSendContainer).setVisibility(
						View.VISIBLE);
				cacheView.findViewById(AppResource.Id.sendContainer).setVisibility(
						View.GONE);

				TextView prizeNotDeliveredDetails = (TextView) cacheView
						.findViewById(AppResource.Id.prizeNotDeliveredDetails);
				
				prizeNotDeliveredDetails.setText(getResources().getString(AppResource.Str.winning_recharge_you_acquired) + details.prizeName + getResources().getString(AppResource.Str.winning_recharge_will_be_delivered));
			}
			
			fillPrizeFields(details, cacheView);
			
		} else if (PrizeType.ONLINE.getCode().equals(details.prizeType)) { // 线上实物
			cacheView = getLayoutInflater().inflate(
					AppResource.Layout.owner_winning_record_detail_entity_online, null);
			
			if ("1".equals(details.sendStatus)) { // 3.已经送出
				
				cacheView.findViewById(AppResource.Id.entity_delivered_container)
						.setVisibility(View.VISIBLE);
				cacheView.findViewById(AppResource.Id.common_details_container)
						.setVisibility(View.VISIBLE);
				cacheView.findViewById(AppResource.Id.last_line).setVisibility(View.VISIBLE);
				cacheView.findViewById(AppResource.Id.compDetailsContainer).setVisibility(
						View.VISIBLE);
				
				TextView receiveName = (TextView) cacheView
						.findViewById(AppResource.Id.receive_name);
				TextView receivePhone = (TextView) cacheView
						.findViewById(AppResource.Id.receive_phone);
				TextView receiveAddress = (TextView) cacheView
						.findViewById(AppResource.Id.receive_address);
				
				receiveName.setText(details.receiveName);
				receivePhone.setText(details.receiveTel);
				receiveAddress.setText(details.receiveAddr);
				cacheView.findViewById(AppResource.Id.copy).setVisibility(View.VISIBLE);
				cacheView.findViewById(AppResource.Id.copy).setOnClickListener(this);
				
				TextView compDetails = (TextView) cacheView
						.findViewById(AppResource.Id.compDetails);
				
				TextView compNumber = (TextView) cacheView
						.findViewById(AppResource.Id.comp_number);
				
				// Spaces are removed for display only, e.g. a number stored as "1234 5678" shows
				// as "12345678".
				compDetails.setText(details.comp.replace(" ", ""));
				compNumber.setText(details.compNum.replace(" ", ""));
				
				fillPrizeFields(details, cacheView);
				
			} else { // 尚未送出
				// If any one of receiver name, phone or address is empty, the page asks for an
				// address again, even when the other two are filled.
				if (TextUtils.isEmpty(details.receiveName) || TextUtils.isEmpty(details.receiveTel)
						|| TextUtils.isEmpty(details.receiveAddr)) { // 1.待填写地址
					phoneInputShown = true;
					
					cacheView
							.findViewById(AppResource.Id.common_details_container)
							.setVisibility(View.VISIBLE);
					cacheView.findViewById(AppResource.Id.click_get_prize_container).setVisibility(
							View.VISIBLE);
					cacheView.findViewById(AppResource.Id.get_prize).setOnClickListener(this);
					
					fillPrizeFields(details, cacheView);
					
				} else { // 2.已经有地址，尚未送出
					
					cacheView.findViewById(AppResource.Id.entity_delivered_container)
							.setVisibility(View.VISIBLE);
					cacheView.findViewById(AppResource.Id.common_details_container)
							.setVisibility(View.VISIBLE);

					cacheView.findViewById(AppResource.Id.compDetailsContainer).setVisibility(
							View.VISIBLE);
					cacheView.findViewById(AppResource.Id.last_line).setVisibility(View.VISIBLE);
					
					TextView receiveName = (TextView) cacheView
							.findViewById(AppResource.Id.receive_name);
					TextView receivePhone = (TextView) cacheView
							.findViewById(AppResource.Id.receive_phone);
					TextView receiveAddress = (TextView) cacheView
							.findViewById(AppResource.Id.receive_address);
					
					TextView compDetails = (TextView) cacheView
							.findViewById(AppResource.Id.compDetails);

					receiveName.setText(details.receiveName);
					receivePhone.setText(details.receiveTel);
					receiveAddress.setText(details.receiveAddr);
					// With an address but no shipment yet, the courier row shows a fixed "not
					// generated" text and the copy button stays hidden.
					compDetails.setText(getResources().getString(AppResource.Str.comp_have_not_generate));
					
					fillPrizeFields(details, cacheView);
				}
			}
			
		} else if (PrizeType.OFFLINE.getCode().equals(details.prizeType)) { // 线下实物
			// Offline prizes always count as waiting for the user, so the invalid check below
			// applies to them whenever the prize is invalid and not yet delivered.
			phoneInputShown = true;
			
			cacheView = getLayoutInflater().inflate(
					AppResource.Layout.owner_winning_record_detail_entity_offline, null);
			
			cacheView.findViewById(AppResource.Id.common_details_container).setVisibility(
					View.VISIBLE);

			cacheView.findViewById(AppResource.Id.receive_code_container).setVisibility(
					View.VISIBLE);
			
			TextView receiveCode = (TextView) cacheView
					.findViewById(AppResource.Id.code_of_receipt);
			receiveCode.setText(details.acceptNum);
			
			fillPrizeFields(details, cacheView);
			
		} else {
			// An unknown prize type hides the whole scroll area and shows the empty view,
			// returning before anything is added.
			refreshContainer.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			return;
		}
		
		contentContainer.addView(cacheView);
	}

	private void renderDetails(WinningRecordDetails details) {
		 // Single entry point used by every caller; it always passes -1 as the extra argument.
		 renderByStatus(details, -1);
	}

	private void fillPrizeFields(WinningRecordDetails details, View cacheView) {
		
		// 奖品
		TextView prizeName = (TextView) cacheView.findViewById(AppResource.Id.prizeName);
		// 活动
		TextView actName = (TextView) cacheView.findViewById(AppResource.Id.actName);
		// 中奖时间
		TextView winnerTime = (TextView) cacheView.findViewById(AppResource.Id.winnerTime);
		// 奖品是否送出
		TextView sendStatus = (TextView) cacheView.findViewById(AppResource.Id.sendStatus);
		
		prizeName.setText(details.prizeName);
		actName.setText(details.actName);
		// winnerTime is in seconds and DateUtils.formatDate gets milliseconds, e.g. 1500000000
		// becomes 1500000000000.
		winnerTime.setText(DateUtils.formatDate(details.winnerTime * 1000L));
		
		
		if ("1".equals(details.sendStatus)) {
			sendStatus.setText(getResources().getString(AppResource.Str.winning_status_delivered));
		} else {
			sendStatus.setText(getResources().getString(AppResource.Str.winning_status_not_deliver));
		}
		
		// 话费、线上实物、线下实物可能已失效
		if (PrizeType.COST.getCode().equals(details.prizeType)
				|| PrizeType.ONLINE.getCode().equals(details.prizeType)
				|| PrizeType.OFFLINE.getCode().equals(details.prizeType)) {
			// An invalid prize is marked only on a page waiting for user action and only when it
			// has not been delivered; a delivered invalid prize keeps its delivered status text.
			if (1 == details.isInvalid) {
				if (!"1".equals(details.sendStatus) && phoneInputShown) { // 待用户操作的页面，显示失效
					sendStatus.setText(getResources().getString(AppResource.Str.is_invalid));
					cacheView.findViewById(AppResource.Id.invalid_img)
							.setVisibility(View.VISIBLE);
					
					if (PrizeType.COST.getCode().equals(details.prizeType)) {
						// Besides greying it out, disabling the button and the input blocks the
						// phone submit path in onClick for expired phone-credit prizes.
						cacheView.findViewById(AppResource.Id.submitPhoneNum).setBackgroundDrawable(getResources().getDrawable(AppResource.Drawable2.bg_fail_btn));
						cacheView.findViewById(AppResource.Id.submitPhoneNum).setEnabled(false);

						cacheView.findViewById(AppResource.Id.phoneNumber).setEnabled(false);
					}
					if (PrizeType.ONLINE.getCode().equals(details.prizeType)) {
						// Disabling get_prize blocks the address-list launch; offline prizes have
						// no button and only get the status text and image.
						cacheView.findViewById(AppResource.Id.get_prize).setBackgroundDrawable(getResources().getDrawable(AppResource.Drawable2.bg_fail_btn));
						cacheView.findViewById(AppResource.Id.get_prize).setEnabled(false);
					}
					
				}
			}
			// 失效时间
			if (0 != details.prizeTime) {
				cacheView.findViewById(AppResource.Id.invalid_time_line).setVisibility(View.VISIBLE);
				cacheView.findViewById(AppResource.Id.invalid_time_lay).setVisibility(View.VISIBLE);
				TextView invalid_time = (TextView) cacheView.findViewById(AppResource.Id.invalid_time);
				invalid_time.setText(DateUtils.formatDate(details.prizeTime * 1000L));
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The whole current text is stored after each edit, so onClick always validates the full
		// number as typed.
		phoneNumber = s.toString();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 200 with extras is handled; any other result leaves the page unchanged.
		if (resultCode == 200 && null != data.getExtras()) { // 填地址成功
			WinningRecordDetails details2 = (WinningRecordDetails) data.getExtras()
					.getSerializable("winningRecordDetailsInfo");
			if (null == details2) {
				return;
			}
			// Only the three receiver fields are copied into the loaded record; once all are
			// non-empty, the online branch re-renders as "address set, not yet sent".
			details.receiveName = details2.receiveName;
			details.receiveTel = details2.receiveTel;
			details.receiveAddr = details2.receiveAddr;
			renderDetails(details);
		}
	}
	
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    	
        // Without a network no request is sent, so both refresh states are reset here instead of
        // in onProcessResult.
        if (NetworkUtil.isNetworkAvailable(this)) {
        	
        	JSONObject object = new JSONObject();
        	try {
        		object.put("winnerId", winnerId);
        		object.put("userId", UserManager.getInstance().getUserInfo().userId);
        	} catch (JSONException e) {
        		e.printStackTrace();
        	}
        	
			// Re-sends the same detail action as initData; its result replaces details and
			// re-renders the page.
			processNetAction(WinnerRecordApi.getInstance(), 3037, object.toString());
        } else {
        	showToast(getString(AppResource.Str.not_net_please_setting));
        	refreshContainer.onPullDownRefreshComplete();
        	refreshContainer.onPullUpRefreshComplete();
        }
    }
    
}

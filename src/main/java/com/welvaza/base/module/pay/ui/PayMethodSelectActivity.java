/*
 * Shows the payment methods for one purchase and takes the payment through to a result page.
 * onCreate reads the source type and its payload from the intent and sends a first action chosen
 * by that type. onRequestCallback handles every reply: it either loads the method list or, after a
 * tap in onItemClick, creates the payment and launches the chosen channel. The fields
 * paymentOrderId, payMethodCode, payUrl and retryCount are shared between these steps, so each
 * reply depends on the request that set them. Polling repeats through resultHandler once a second
 * and stops after 20 tries.
 */
package com.welvaza.base.module.pay.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.framework.imagecache.ImageLoader;
import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.R;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.constant.ActionType;
import com.welvaza.base.common.model.BillPayInfo;
import com.welvaza.base.common.model.MoonCardPayInfo;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.common.pay.PayCallback;
import com.welvaza.base.common.pay.PayResponseData;
import com.welvaza.base.common.pay.PayUtils;
import com.welvaza.base.common.ui.WebH5Activity;
import com.welvaza.base.helper.AlipayResult;
import com.welvaza.base.helper.MessageUtils;
import com.welvaza.base.module.numeric.model.HouseInfo;
import com.welvaza.base.module.pay.api.PayApi;
import com.welvaza.base.module.pay.model.PayDetail;
import com.welvaza.base.module.pay.type.PayEntrance;
import com.welvaza.base.user.FlashBoxStore;
import com.welvaza.base.user.UserManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付方式选择页面
 */
public class PayMethodSelectActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PayCallback {

	/**
	 * Null until a list reply arrives; the adapter treats null as an empty list.
	 */
	private ArrayList<PayDetail> payMethods = null;
	private String paymentOrderId;// 支付流水号
	/**
	 * Code of the tapped method; "2", "3" and "4" each pick a different launch path in
	 * onRequestCallback, and "3" is also checked in onResume.
	 */
	private String payMethodCode;// 支付方式的code
	/**
	 * Compared with PayApi.BusinessType codes to choose both the requests sent and the result
	 * page; stays 0 when the intent has no extras.
	 */
	private int sourceType = 0;// 支付来源类型

	/**
	 * Cast according to sourceType: BillPayInfo for bills, MoonCardPayInfo for the card, and a
	 * String id for the other types.
	 */
	private Object extraData;// 与sourceType配套，存放相关参数
	/**
	 * Counts failed polls; each polling path resets it to 0 when it starts and gives up once it
	 * reaches 20.
	 */
	private int retryCount;// 重试次数
	/**
	 * Built on tap from the method's forwardUrl, and later extended with the token and the server
	 * reply for web payment.
	 */
	private String payUrl;// 支付跳转地址
	private String organId;// 机构ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_page_with_lv);
		findViewById(R.id.bg).setBackgroundResource(R.color.common_bg);
		initLoadingDialog(this, true, getResources().getString(R.string.loading));
		Button backBtn = (Button) findViewById(R.id.LButton);
		backBtn.setText(R.string.pay_method);
		backBtn.setOnClickListener(this);
		ImageView imageFail = (ImageView) findViewById(R.id.empty_img);
		imageFail.setImageResource(R.drawable.unhappy_image);
		TextView emptyTv = (TextView) findViewById(R.id.emptytxt);
		emptyTv.setTextColor(getResources().getColor(R.color.gray3));
		emptyTv.setText(R.string.empty_paymethod_msg);
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setDivider(getResources().getDrawable(R.drawable.line));
		listView.setAdapter(payMethodAdapter);
		listView.setOnItemClickListener(this);
		// Extras extra_data1 to extra_data3 carry sourceType, extraData and organId; the branches
		// below send a request only when sourceType matches one of the listed BusinessType codes.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			sourceType = bundle.getInt("extra_data1");
			extraData = bundle.get("extra_data2");
			organId = bundle.getString("extra_data3");
		}
		showLoadingDialog();
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		// Bills, orders and the card first request a payment serial number (12013, 12005, 12006),
		// and the reply then loads the methods; service orders and flash box load the method list
		// directly (12007, 12016).
		if (PayApi.BusinessType.BILLS.getCode() == sourceType) {
			processNetAction(PayApi.getInstance(), 12013, null);
		} else if (PayApi.BusinessType.ORDERS.getCode() == sourceType) {
			processNetAction(PayApi.getInstance(), 12005, Integer.valueOf(2));
		} else if (PayApi.BusinessType.MOONCARD.getCode() == sourceType) {
			processNetAction(PayApi.getInstance(), 12006, userInfo.communityId);
		} else if (PayApi.BusinessType.SERVICEORDER.getCode() == sourceType) {
			processNetAction(PayApi.getInstance(), 12007, userInfo.communityId);
		} else if (PayApi.BusinessType.FLSHBOX.getCode() == sourceType) {
			processNetAction(PayApi.getInstance(), 12016, null);
		}
	}

	/**
	 * Created during activity construction, so it runs on the main thread; Alipay results sent
	 * from the worker thread in startAlipayPayment are handled there, and the delayed polling
	 * tasks are posted on it too.
	 */
	@SuppressLint("HandlerLeak")
	Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			AlipayResult alipayResult = new AlipayResult((String) msg.obj);
			// Only message 12009, the Alipay result, is acted on; any other message is parsed and
			// then ignored.
			if (msg.what == 12009) {
				if (!TextUtils.isEmpty(alipayResult.getResultMessage())) {
					showToast(alipayResult.getResultMessage());
				}
				try {
					final HashMap<String, String> map = new HashMap<String, String>();
					// The raw result is URL-encoded before it is reported back to the server as
					// resultStr.
					map.put("resultStr", URLEncoder.encode((String) msg.obj, "UTF-8"));
					processNetAction(PayApi.getInstance(), 12009, map);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// arg1 is 1 only when the result text contained "9000"; only then does the page
				// move on to the result screen and close.
				if (msg.arg1 == 1) {
					openResultPage();
					finish();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// 返回
		finish();
	}

	/**
	 * Reads payMethods directly, so notifyDataSetChanged must follow each replacement of the list.
	 */
	BaseAdapter payMethodAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			if (payMethods != null) {
				return payMethods.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if (payMethods != null) {
				return payMethods.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			if (payMethods != null) {
				return payMethods.size();
			}
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused; card_default is
			// passed to the image loader as the default image.
			convertView = getLayoutInflater().inflate(R.layout.pay_method_item, parent, false);
			ImageView payIcon = (ImageView) convertView.findViewById(R.id.pay_icon);
			TextView payName = (TextView) convertView.findViewById(R.id.pay_name);
			PayDetail payMethod = (PayDetail) payMethods.get(position);
			ImageLoader.displayImage(PayMethodSelectActivity.this, payIcon, payMethod.iconUrl, R.drawable.card_default);
			payName.setText(payMethod.name);
			return convertView;
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		// PayUtils.errCode is read after the WeChat check; when the method was "3" and the code
		// equals errcode_success, it is reset to 0 so that a later resume does not open the result
		// page again.
		PayUtils.checkWxPayResult();
		// 微信支付成功
		if (payMethodCode != null) {
			if (payMethodCode.equals("3") && PayUtils.errCode == R.string.errcode_success) {
				PayUtils.errCode = 0;
				openResultPage();
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting retryCount to 20 sends any poll reply that still arrives into its give-up
		// branch, and it blocks launching from a late 12004 reply.
		retryCount = 20;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 创建订单
		if (payMethods != null && payMethods.size() > position) {
			// 点击了支付方式
			setLoadingMessage(getString(R.string.creating));
			showLoadingDialog();
			payMethodCode = payMethods.get(position).payMethod;
			// Example: forwardUrl "pay/go" and method "5" give "pay/go?payMethod=5"; the 12004
			// reply later appends the token and data.
			payUrl = payMethods.get(position).forwardUrl + "?payMethod=" + payMethods.get(position).payMethod;
			HashMap<String, String> params = new HashMap<String, String>();

			// Each source type sends its own create action with its own parameters; bills (12018)
			// and flash box (12017) are answered together, and orders (12002), the card (12012)
			// and service orders (12015) share another reply branch.
			if (PayApi.BusinessType.BILLS.getCode() == sourceType) {
				BillPayInfo bpi = (BillPayInfo) extraData;
				Map<String, Object> para_bill = new HashMap<String, Object>();
				para_bill.put("houseId", bpi.houseId);
				para_bill.put("acctItemIds", bpi.acctItemIds);
				para_bill.put("billAmount", bpi.billAmount);
				para_bill.put("payAmount", bpi.payAmount);
				para_bill.put("disAmount", bpi.disAmount);
				para_bill.put("disRuleIdStr", bpi.disRuleIdStr);
				para_bill.put("custId", bpi.custId);
				para_bill.put("custType", bpi.custType);
				para_bill.put("payMethod", payMethods.get(position).payMethod);
				processNetAction(PayApi.getInstance(), 12018, para_bill);
			} else if (PayApi.BusinessType.ORDERS.getCode() == sourceType) {
				params.put("orderId", (String) extraData);
				params.put("payMethod", payMethods.get(position).payMethod);
				params.put("payeeId", payMethods.get(position).payeeId);
				params.put("forwardUrl", payMethods.get(position).forwardUrl);
				processNetAction(PayApi.getInstance(), 12002, params);
			} else if (PayApi.BusinessType.MOONCARD.getCode() == sourceType) {
				Map<String, Object> para_mooncard = new HashMap<String, Object>();
				MoonCardPayInfo mcpi = (MoonCardPayInfo) extraData;
				para_mooncard.put("cardtype", mcpi.cardType);
				para_mooncard.put("cycleLength", mcpi.cycleLength);
				para_mooncard.put("newExpDate", mcpi.newExpDate);
				para_mooncard.put("paymentFee", mcpi.paymentFee);
				para_mooncard.put("payMethod", payMethods.get(position).payMethod);
				para_mooncard.put("parkingPayField", mcpi.parkingPayField);
				processNetAction(PayApi.getInstance(), 12012, para_mooncard);
			} else if (PayApi.BusinessType.SERVICEORDER.getCode() == sourceType) {
				params.put("organId", organId);
				params.put("payMethod", payMethods.get(position).payMethod);
				params.put("serviceOrderId", (String) extraData);
				processNetAction(PayApi.getInstance(), 12015, params);// 预约服务
			} else if (PayApi.BusinessType.FLSHBOX.getCode() == sourceType) {
				FlashBoxStore.getInstance().clear();
				params.put("orderSid", (String) extraData);
				params.put("payMethod", payMethods.get(position).payMethod);
				processNetAction(PayApi.getInstance(), 12017, params);
			} else if (PayApi.BusinessType.QCH.getCode() == sourceType) {
				params.put("orderId", (String) extraData);
				params.put("payMethod", payMethods.get(position).payMethod);
				processNetAction(PayApi.getInstance(), 12020, params);
			}
		}
	}

	/**
	 * Re-sends 12004 for the current paymentOrderId; posted on resultHandler after a -1 reply.
	 */
	Runnable queryPayResultTask = new Runnable() {

		@Override
		public void run() {
			processNetAction(PayApi.getInstance(), 12004, paymentOrderId);
		}
	};

	/**
	 * Re-sends 12008 for orders and the card while the list request keeps failing.
	 */
	Runnable queryPayStatusTask = new Runnable() {

		@Override
		public void run() {
			processNetAction(PayApi.getInstance(), 12008, paymentOrderId);
		}
	};

	/**
	 * Re-sends 12024, the bills counterpart of 12008.
	 */
	Runnable queryBillStatusTask = new Runnable() {

		@Override
		public void run() {
			processNetAction(PayApi.getInstance(), 12024, paymentOrderId);
		}
	};

	@Override
	protected void onRequestCallback(Request request, Response response) {
		super.onRequestCallback(request, response);
		// Every reply closes the loading dialog first, even when the branch below sends another
		// request.
		dismissLoadingDialog();
		final int requestType = request.getActionId();
		if (requestType == 12006 || requestType == 12005 || requestType == 12013) {
			if (response.getResultCode() == 0) {
				paymentOrderId = (String) response.getResultData();
				// Bills query the list with 12024, and orders and the card with 12008; both use
				// the serial number just received.
				if (requestType == 12013) {
					processNetAction(PayApi.getInstance(), 12024, paymentOrderId);
				} else {
					processNetAction(PayApi.getInstance(), 12008, paymentOrderId);
				}
				// Reset so that polling for this serial number counts its failures from 0.
				retryCount = 0;
			} else {
				showError(response.getResultDesc());// 获取流水号失败
			}
		} else if (requestType == 12008 || requestType == 12024 || requestType == 12007 || requestType == 12016) {
			// 加载支付方式列表
			if (response.getResultCode() == 0) {
				if (response.getResultData() != null) {
					// A null result leaves the list and the empty view as they were; an empty list
					// shows the empty view.
					payMethods = (ArrayList<PayDetail>) response.getResultData();
					if (payMethods != null && payMethods.size() > 0) {
						payMethodAdapter.notifyDataSetChanged();
						findViewById(R.id.list_empty).setVisibility(View.GONE);
					} else {
						findViewById(R.id.list_empty).setVisibility(View.VISIBLE);
					}
				}
			} else if (requestType == 12007 || requestType == 12016) {
				showError(response.getResultDesc());
			} else {
				retryCount++;
				if (retryCount < 20) {
					// 轮询
					if (requestType == 12008) {
						resultHandler.postDelayed(queryPayStatusTask, 1000);
					} else {
						resultHandler.postDelayed(queryBillStatusTask, 1000);
					}
				} else {
					showError(response.getResultDesc());
					finish();
				}
			}

		} else if (requestType == 12002 || requestType == 12001
				|| requestType == 12012 || requestType == 12015) {
			if (response.getResultCode() == 0) {
				// Method "4" ends here, showing the server's message and closing the page; other
				// methods fetch their launch data with 12004.
				if ("4".equals(payMethodCode)) {
					showError(response.getResultDesc());
					finish();
				} else {
					// 去第三方查询
					paymentOrderId = (String) response.getResultData();
					processNetAction(PayApi.getInstance(), 12004, paymentOrderId);
					retryCount = 0;
				}
			} else {
				showError(TextUtils.isEmpty(response.getResultDesc()) ? "\u8bf7\u6c42\u5931\u8d25" : response.getResultDesc());
			}

		} else if (requestType == 12017 || requestType == 12018) {
			if (response.getResultCode() == 0) {
				// For bills and flash box, the create reply already holds the data for
				// PayUtils.startWxPay when the method is "3"; method "4" goes straight to the
				// result page, and any other method only shows the message.
				if ("3".equals(payMethodCode)) {
					if (response.getResultData() != null) {
						PayUtils.startWxPay(this, (com.tencent.mm.sdk.e.a_2) response.getResultData());
					} else {
						showError(getResources().getString(R.string.hs_pay_fail));
					}
				} else if ("4".equals(payMethodCode)) {
					openResultPage();
				} else {
					showError(response.getResultDesc());
				}
			} else {
				if (response.getResultDesc() != null) {
					showError(response.getResultDesc());
				} else {
					showError(getResources().getString(R.string.hs_pay_fail));
				}
			}

		} else if (requestType == 12004) {
			if (response.getResultCode() == 0) {
				// Launch data is ignored once retryCount has reached 20, which also covers replies
				// that arrive after onDestroy.
				if (response.getResultData() != null && retryCount < 20) {
					if ("2".equals(payMethodCode)) {
						// 支付宝支付
						PayUtils.startPay("2", this, new PayResponseData(response.getResultData()), this);
						startAlipayPayment(response);
					} else if ("3".equals(payMethodCode)) {
						// 结果为微信支付串
						PayUtils.startWxPay(this, (com.tencent.mm.sdk.e.a_2) response.getResultData());
					} else {
						// 其他支付方式，跳转网页支付
						payUrl += ("&token=" + UserManager.getInstance().getUserInfo().token + "&" + response.getResultData());
						Intent tobank = new Intent(PayMethodSelectActivity.this, WebH5Activity.class);
						tobank.putExtra("params_url", payUrl);
						startActivity(tobank);
						finish();
					}
				}
			} else if (response.getResultCode() == -1) {
				// A -1 reply is retried every second until retryCount reaches 20; any other
				// failing code shows the error at once.
				retryCount++;
				if (retryCount < 20) {
					resultHandler.postDelayed(queryPayResultTask, 1000);
				} else {
					showError(response.getResultDesc());
				}
			} else {
				showError(response.getResultDesc());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to PayUtils, whatever the request code.
		PayUtils.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 支付完成跳结果页
	 */
	private void openResultPage() {
		// Each source type reports its action code through MessageUtils and opens its own result
		// screen; a type with no branch here opens nothing.
		if (PayApi.BusinessType.ORDERS.getCode() == sourceType) {
			// 订单支付
			MessageUtils.sendCode(ActionType.PURCHANCEPRODUCT.getValue(), this);
			Intent intent = new Intent(this, PayResultActivity.class);
			intent.putExtra("orderID", (String) extraData);
			startActivity(intent);
		} else if (PayApi.BusinessType.MOONCARD.getCode() == sourceType) {
			MessageUtils.sendCode(ActionType.PAYMANAGEMENTFEE.getValue(), this);
			// 月卡支付
			Intent intent = new Intent(this, NewPayOkActivity.class);
			intent.putExtra("from", PayEntrance.OPENPARKING.getKey());
			startActivity(intent);
		} else if (PayApi.BusinessType.BILLS.getCode() == sourceType) {
			MessageUtils.sendCode(ActionType.PAYMANAGEMENTFEE.getValue(), this);
			// 社区缴费
			BillPayInfo bpi = (BillPayInfo) extraData;
			// 跳转社区缴费结果页
			HouseInfo houseInfo = new HouseInfo();
			// BillPayInfo holds houseId as text, which is parsed here; a non-numeric value throws
			// NumberFormatException.
			houseInfo.houseId = Integer.parseInt(bpi.houseId);
			houseInfo.custType = bpi.custType;
			houseInfo.custId = bpi.custId;
			Intent intent = new Intent(this, CommonPaySuccessActivity.class);
			intent.putExtra("extra_data1", houseInfo);
			intent.putExtra("from", PayApi.BusinessType.BILLS.getCode());
			startActivity(intent);
		} else if (PayApi.BusinessType.FLSHBOX.getCode() == sourceType) {
			MessageUtils.sendCode(ActionType.PURCHANCEPRODUCT.getValue(), this);
			Intent intent = new Intent();
			intent.setAction("cn.raltero.uhome.action.PROPERTYGAINSSERVICE_FLASHBOX_PRICE");
			intent.putExtra("orderSid", (String) extraData);
			startActivity(intent);
		} else if (PayApi.BusinessType.SERVICEORDER.getCode() == sourceType) {
			MessageUtils.sendCode(ActionType.PAYMANAGEMENTFEE.getValue(), this);
			// 跳预约记录页
			Intent intent = new Intent("cn.raltero.uhome.action.APPOINTMENT.RECORD");
			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing record screen in the task and removes the
			// activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * 错误提示
	 */
	public void showError(String message) {
		// Closes the loading dialog itself, so every error path also ends the spinner.
		dismissLoadingDialog();
		showToast(message);
	}

	/**
	 * 调起支付宝支付
	 */
	private void startAlipayPayment(final Response response) {
		// The payment call runs on a new thread and reports back through resultHandler, so its
		// result is handled on the main thread.
		Thread payThread = new Thread() {
			public void run() {
				com.alipay.android.app.sdk.a_2 alipay = new com.alipay.android.app.sdk.a_2(PayMethodSelectActivity.this, resultHandler);

				String str = (String) response.getResultData();
				try {
					// The launch string arrives URL-encoded; if decoding fails, the encoded string
					// is used as it is.
					str = URLDecoder.decode(str, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// 调用支付接口
				String result = alipay.a(str);

				Message msg = new Message();
				msg.what = 12009;
				msg.obj = result;
				// A result containing "9000" anywhere sets arg1 to 1; otherwise it is 0.
				msg.arg1 = result.indexOf("9000") != -1 ? 1 : 0;
				resultHandler.sendMessage(msg);

			}
		};
		payThread.start();
	}

}

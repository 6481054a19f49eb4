/*
 * Confirms a home-service order before it is submitted. On creation it reads the provider, service
 * and goods ids from the launching intent and requests the service detail (38005) and the user's
 * address list (3012). When the detail arrives it also queries usable coupons (1001). The time,
 * coupon and address pickers return through onActivityResult and write into the shared orderInfo
 * and requestParams; applyCoupon sets the discounts and refreshPrices redraws the totals.
 * Submitting checks the shown address, contact and chosen time, then sends requestParams plus the
 * discount list as JSON (38006). It then opens a payment or result screen depending on the
 * returned pay flag.
 */
package com.welvaza.communitybuss.module.homeservice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raltero.framework.imagecache.ImageLoader;
import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.constant.ActionType;
import com.welvaza.base.common.model.CouponCard;
import com.welvaza.base.common.model.TimeSlot;
import com.welvaza.base.common.request.CouponApi;
import com.welvaza.base.helper.DateUtils;
import com.welvaza.base.helper.MessageUtils;
import com.welvaza.base.module.owner.model.AddressInfo;
import com.welvaza.base.module.owner.request.UserService;
import com.welvaza.base.module.owner.ui.AddressListActivity;
import com.welvaza.communitybuss.R;
import com.welvaza.communitybuss.module.homeservice.model.ServiceDetail;
import com.welvaza.communitybuss.module.homeservice.request.HomeServiceApi;
import com.welvaza.communitybuss.module.homeservice.util.PriceUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单确认页<br/>
 */
public class FirmOrderActivity extends BaseActivity implements View.OnClickListener {
    /** 配送信息 **/
    private LinearLayout deliverInfoLayout;
    /** 选择地址 **/
    private TextView chooseAddressText;
    /** 是否是默认地址 **/
    private TextView defaultAddressText;
    /** 地址信息 **/
    private LinearLayout infoLayout;
    /** 详细地址 **/
    private TextView addressText;
    /** 收货人 **/
    private TextView nameText;
    /** 号码 **/
    private TextView telText;
    /** 业务图片 **/
    private ImageView businessImage;
    /** 业务名称 **/
    private TextView businessNameText;
    /** 服务时间 **/
    private TextView serviceTimeText;
    /** 备注 **/
    private EditText remarkEdit;
    /** 使用优惠券 **/
    private TextView useCouponText;
    /** 商品金额 **/
    private TextView orderPriceText;
    /** 砍价优惠 **/
    private TextView bargainPriceText;
    /** 实际应付 **/
    private TextView payableText;
    /** 优惠券抵扣 **/
    private TextView couponPriceText;
    /** 现金账户抵扣 **/
    private TextView cashPriceText;
    /** 合计 **/
    private TextView totalPriceText;
    /** 提交订单 **/
    private TextView submitText;
    /** 服务详情 **/
    private ServiceDetail orderInfo;
    /** 地址列表 **/
    private ArrayList<AddressInfo> addressList = new ArrayList<AddressInfo>();
    /** 请求参数 **/
    private HashMap<String, String> requestParams = new HashMap<String, String>();
    /** 地址sid **/
    private int addressSid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hs_firm_order);
        deliverInfoLayout = (LinearLayout) findViewById(R.id.deliver_info);
        // The delivery block and the address text both open the address list with request code
        // 12820, so either tap leads to the same branch in onActivityResult.
        deliverInfoLayout.setOnClickListener(this);
        chooseAddressText = (TextView) findViewById(R.id.choose_address);
        infoLayout = (LinearLayout) findViewById(R.id.info);
        addressText = (TextView) findViewById(R.id.address);
        nameText = (TextView) findViewById(R.id.name);
        telText = (TextView) findViewById(R.id.tel);
        defaultAddressText = (TextView) findViewById(R.id.default_address);
        businessImage = (ImageView) findViewById(R.id.businessImg);
        businessNameText = (TextView) findViewById(R.id.businessName);
        serviceTimeText = (TextView) findViewById(R.id.serviceTime);
        remarkEdit = (EditText) findViewById(R.id.remark);
        useCouponText = (TextView) findViewById(R.id.useCoupon);
        orderPriceText = (TextView) findViewById(R.id.orderPrice);
        bargainPriceText = (TextView)findViewById(R.id.barginPrice);
        couponPriceText = (TextView) findViewById(R.id.couponPrice);
        cashPriceText = (TextView) findViewById(R.id.cashPrice);
        payableText = (TextView) findViewById(R.id.payable);
        totalPriceText = (TextView) findViewById(R.id.totalPrice);
        submitText = (TextView) findViewById(R.id.submit);
        // The left header button carries the page title and also closes the page when tapped.
        Button leftBtn = (Button) findViewById(R.id.LButton);
        leftBtn.setText(R.string.firm_order_title);
        leftBtn.setOnClickListener(this);
        submitText.setOnClickListener(this);
        serviceTimeText.setOnClickListener(this);
        useCouponText.setOnClickListener(this);
        addressText.setOnClickListener(this);
        // The dialog must exist before loadOrderDetail, which shows it straight away;
        // onServiceResponse dismisses it on every response.
        createLoadingDialog(this, true, R.string.loading);
        loadOrderDetail();
    }

    /**
     * 加载订单详情
     */
    private void loadOrderDetail() {
        showLoadingDialog();
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            String providerSid = bundle.getString("extra_data1"); // 服务商sid
            String serviceSid = bundle.getString("extra_data2"); // 服务sid
            String goodsSid = bundle.getString("extra_data3"); // 商品sid
            // requestParams keeps the ids as strings for the final order body, under the key
            // goodsSids, while the detail request uses goodsSid.
            requestParams.put("providerSid", providerSid);
            requestParams.put("serviceSid", serviceSid);
            requestParams.put("goodsSids", goodsSid);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("providerSid", providerSid);
            params.put("serviceSid", serviceSid);
            params.put("goodsSid", goodsSid);
            // Both requests go out together and may return in either order: the detail reply
            // triggers the coupon query, while the address reply fills in the default address on
            // its own.
            processNetworkRequest(HomeServiceApi.getInstance(), 38005, params);
            // 获取地址列表
            processNetworkRequest(UserService.getInstance(), 3012, null);
        } else {
            showToast("没有该服务");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.LButton) {
            finish();
        } else if (id == R.id.serviceTime) { // 选择服务时间
            // Nothing happens until the service detail has loaded, because the picker is handed
            // orderInfo.
            if (orderInfo != null) {
                Intent intent = new Intent(FirmOrderActivity.this, SelectDateTimeActivity.class);
                intent.putExtra("extra_data1", orderInfo);
                if (requestParams.containsKey("timesSid")) {
                    // Passes the previously chosen time-slot id, parsed back from the string
                    // stored in onActivityResult, so the picker can preselect it; 0 is sent when
                    // no slot has been picked.
                    intent.putExtra("extra_data2", Integer.valueOf(requestParams.get("timesSid")));
                } else {
                    intent.putExtra("extra_data2", 0);
                }
                startActivityForResult(intent, 30868);
            }
        } else if (id == R.id.useCoupon) { // 使用优惠券
            // Coupons can be chosen only while the detail reports a positive deductible amount;
            // otherwise, including before the detail loads, the hint toast is shown.
            if (orderInfo != null && orderInfo.getDeductibleAmount() > 0) {
                Intent intent = new Intent();
                // The coupon list is reached through an implicit action, and its choice comes back
                // under request code 38214 in the card_info extra.
                intent.setAction("cn.raltero.uhome.action.COUPON");
                intent.putExtra("serviceProvider", orderInfo.providerSid);
                intent.putExtra("serviceSid", orderInfo.serviceSid);
                intent.putExtra("categorySid", orderInfo.categorySid);
                intent.putExtra("goodsSid", orderInfo.goodsSid);
                // When a coupon discount is already applied, its card id is passed along so the
                // list can mark the current choice.
                if (orderInfo.couponDiscount > 0 && orderInfo.couponCard != null) {
                    intent.putExtra("has_choosed_cardid", orderInfo.couponCard.cardId);
                }
                startActivityForResult(intent, 38214);
            } else {
                showToastById(R.string.hs_use_coupon_not_need);
            }
        } else if (id == R.id.address) { // 修改地址
            Intent intent = new Intent(this, AddressListActivity.class);
            // The request code is also passed as an extra, and the current addressSid goes along
            // only when an address is set, so the list can preselect it.
            intent.putExtra("extra_data1", 12820);
            if (addressSid != 0) {
                intent.putExtra("extra_data2", addressSid);
            }
            startActivityForResult(intent, 12820);
        } else if (id == R.id.submit) { // 提交订单
            if (orderInfo != null) {
                // Checks run in this order and the first failing one shows its toast: an address
                // id is set, then the address, name and phone texts are non-empty, then both
                // timesSid and serviceTime are present.
                if (addressSid != 0) {
                    if (TextUtils.isEmpty(addressText.getText())) {
                        showToastById(R.string.input_address_tip);
                    } else if (TextUtils.isEmpty(nameText.getText())) {
                        showToastById(R.string.input_address_user_tip);
                    } else if (TextUtils.isEmpty(telText.getText())) {
                        showToastById(R.string.input_address_phone_tip);
                    } else if (!TextUtils.isEmpty(requestParams.get("timesSid"))
                            && !TextUtils.isEmpty(requestParams.get("serviceTime"))) {
                        String remark = remarkEdit.getText().toString();
                        // The full contact name is read from the tag, because showAddress may
                        // shorten the visible text to four characters plus an ellipsis.
                        requestParams.put("name", nameText.getTag().toString());
                        requestParams.put("address", addressText.getText().toString());
                        requestParams.put("tel", telText.getText().toString());
                        requestParams.put("remark", remark);
                        requestParams.put("balanceExp", (orderInfo.balanceExp + orderInfo.serviceName) + "");
                        // The string map becomes a JSON object, and disList is added as a further
                        // field; a JSONException is only printed, so the order is still sent
                        // without that list.
                        JSONObject obj = new JSONObject(requestParams);
                        try {
                            // 抵扣金额列表序列化
                            obj.put("disList", orderInfo.getDiscountList());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        setLoadingMessage(getString(R.string.submit));
                        showLoadingDialog();
                        // Unlike the other requests, this one sends a JSON string rather than a
                        // parameter map.
                        processNetworkRequest(HomeServiceApi.getInstance(), 38006, obj.toString());
                    } else {
                        showToastById(R.string.hs_service_time_hint);
                    }
                } else {
                    showToastById(R.string.choose_address);
                }
            }
        } else if (id == R.id.deliver_info) {// 配送信息
            Intent intent = new Intent(this, AddressListActivity.class);
            intent.putExtra("extra_data1", 12820);
            if (addressSid != 0) {
                intent.putExtra("extra_data2", addressSid);
            }
            startActivityForResult(intent, 12820);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Results are read only for RESULT_OK, so a cancelled picker leaves the current time,
            // address and coupon unchanged.
            Bundle bundle = data.getExtras();
            if (requestCode == 30868) {
                if (bundle != null && bundle.containsKey("extra_data1")) {
                    TimeSlot timeSlot = (TimeSlot) bundle.get("extra_data1");
                    String date = bundle.getString("extra_data2");
                    String day = bundle.getString("extra_data3");
                    String dateNormalized = DateUtils.normalizeDate(date);
                    // The visible text uses the raw date with the day label in brackets, while
                    // serviceTime stores the normalized date followed by the slot text; both are
                    // needed for the submit check.
                    serviceTimeText.setText(date + " (" + day + ")  " + timeSlot.timeText);
                    requestParams.put("timesSid", Integer.toString(timeSlot.timesSid));
                    requestParams.put("serviceTime", dateNormalized + " " + timeSlot.timeText);
                }
            } else if (requestCode == 12820) {
                final AddressInfo info = data.getExtras() != null ? (AddressInfo) data.getExtras().get(
                        "extra_data1") : null;
                // A result without an address is treated as a cleared choice: addressSid goes back
                // to 0, so submit will ask for an address again.
                if (info != null) {
                    if (info.isDefault == 1) {
                        defaultAddressText.setVisibility(View.VISIBLE);
                    } else {
                        defaultAddressText.setVisibility(View.GONE);
                    }
                    showAddress(info);
                }else{
                    addressSid = 0;
                    infoLayout.setVisibility(View.GONE);
                    chooseAddressText.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == 38214) {
                if (bundle != null && bundle.containsKey("card_info")) {
                    CouponCard card = (CouponCard) bundle.get("card_info");
                    // Cards of type 3 returned by the picker are ignored here; the coupon query
                    // applies them automatically when it returns.
                    if (card.type == 3) {
                        return;
                    }
                    // applyCoupon only updates the discounts and their rows, so the totals must be
                    // redrawn afterwards.
                    applyCoupon(card);
                    // 刷新价格
                    refreshPrices();
                }
            }
        }
    }

    @Override
    protected void onServiceResponse(Request request, Response response) {
        super.onServiceResponse(request, response);
        // The dialog is dismissed on every reply, so the first of the two initial replies already
        // closes it.
        dismissLoadingDialog();
        if (response.getResultCode() == 0) {
            int requestId = request.getActionId();
            if (requestId == 38005) { // 服务详情
                if (response.getResultData() != null) {
                    orderInfo = (ServiceDetail) response.getResultData();
                    // The image path from the detail is appended to a fixed image host prefix,
                    // with a default picture used as the placeholder.
                    ImageLoader.displayImage(FirmOrderActivity.this, businessImage, "https://images.example/small"
                            + orderInfo.imagePath, R.drawable.pic_default_170x120);
                    businessNameText.setText(orderInfo.serviceName);
                    orderPriceText.setText(PriceUtils.formatPrice(orderInfo.price) + "元");
                    // 砍价优惠金额
                    if(orderInfo.bargainPrice > 0){
                        findViewById(R.id.barginPrice_layout).setVisibility(View.VISIBLE);
                        bargainPriceText.setText(PriceUtils.formatPrice(-orderInfo.bargainPrice) + "元");
                    }
                    // The first totals use the discounts exactly as the detail delivered them,
                    // before any coupon is applied.
                    refreshPrices();
                    if (orderInfo.guaranteeFlag == 1) { // 显示保障金
                        findViewById(R.id.guarantee).setVisibility(View.VISIBLE);
                    }
                    // 获取可使用优惠券
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("serviceProvider", orderInfo.providerSid);
                    params.put("categorySid", orderInfo.categorySid);
                    params.put("serviceSid", orderInfo.serviceSid);
                    params.put("goodsSid", orderInfo.goodsSid);
                    processNetworkRequest(CouponApi.getInstance(), 1001, params);
                }
            } else if (requestId == 1001) { // 可使用的优惠券
                // Selectable cards are counted apart from type 3, which is applied at once; each
                // type-3 card overwrites pointCard and recomputes cashDiscount. The label shows 0
                // when the reply carries no list.
                int count = 0;
                if (response.getResultData() != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<CouponCard> list = (ArrayList<CouponCard>) response.getResultData();
                    for (CouponCard item : list) {
                        if (item.type != 3) {
                            count++;
                        }else{
                            applyCoupon(item); // 类型3的券直接设置
                        }
                    }
                    refreshPrices();
                }
                useCouponText.setText(String.format(getString(R.string.hs_use_coupon_count), String.valueOf(count)));
            } else if (requestId == 38006) { // 创建订单
                if (response.getResultData() != null) {
                    HashMap<String, Object> result = (HashMap<String, Object>) response.getResultData();
                    // A missing orderSid becomes an empty string, and a missing isPayFlag counts
                    // as 0, meaning no payment step.
                    String orderSid = result.containsKey("orderSid") ? (String) result.get("orderSid") : "";
                    // 是否需要支付(1支付)
                    int payFlag = result.containsKey("isPayFlag") ? (Integer) result.get("isPayFlag") : 0;
                    // A flag of 1 opens the payment page; any other value sends the purchase
                    // message code, shows the server text and opens the result page. Both paths
                    // then close this page.
                    if (payFlag == 1) { // 支付
                        Intent intent = new Intent(this, PayOrderActivity.class);
                        intent.putExtra("extra_data1", orderSid);
                        startActivity(intent);
                    } else {
                        MessageUtils.sendCode(ActionType.PURCHANCEPRODUCT.getCode(), this);
                        showToast(response.getResultDesc());
                        Intent intent = new Intent(this, PayResultActivity.class);
                        intent.putExtra("extra_data1", orderSid);
                        startActivity(intent);
                    }
                    finish();
                }
            } else if (requestId == 3012) { // 地址列表
                if (response.getResultData() != null) {
                    // Every address flagged as default is passed to showAddress, so if several are
                    // flagged the last one wins, because each call overwrites the fields and
                    // addressSid.
                    addressList = (ArrayList<AddressInfo>) response.getResultData();
                    if (addressList != null && addressList.size() > 0) {
                        for (AddressInfo info : addressList) {
                            if (info.isDefault == 1) { // 默认地址
                                defaultAddressText.setVisibility(View.VISIBLE);
                                showAddress(info);
                            }
                        }
                    }
                }
            }
        } else {
            showToast(response.getResultDesc());
        }
    }

    /**
     * 显示地址
     */
    private void showAddress(AddressInfo info) {
        // Setting addressSid here is what lets submit pass its first check.
        addressSid = info.id;
        chooseAddressText.setVisibility(View.GONE);
        infoLayout.setVisibility(View.VISIBLE);
        String name = info.contactName;
        // Long names are shortened for display, for example "ABCDEF" becomes "ABCD...", while the
        // full name is kept in the tag for submission.
        if (name.length() > 4) {
            name = name.substring(0, 4) + "...";
        }
        nameText.setText(name);
        nameText.setTag(info.contactName);
        telText.setText(info.contactPhone);
        addressText.setText(info.address);
    }

    /**
     * 计算应付金额
     */
    private int calculatePayable() {
        // Subtracts the bargain, coupon and cash discounts from the price and clamps the result at
        // 0. For example, a price of 1000 with discounts of 200, 500 and 400 gives -100, which is
        // shown as 0.
        int payable = orderInfo.price - orderInfo.bargainPrice - orderInfo.couponDiscount - orderInfo.cashDiscount;
        return payable < 0 ? 0 : payable;
    }

    /**
     * 刷新金额
     */
    private void refreshPrices() {
        int payable = calculatePayable();
        // The same clamped value fills both the payable row and the total.
        payableText.setText(PriceUtils.formatPrice(payable) + "元");
        totalPriceText.setText(PriceUtils.formatPrice(payable) + "元");
    }

    /**
     * 选择优惠券
     * 
     * @param card 优惠券
     */
    public void applyCoupon(CouponCard card) {
        // All branches work from the detail's deductible amount; when that is 0 or less, the card
        // is ignored and no field changes.
        int payable = orderInfo.getDeductibleAmount();
        if (payable > 0) {
            // Type 1: the coupon discount comes from calculateCouponDiscount. If the card amount
            // covers the deductible, the cash discount is cleared and its row hidden; otherwise
            // the cash discount is computed and shown.
            if (card.type == 1) {
                // 优惠金额
                orderInfo.couponCard = card;
                orderInfo.couponDiscount = orderInfo.calculateCouponDiscount();
                if (card.amount >= payable) { // 优惠金额>=可抵扣金额
                    orderInfo.cashDiscount = 0;
                    findViewById(R.id.cash_layout).setVisibility(View.GONE);
                } else {
                    orderInfo.cashDiscount = orderInfo.calculateCashDiscount();// 计算金额
                    findViewById(R.id.cash_layout).setVisibility(View.VISIBLE);
                    cashPriceText.setText("-" + PriceUtils.formatPrice(orderInfo.cashDiscount) + "元");
                }
                String price = "-" + PriceUtils.formatPrice(orderInfo.couponDiscount) + "元";
                useCouponText.setText(price);
                couponPriceText.setText(price);
                findViewById(R.id.couponPrice_layout).setVisibility(View.VISIBLE);
            } else if (card.type == 2) {
                // Type 2 takes the whole deductible amount as the coupon discount, so the cash
                // discount is zeroed and its row hidden.
                orderInfo.couponCard = card;
                orderInfo.couponDiscount = payable;
                // 计算金额
                orderInfo.cashDiscount = 0;
                findViewById(R.id.cash_layout).setVisibility(View.GONE);

                String price = "-" + PriceUtils.formatPrice(orderInfo.couponDiscount) + "元";
                useCouponText.setText(price);
                couponPriceText.setText(price);
                findViewById(R.id.couponPrice_layout).setVisibility(View.VISIBLE);
            } else if (card.type == 3) {
                // Type 3 is kept in pointCard, apart from couponCard and couponDiscount, and only
                // the cash discount is recomputed and shown.
                orderInfo.pointCard = card;
                orderInfo.cashDiscount = orderInfo.calculateCashDiscount();// 计算金额
                findViewById(R.id.cash_layout).setVisibility(View.VISIBLE);
                cashPriceText.setText("-" + PriceUtils.formatPrice(orderInfo.cashDiscount) + "元");
            }
        }
    }
}

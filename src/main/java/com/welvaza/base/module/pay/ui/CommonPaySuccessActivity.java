/*
 * Shows a payment-success page shared by service orders and bill payments, choosing its behaviour
 * from the integer "from" extra compared against BusinessType codes. initUi reads that extra once
 * into fromType, along with the extras each type needs. Every later handler (the two buttons, the
 * back key and the result callback) branches on the same fromType, so a value matching neither
 * type gives the buttons and the back key no navigation. For bills, a lottery request is sent on
 * entry, and a successful reply with a non-empty url opens it in a web page.
 */
package com.welvaza.base.module.pay.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.AppResource;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.request.RequestHelper;
import com.welvaza.base.common.model.LotteryResult;
import com.welvaza.base.common.ui.WebH5Activity;
import com.welvaza.base.module.numeric.model.HouseInfo;
import com.welvaza.base.module.pay.api.PayApi.BusinessType;
import com.welvaza.base.module.pay.type.PayEntrance;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class CommonPaySuccessActivity.
 * 支付成功页面(多种业务共用)
 */
public class CommonPaySuccessActivity extends BaseActivity implements View.OnClickListener {

  /** 要跳转的页面来源 */
  private int fromType = 0;

  /**
   * Service-order only: read from "extra_data1" and passed on under the same key when the
   * appointment detail is opened.
   */
  private String data1;

  /**
   * Service-order only: read from "extra_data2" but forwarded as "extra_data3", so the key differs
   * between the incoming and outgoing intents.
   */
  private String data2;

  /** 楼栋相关信息 */
  private HouseInfo billInfo;

  @Override
  protected void initUi() {
    super.initUi();
    this.setContentView(AppResource.Layout.common_pay_success_activity);
    Intent intent = getIntent();
    if (intent != null) {
      // Defaults to 0 when the extra is absent.
      fromType = intent.getIntExtra("from", 0);
      if (BusinessType.SERVICEORDER.getCode() == fromType) {
        data1 = intent.getStringExtra("extra_data1");
        data2 = intent.getStringExtra("extra_data2");
      } else if (BusinessType.BILLS.getCode() == fromType) {
        // Sent before the bill info is read; the reply arrives later in onRequestResult, where
        // request code 18101 identifies it.
        requestPrize(PayEntrance.OPENBILL.getKey());
        // Kept only to hand to the bill-record page as "house_tag"; null if the extra is missing.
        billInfo = (HouseInfo) intent.getSerializableExtra("extra_data1");
        // 账单缴费
        ((TextView) findViewById(AppResource.Id.pay_success_tips)).setText(AppResource.Str.bill_pay_success);
        ((TextView) findViewById(AppResource.Id.return_detail)).setText(AppResource.Str.bill_pay_success_record);
      }
    }
    // 返回服务
    findViewById(AppResource.Id.return_base).setOnClickListener(this);
    // 查看记录
    findViewById(AppResource.Id.return_detail).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    int vid = v.getId();
    if (vid == AppResource.Id.return_base) {
      goBack();
    } else if (vid == AppResource.Id.return_detail) {
      openDetail();
    }
  }

  /**
   * 返回服务
   */
  private void goBack() {
    if (BusinessType.SERVICEORDER.getCode() == fromType) {
      openAppointment();
    } else if (BusinessType.BILLS.getCode() == fromType) {
      openMainTab();
    }
  }

  /**
   * 查看详情
   */
  private void openDetail() {
    if (BusinessType.SERVICEORDER.getCode() == fromType) {
      openAppointmentDetail();
    } else if (BusinessType.BILLS.getCode() == fromType) {
      openBillRecord();
    }
  }

  /** 预约详情 */
  private void openAppointmentDetail() {
    Intent intent = new Intent("cn.raltero.uhome.action.APPOINTMENT_DETAIL");
    intent.putExtra("extra_data1", data1);
    intent.putExtra("extra_data3", data2);
    // CLEAR_TOP removes activities above an existing instance of the target in this task, this
    // page included, instead of stacking another copy.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    this.startActivity(intent);
  }

  /**
   * 预约首页.
   */
  private void openAppointment() {
    Intent intent = new Intent();
    intent.setAction("cn.raltero.uhome.action.APPOINTMENT");
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    this.startActivity(intent);
  }

  /** 账单记录 */
  private void openBillRecord() {
    Intent intent = new Intent("cn.raltero.uhome.action.BILL.RECORD");
    intent.putExtra("house_tag", billInfo);
    intent.putExtra("from", fromType);
    // No CLEAR_TOP here, so the record page opens above this one and returning from it comes back
    // to the success page.
    this.startActivity(intent);
  }

  /** 首页 */
  private void openMainTab() {
    Intent intent = new Intent("cn.raltero.uhome.action.MAIN");
    intent.putExtra("extra_data1", "TAB_SERVICE");
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    this.startActivity(intent);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // For service orders, back opens the appointment detail, while the return button opens the
    // appointment home. The key is consumed in every case, so super never handles the back press.
    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
      if (BusinessType.SERVICEORDER.getCode() == fromType) {
        openAppointmentDetail();
      } else if (BusinessType.BILLS.getCode() == fromType) {
        openMainTab();
      }
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * 抽奖请求
   * @param from 来源
   */
  private void requestPrize(String from) {
    Map<String, String> map = new HashMap<String, String>();
    map.put("from", from);
    // Posts the source key under "from" with request code 18101, the code onRequestResult checks
    // for.
    requestData(RequestHelper.build(this), 18101, map);
  }

  @Override
  protected void onRequestResult(Request request, Response response) {
    super.onRequestResult(request, response);
    if (request.getCode() == 18101) {
      if (response.getCode() == 0) {
        Intent intent = new Intent(this, WebH5Activity.class);
        LotteryResult result = (LotteryResult) response.getData();
        // Only a non-empty lottery url opens the web page with its fixed title; an empty url
        // leaves the success page as it is.
        if (!TextUtils.isEmpty(result.url)) {
          intent.putExtra("params_title", "抽奖");
          intent.putExtra("params_url", result.url);
          startActivity(intent);
        }
      }
    }
  }

}

/*
 * Shows a payment-success page for monthly-card and bill payments, keyed by the string "from"
 * extra matched against PayEntrance keys. onCreate stores that key, sends a lottery request when
 * it is non-empty and sets the second button's label per source. A successful reply with a
 * non-empty url opens the lottery in a web page. Navigation happens on the way out: the buttons
 * only finish the activity, and onDestroy then opens the monthly-card page or the main page
 * according to the same key.
 */
package com.welvaza.base.module.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.AppResource;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.request.RequestHelper;
import com.welvaza.base.common.model.LotteryResult;
import com.welvaza.base.common.ui.WebH5Activity;
import com.welvaza.base.module.pay.type.PayEntrance;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class NewPayOkActivity.
 * 来源 （月卡缴费：{@link PayEntrance#OPENPARKING}；任务缴费：{@link PayEntrance#OPENBILL}）
 */
public class NewPayOkActivity extends BaseActivity implements View.OnClickListener {

  /**
   * May be null when the extra is missing. The equals calls are made on the PayEntrance keys, so a
   * null key matches no source and gets no label change and no navigation.
   */
  private String from;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(AppResource.Layout.mooncard_pay_ok);
    Button mBack = (Button) this.findViewById(AppResource.Id.LButton);
    mBack.setOnClickListener(this);
    Button button = (Button) this.findViewById(AppResource.Id.check_record);
    button.setOnClickListener(this);
    mBack.setText(AppResource.Str.orders_sucess);
    Intent intent = getIntent();
    from = intent.getStringExtra("from");
    // A missing or empty source sends no lottery request.
    if (!TextUtils.isEmpty(from)) {
      requestPrize(from);
    }
    if (PayEntrance.OPENPARKING.getKey().equals(from)) {
      button.setText(AppResource.Str.look_pay_recoed);
    } else if (PayEntrance.OPENBILL.getKey().equals(from)) {
      button.setText(AppResource.Str.back_bill_first_page);
    }

  }

  @Override
  protected void onRequestResult(Request request, Response response) {
    super.onRequestResult(request, response);
    // Code 18101 marks the lottery request sent by requestPrize; only a zero response code with a
    // non-empty url opens the web page.
    if (request.getCode() == 18101) {
      if (response.getCode() == 0) {
        Intent intent = new Intent(this, WebH5Activity.class);
        LotteryResult result = (LotteryResult) response.getData();
        if (!TextUtils.isEmpty(result.url)) {
          intent.putExtra("params_title", "抽奖");
          intent.putExtra("params_url", result.url);
          startActivity(intent);
        }
      }
    }
  }


  @Override
  public void onClick(View v) {
    // Both buttons leave the page; onDestroy then opens the source's page.
    if (v.getId() == AppResource.Id.LButton || v.getId() == AppResource.Id.check_record) {
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Every destroy but a configuration change runs the source-based navigation, so leaving the
    // page by any route, back included, opens the source's page once.
    if (!isChangingConfigurations()) {
      returnToHome();
    }
  }

  /** 根据不同来源跳往不同页面 */
  private void returnToHome() {
    if (PayEntrance.OPENPARKING.getKey().equals(from)) {
      // 月卡缴费
      Intent intent = new Intent();
      intent.setAction("cn.raltero.uhome.action.MOONCARD");
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // Combined with CLEAR_TOP, SINGLE_TOP delivers the intent to an existing monthly-card page
      // instead of recreating it.
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      this.startActivity(intent);
    } else if (PayEntrance.OPENBILL.getKey().equals(from)) {
      // 任务缴费
      Intent intent = new Intent("cn.raltero.uhome.action.MAIN");
      // Unlike the monthly-card route, no flags are set on this intent.
      startActivity(intent);
    }
    this.finish();
  }
  
  /**
   * 抽奖请求
   * @param from 来源
   */
  private void requestPrize(String from) {
    Map<String, String> map = new HashMap<String, String>();
    map.put("from", from);
    requestData(RequestHelper.build(this), 18101, map);
  }

}

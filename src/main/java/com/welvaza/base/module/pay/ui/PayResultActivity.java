/*
 * Shows a fixed payment-success screen for an order, opened from PayMethodSelectActivity with the
 * order id in the extra orderID. Its three buttons close the page, open the order detail screen
 * with this page's extras passed on, or open the group-buy screen, both through implicit intent
 * actions.
 */
package com.welvaza.base.module.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvaza.base.R;
import cn.weldabex.lib.ui.BaseActivity;

/**
 * 支付结果
 */
public class PayResultActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		TextView title = (TextView) findViewById(R.id.title);
		Button back = (Button) findViewById(R.id.LButton);
		Button buy = (Button) findViewById(R.id.check_bill);
		Button continueBuy = (Button) findViewById(R.id.continue_buy);
		title.setText(R.string.pay_success);
		back.setOnClickListener(this);
		buy.setOnClickListener(this);
		continueBuy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.LButton) {
			finish();
		} else if (id == R.id.check_bill) {
			// 跳转订单详情页
			Intent intent =  new Intent();
			intent.setAction("cn.raltero.uhome.action.COMMUNITYBUSS_ORDERS_DETAIL");
			// Copying all extras forwards orderID to the order detail screen.
			intent.putExtras(getIntent().getExtras());
			startActivity(intent);
		} else if (id == R.id.continue_buy) {
			// 跳转团购页
			Intent intent =  new Intent();
			intent.setAction("cn.raltero.uhome.action.GROUP_BUY");
			startActivity(intent);
		}
	}

}

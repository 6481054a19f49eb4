/*
 * The rent kind of the offer screen. It sets typeId to LEND's value, 2, and shows only the rent
 * panel. It checks the rent before the common checks run, then adds rent and deposit to the
 * request.
 */
package com.welvaza.communitysocial.module.idle.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.idle.model.IdleGoods;
import com.welvaza.communitysocial.module.idle.type.IdleType;

import java.util.List;

/**
 * 发布出租页面: a rent a day and, where asked, a deposit.
 */
public class AddRentActivity extends AddIdleActivity {
	private EditText rentEdit;
	private EditText depositEdit;

	@Override
	protected void initViews() {
		typeId = String.valueOf(IdleType.LEND.getValue());
		typeCode = "RENT";

		findViewById(CommunitySocialR.IdRes.sec_hand_view).setVisibility(View.GONE);
		findViewById(CommunitySocialR.IdRes.rend_view).setVisibility(View.VISIBLE);
		findViewById(CommunitySocialR.IdRes.gift_view).setVisibility(View.GONE);
		rentEdit = (EditText) findViewById(CommunitySocialR.IdRes.idle_rent_price);
		depositEdit = (EditText) findViewById(CommunitySocialR.IdRes.idle_deposit);
		// The rent fields are found before super.initViews runs; setContentView has already run in
		// onCreate, so these views exist.
		super.initViews();
	}

	@Override
	protected void validate(List<String> imgUrls) {
		String rent = rentEdit.getText().toString();
		if (TextUtils.isEmpty(rent)) {
			showToast(CommunitySocialR.StringRes.add_idle_price_tip);
			return;
		} else if (rent.trim().length() >= 9) {
			showToast(CommunitySocialR.StringRes.price_tips);
			return;
		}
		super.validate(imgUrls);
	}

	@Override
	protected void fillParams() {
		// Both values go out as typed, untrimmed; the deposit is not checked and may be empty.
		params.put("rent", rentEdit.getText().toString());
		params.put("deposit", depositEdit.getText().toString());
	}

	@Override
	protected void bindData(IdleGoods goods) {
		// Null means a new offer; the base bindData also does nothing on null.
		if (goods == null) return;
		super.bindData(goods);
		rentEdit.setText(goods.rentPrice);
		depositEdit.setText(goods.depositText);
	}
}

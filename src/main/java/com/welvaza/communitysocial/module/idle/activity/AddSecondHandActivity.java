/*
 * Provides the second-hand posting form on top of AddIdleActivity. initViews tags the post with
 * the second-hand type id and code, shows only the second-hand section and wires the exchangeable
 * toggle. validate checks the price before handing off to the base validation. fillParams adds
 * price and exchange fields to the shared params map. bindData fills the price and toggle from an
 * existing IdleGoods.
 */
package com.welvaza.communitysocial.module.idle.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.idle.type.IdleType;
import com.welvaza.communitysocial.module.idle.model.IdleGoods;

import java.util.List;

/**
 * 新发二手页面
 */
public class AddSecondHandActivity extends AddIdleActivity {

	private EditText priceEdit;
	private ToggleButton exchangeableBtn;

	@Override
	protected void initViews() {
		// typeId and typeCode are assigned before super.initViews() runs, so any use of them
		// during base setup already sees the second-hand values.
		typeId = String.valueOf(IdleType.SECONDE_HAND.getValue());
		typeCode = "SECONDHANDER";

		priceEdit = (EditText) findViewById(CommunitySocialR.IdRes.idle_now_price);
		findViewById(CommunitySocialR.IdRes.sec_hand_view).setVisibility(View.VISIBLE);
		findViewById(CommunitySocialR.IdRes.rend_view).setVisibility(View.GONE);
		findViewById(CommunitySocialR.IdRes.gift_view).setVisibility(View.GONE);

		exchangeableBtn = (ToggleButton) findViewById(CommunitySocialR.IdRes.exchangeable_btn);
		exchangeableBtn.setOnCheckedChangeListener(checkedChangeListener);
		super.initViews();
	}

	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The tag holds Integer 1 when checked and 0 otherwise, and the drawable is swapped to
			// match, so the toggle's look follows its state.
			buttonView.setTag(isChecked ? 1 : 0);
			buttonView.setButtonDrawable(isChecked ? CommunitySocialR.DrawableRes.handle_87 : CommunitySocialR.DrawableRes.handle_96);
		}
	};

	@Override
	protected void validate(List<String> imgUrls) {
		String price = priceEdit.getText().toString();
		// Either failed check shows a toast and returns before super.validate, so nothing further
		// happens for that attempt. For example, "123456789" has nine characters and is rejected,
		// while "12345678" passes.
		if (TextUtils.isEmpty(price)) {
			showToast(CommunitySocialR.StringRes.add_idle_price_tip);
			return;
		} else if (price.trim().length() >= 9) {
			showToast(CommunitySocialR.StringRes.price_tips);
			return;
		}

		super.validate(imgUrls);
	}

	@Override
	protected void fillParams() {
		// changeCode is sent as "1" when the toggle is checked and "0" otherwise, and marketPrice
		// is always "0" for this type.
		String exchangeableStr = exchangeableBtn.isChecked() ? "1" : "0";

		params.put("salePrice", priceEdit.getText().toString());
		params.put("marketPrice", "0");
		params.put("changeCode", exchangeableStr);
	}

	@Override
	protected void bindData(IdleGoods goods) {
		// A null goods returns before super.bindData, so no field is filled. Calling setChecked
		// below fires checkedChangeListener when the state changes, which keeps the tag and
		// drawable in sync.
		if (goods == null) return;
		super.bindData(goods);
		priceEdit.setText(goods.price);
		boolean isExchangeable = goods.changeCode.equals("1");
		exchangeableBtn.setChecked(isExchangeable);
	}
}

/*
 * Provides the small-business posting form on top of AddIdleActivity, sharing the same validate,
 * fillParams and bindData hooks as the second-hand form. It shows the gift section and reads the
 * price from the idle_price field. Only salePrice is added to the request params.
 */
package com.welvaza.communitysocial.module.idle.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.idle.type.IdleType;
import com.welvaza.communitysocial.module.idle.model.IdleGoods;

import java.util.List;

//新发小商家页面
public class AddSmallBusActivity extends AddIdleActivity{

	private EditText priceEdit;
	@Override
	protected void initViews() {
		// These values are set before super.initViews() so that base setup sees the business type.
		typeId = String.valueOf(IdleType.SMALLBUS.getValue());
		typeCode = "BUSINESS";

		findViewById(CommunitySocialR.IdRes.sec_hand_view).setVisibility(View.GONE);
		findViewById(CommunitySocialR.IdRes.rend_view).setVisibility(View.GONE);
		findViewById(CommunitySocialR.IdRes.gift_view).setVisibility(View.VISIBLE);
		priceEdit = (EditText) findViewById(CommunitySocialR.IdRes.idle_price);
		super.initViews();
	}

	@Override
	protected void validate(List<String> imgUrls) {
		String price = priceEdit.getText().toString();
		// Price rules match the second-hand form: an empty price or a trimmed length of nine or
		// more characters shows a toast and stops before super.validate.
		if(TextUtils.isEmpty(price)){
			showToast(CommunitySocialR.StringRes.add_idle_price_tip);
			return;
		}else if(price.trim().length() >= 9){
			showToast(CommunitySocialR.StringRes.price_tips);
			return;
		}
		super.validate(imgUrls);
	}

	@Override
	protected void fillParams() {
		params.put("salePrice", priceEdit.getText().toString());
	}

	@Override
	protected void bindData(IdleGoods goods) {
		if(goods==null) return;
		super.bindData(goods);
		// This runs only after the null check and the base binding, so goods is non-null here.
		priceEdit.setText(goods.price);
	}
}

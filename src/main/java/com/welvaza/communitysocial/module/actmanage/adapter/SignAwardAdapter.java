/*
 * Lists the sign-in awards in their list order and numbers each row's day from its position.
 */
package com.welvaza.communitysocial.module.actmanage.adapter;

import android.content.Context;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.actmanage.model.SignAward;

import java.util.List;

/**
 * A sign-in's days: each day's number and its award, e.g. "第2天" and "+5积分".
 */
public class SignAwardAdapter extends BaseListAdapter<SignAward> {
	public SignAwardAdapter(Context context, List<SignAward> list, int layoutId) {
		super(context, list, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, SignAward award, int position) {
		// Days count from 1, so the row at position 0 is day 1 and the award list must be in day
		// order.
		holder.setText(CommunitySocialR.IdRes.sign_day, context.getString(CommunitySocialR.StringRes.act_sign_day, String.valueOf(position + 1)));
		holder.setText(CommunitySocialR.IdRes.sign_award, "+" + award.amount + award.unit);
	}
}

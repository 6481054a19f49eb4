/*
 * Renders house applications in three states chosen by status: success, failure, and any other
 * status, which is shown as still applying. One shared click listener is set on several views of
 * each row, each tagged with the row's HouseApplyInfo, so the handler can tell the item from the
 * tag and the action from the view.
 */
package com.welvaza.base.module.numeric.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaza.base.AppResource;
import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.module.numeric.model.HouseApplyInfo;
import com.welvaza.base.module.numeric.type.ApplyStatus;
import com.welvaza.base.user.UserManager;

import java.util.List;

public class HouseApplyAdapter extends BaseListAdapter<HouseApplyInfo> {
	
	/**
	 * Shared by every row; the item comes from each clicked view's tag.
	 */
	private View.OnClickListener listener;

	public HouseApplyAdapter(Context c, List<HouseApplyInfo> list, int layoutID, View.OnClickListener listener) {
		super(c, list, layoutID);
		this.listener = listener;
	}

	@Override
	public void convert(ViewHolder vh, HouseApplyInfo info) {
		LinearLayout successLayout = (LinearLayout) vh.getView(AppResource.Id.success_lay);
		TextView houseNameText = (TextView) vh.getView(AppResource.Id.house_name);
		TextView houseMemberText = (TextView) vh.getView(AppResource.Id.house_member);
		TextView defaultHouseText = (TextView) vh.getView(AppResource.Id.default_house);
		
		RelativeLayout failLayout = (RelativeLayout) vh.getView(AppResource.Id.fail_lay);
		TextView failActionText = (TextView) vh.getView(AppResource.Id.fail_action);
		TextView failHouseNameText = (TextView) vh.getView(AppResource.Id.fail_house_name);
		TextView failTipText = (TextView) vh.getView(AppResource.Id.fail_tips);
		
		if (ApplyStatus.APPLY_SUCCESS.getCode() == info.status) {
			successLayout.setVisibility(View.VISIBLE);
			failLayout.setVisibility(View.GONE);
			
			houseNameText.setText(info.houseName);
			// The member value fills the apply_success format string.
			houseMemberText.setText(context.getString(AppResource.Str.apply_success, info.houseMember));
			
			Drawable defaultHouseDraw = null;
			// Only the exact string "1" marks the default house; null or other values get the
			// unselected icon.
			if ("1".equals(info.isDefault)) {
				defaultHouseDraw = context.getResources().getDrawable(AppResource.Drawable2.btn_list_select_w);
			} else {
				defaultHouseDraw = context.getResources().getDrawable(AppResource.Drawable2.btn_list_select_w_nor);
			}
			if (defaultHouseDraw != null) {
				// setCompoundDrawables draws nothing unless the drawable has bounds, so they are
				// set from its minimum size.
				defaultHouseDraw.setBounds(0, 0, defaultHouseDraw.getMinimumWidth(), defaultHouseDraw.getMinimumHeight());
				defaultHouseText.setCompoundDrawables(defaultHouseDraw, null, null, null);
			}
			defaultHouseText.setTag(info);
			defaultHouseText.setOnClickListener(listener);
		} else if (ApplyStatus.APPLY_FAIL.getCode() == info.status) {
			successLayout.setVisibility(View.GONE);
			failLayout.setVisibility(View.VISIBLE);
			failHouseNameText.setText(info.houseName);
			failActionText.setVisibility(View.VISIBLE);
			failActionText.setText(AppResource.Str.reapply);
			failTipText.setText(AppResource.Str.apply_fail);
		} else {
			successLayout.setVisibility(View.GONE);
			failLayout.setVisibility(View.VISIBLE);
			failHouseNameText.setText(info.houseName);
			if (!TextUtils.isEmpty(UserManager.getInstance().getUserInfo().communityTel)) {
				failActionText.setVisibility(View.VISIBLE);
				failActionText.setText(AppResource.Str.to_approve_call);
			} else {
				failActionText.setVisibility(View.GONE);
			}
			failTipText.setText(AppResource.Str.applying);
		}
		
		// The tags and listeners are set in every state because row views are reused, so a view in
		// the hidden layout never keeps an older row's item.
		successLayout.setTag(info);
		successLayout.setOnClickListener(listener);
		failActionText.setTag(info);
		failActionText.setOnClickListener(listener);
	}

}

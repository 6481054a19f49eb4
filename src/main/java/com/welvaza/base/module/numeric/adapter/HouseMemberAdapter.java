/*
 * Renders house members with avatar, name, role label, partly masked phone and a delete icon. The
 * delete icon is visible only on tenant and tenant-member rows, and only when viewerRole is "2".
 * The delete icon is tagged with its member so the shared listener can tell which one was tapped.
 */
package com.welvaza.base.module.numeric.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raltero.framework.imagecache.ImageLoader;

import com.raltero.view.imageview.CircleImageView;
import com.welvaza.base.AppResource;
import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.module.numeric.model.HouseMemberInfo;
import com.welvaza.base.module.numeric.type.MemberRole;

import java.util.List;

public class HouseMemberAdapter extends BaseListAdapter<HouseMemberInfo> {

	private View.OnClickListener listener;
	private Context context;
	/**
	 * Compared as a string against "2" to decide whether tenant rows can be deleted.
	 */
	private String viewerRole;

	public HouseMemberAdapter(Context c, List<HouseMemberInfo> list, int layoutID, View.OnClickListener listener, String viewerRole) {
		super(c, list, layoutID);
		this.context = c;
		this.listener = listener;
		this.viewerRole = viewerRole;
	}

	@TargetApi(16)
	@Override
	public void convert(ViewHolder vh, HouseMemberInfo item) {
		CircleImageView memberIcon = (CircleImageView) vh.getView(AppResource.Id.member_icon);
		TextView memberName = (TextView) vh.getView(AppResource.Id.member_name);
		TextView memberType = (TextView) vh.getView(AppResource.Id.member_type);
		TextView memberPhone = (TextView) vh
				.getView(AppResource.Id.member_phone);
		ImageView deleteIcon = (ImageView) vh.getView(AppResource.Id.member_delete);
		
		// The icon path is appended to a fixed host prefix; the default portrait is passed as the
		// fallback image.
		ImageLoader.displayImage(context, memberIcon, "https://pic.example" + item.iconPath, AppResource.Drawable2.headportrait_default_60x60);
		
		memberName.setText(item.name);
		
		// Owner and owner-member rows never show the delete icon.
		if (MemberRole.OWNER.getCode() == item.memberType) {
			memberType.setText(MemberRole.OWNER.getText());
			deleteIcon.setVisibility(View.GONE);
		} else if (MemberRole.OWNER_MEMBER.getCode() == item.memberType) {
			memberType.setText(MemberRole.OWNER_MEMBER.getText());
			deleteIcon.setVisibility(View.GONE);
		} else if (MemberRole.TENANT.getCode() == item.memberType) {
			memberType.setText(MemberRole.TENANT.getText());
			deleteIcon.setVisibility(String.valueOf(2).equals(viewerRole) ? View.VISIBLE : View.GONE);
		} else if (MemberRole.TENANT_MEMBER.getCode() == item.memberType) {
			memberType.setText(MemberRole.TENANT_MEMBER.getText());
			deleteIcon.setVisibility(String.valueOf(2).equals(viewerRole) ? View.VISIBLE : View.GONE);
		} else {
			memberType.setText("");
			deleteIcon.setVisibility(View.GONE);
		}
		
		// mask the middle four digits of an 11-digit phone number
		String phone = item.phone;
		// Only numbers of exactly 11 characters are masked; "12345678901" becomes "123" + "****" +
		// "8901", that is "123****8901".
		if (null != phone && !TextUtils.isEmpty(phone) && phone.length() == 11) {
			StringBuilder result = new StringBuilder();
			result.append(phone.substring(0, 3));
			result.append("****");
			result.append(phone.substring(7, 11));
			memberPhone.setText(String.valueOf(result));
		} else {
			// Numbers of any other length are shown unmasked.
			memberPhone.setText(phone);

		}
		
		// The tag lets the shared listener find the member behind the tapped icon.
		deleteIcon.setTag(item);
		deleteIcon.setOnClickListener(listener);
	}
}

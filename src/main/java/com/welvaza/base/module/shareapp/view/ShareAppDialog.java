/*
 * Dialog that shows the title and content of a ShareInfo. Its open button closes the dialog and
 * starts the share screen by an implicit intent action, so any activity registered for that action
 * can answer.
 */
package com.welvaza.base.module.shareapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welvaza.base.AppResource;
import com.welvaza.base.module.shareapp.model.ShareInfo;

/**
 * 分享拆红包: the red packet a new user gets for sharing the app, with a button to the sharing
 * screen.
 */
public class ShareAppDialog extends Dialog implements View.OnClickListener {

	public ShareAppDialog(Context context, ShareInfo info) {
		super(context);
		setContentView(AppResource.Layout.share_app_dialog);
		((TextView) findViewById(AppResource.Id.share_app_title)).setText(info.shareTitle);
		((TextView) findViewById(AppResource.Id.share_app_content)).setText(info.shareContent);
		// Only the open button gets this listener, so onClick does not check which view was
		// clicked.
		findViewById(AppResource.Id.share_app_open).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog closes before the share screen starts, so coming back from that screen does
		// not show it again.
		dismiss();
		getContext().startActivity(new Intent("cn.raltero.uhome.action.SHARE_APP_MAIN"));
	}
}

/*
 * Opens this app's details screen in the system settings through the activity it was given, with
 * or without a result.
 */
package com.raltero.permission.permission.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The system's settings page of this app, where the user grants a permission that was denied for
 * good.
 */
public class PermissionSettingPage {

	private final Activity activity;

	public PermissionSettingPage(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Opens the page; with a requestCode of 0 or more the activity hears in onActivityResult when
	 * the user comes back, with -1 it is just opened.
	 */
	public void open(int requestCode) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", activity.getPackageName(), null));
		// A negative code is sent through startActivity, since startActivityForResult treats a
		// negative code as asking for no result.
		if (requestCode >= 0) {
			activity.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivity(intent);
		}
	}
}

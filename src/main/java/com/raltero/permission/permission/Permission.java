/*
 * Asks Android for runtime permissions and turns the answer into lists of granted and denied
 * names. request checks each permission first and asks only for the missing ones; the activity's
 * onRequestPermissionsResult passes its arguments to fromResult, and isGranted reads the outcome.
 */
package com.raltero.permission.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * One permission request and its answer: the request code it was asked under, the permissions
 * asked for, and which of them were granted and denied.
 * <p>
 * request asks Android for the permissions that are not granted yet; the answer comes to the
 * activity's onRequestPermissionsResult, which makes it into a Permission with fromResult.
 */
public class Permission {

	public int requestCode;

	public String[] permissions;

	/**
	 * Filled by request and by fromResult; request never fills denied.
	 */
	public final List<String> granted = new ArrayList<String>();

	public final List<String> denied = new ArrayList<String>();

	public Permission(int requestCode, String... permissions) {
		this.requestCode = requestCode;
		this.permissions = permissions;
	}

	/** True when every permission asked for was granted. */
	public boolean isGranted() {
		// Only denied is checked, so a Permission made with the constructor alone reports granted.
		return denied.isEmpty();
	}

	/**
	 * Asks Android for those of the permissions that the app does not hold. When it holds them all
	 * nothing is asked and the granted answer is returned at once; else null, and the answer comes
	 * to onRequestPermissionsResult under requestCode.
	 */
	public static Permission request(Activity activity, int requestCode, String... permissions) {
		Permission permission = new Permission(requestCode, permissions);
		List<String> missing = new ArrayList<String>();
		for (String name : permissions) {
			if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
				permission.granted.add(name);
			} else {
				missing.add(name);
			}
		}
		// E.g. of the two storage permissions, if READ is held and WRITE is not, only WRITE is
		// asked for and null is returned.
		if (missing.isEmpty()) {
			return permission;
		}
		// Android's answer names only the permissions asked here, so fromResult sees those and not
		// the ones already held.
		ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
		return null;
	}

	/** The answer that Android gave to a request, as onRequestPermissionsResult receives it. */
	public static Permission fromResult(int requestCode, String[] permissions, int[] grantResults) {
		Permission permission = new Permission(requestCode, permissions);
		for (int i = 0; i < permissions.length; i++) {
			// A name with no matching grant result counts as denied.
			if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				permission.granted.add(permissions[i]);
			} else {
				permission.denied.add(permissions[i]);
			}
		}
		return permission;
	}
}

/*
 * Reads the push service's registration id of this device through the JPush library; this class
 * stores nothing itself.
 */
package com.welvaza.base.notice.store;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * The push service's registration of this device.
 */
public class PushPrefs {

	/** The push service's id of this device; empty until it has registered. */
	public static String getRegisterId(Context context) {
		return JPushInterface.getRegistrationID(context);
	}
}

/*
 * Stand-in for JPush's receiver of operation results (JPush can't be had here): a broadcast
 * receiver whose callbacks a subclass overrides; no push service runs to call them.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

public class JPushMessageReceiver extends BroadcastReceiver {
	/**
	 * This is empty here, whereas JPush's onReceive passes results on to the callbacks below.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	}

	public void onTagOperatorResult(Context context, JPushMessage message) {
	}

	public void onCheckTagOperatorResult(Context context, JPushMessage message) {
	}

	public void onAliasOperatorResult(Context context, JPushMessage message) {
	}

	public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
	}
}

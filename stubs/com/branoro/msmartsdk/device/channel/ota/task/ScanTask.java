/*
 * Stand-in for the smart-device SDK's scan for an appliance's access point (the Wi-Fi radio and
 * the appliances can't be had): no access point matches, so the callback hears an error.
 */
package com.branoro.msmartsdk.device.channel.ota.task;

import android.content.Context;
import android.net.wifi.ScanResult;

import com.branoro.msmartsdk.openapi.common.MSmartDataCallback;
import com.branoro.msmartsdk.openapi.common.MSmartErrorMessage;

public class ScanTask implements Runnable {
	public interface ScanFilter {
		boolean matches(ScanResult scanResult);
	}

	private final MSmartDataCallback<ScanResult> callback;

	public ScanTask(Context context, int times, ScanFilter filter, MSmartDataCallback<ScanResult> callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.onError(new MSmartErrorMessage(4608, "No access point found", null));
	}
}

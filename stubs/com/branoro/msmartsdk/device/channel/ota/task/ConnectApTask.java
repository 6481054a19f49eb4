/*
 * Stand-in for the smart-device SDK's joining of an appliance's access point (the Wi-Fi radio and
 * the appliances can't be had): the phone joins none, so the callback hears an error.
 */
package com.branoro.msmartsdk.device.channel.ota.task;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Bundle;

import com.branoro.msmartsdk.openapi.common.MSmartCallback;
import com.branoro.msmartsdk.openapi.common.MSmartErrorMessage;

public class ConnectApTask implements Runnable {
	private MSmartCallback callback;

	public ConnectApTask(Context context, int timeout, ScanResult scanResult, Bundle extras) {
	}

	public void setAutoConnect(boolean autoConnect) {
	}

	public void setCallback(MSmartCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.onError(new MSmartErrorMessage(4608, "The access point can't be joined", null));
	}
}

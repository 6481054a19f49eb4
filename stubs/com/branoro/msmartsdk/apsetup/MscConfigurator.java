/*
 * Stand-in for the smart-device SDK's MSC setup of an appliance (Wi-Fi details sent over the air)
 * (the appliances can't be had): no appliance is in reach, so a setup that starts ends at once in
 * an error (4608, not found) on the main thread; resume and stop have nothing to act on.
 */
package com.branoro.msmartsdk.apsetup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.branoro.msmartsdk.openapi.common.MSmartErrorMessage;
import com.branoro.msmartsdk.openapi.common.MSmartStepDataCallback;

public class MscConfigurator {
	private static final MscConfigurator INSTANCE = new MscConfigurator();

	public static MscConfigurator getInstance() {
		return INSTANCE;
	}

	public void start(MscConfigParams params, final MSmartStepDataCallback<Bundle> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onError(new MSmartErrorMessage(4608, "No appliance is in reach", null));
			}
		});
	}

	public void resume() {
	}

	public void stop() {
	}
}

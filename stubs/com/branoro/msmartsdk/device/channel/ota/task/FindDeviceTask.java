/*
 * Stand-in for the smart-device SDK's search for an appliance on the LAN (the appliances can't be
 * had): none answers, so the callback hears an error.
 */
package com.branoro.msmartsdk.device.channel.ota.task;

import com.branoro.msmartsdk.access.local.codec.DeviceScanResponse;
import com.branoro.msmartsdk.openapi.common.MSmartDataCallback;
import com.branoro.msmartsdk.openapi.common.MSmartErrorMessage;

public class FindDeviceTask implements Runnable {
	public interface DeviceFilter {
		boolean matches(DeviceScanResponse foundDevice);
	}

	private MSmartDataCallback<DeviceScanResponse> callback;

	public FindDeviceTask(DeviceFilter filter, int timeout) {
	}

	public void setCallback(MSmartDataCallback<DeviceScanResponse> callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.onError(new MSmartErrorMessage(4608, "No appliance found on the LAN", null));
	}
}

/*
 * Reports a successful opening without contacting any device. open hands off to super.open and
 * then reports OPENDOOR_SUCCESS at once, while init and release do nothing.
 */
package com.raltero.door.controller;

import android.content.Context;

import com.raltero.door.base.AsyncDoorController;
import com.raltero.door.listener.DeviceStatusListener;
import com.raltero.door.model.DoorDevice;
import com.raltero.door.type.DoorResult;

public class InstantDoorController extends AsyncDoorController {

	@Override
	public boolean isInstant() {
		return false;
	}

	@Override
	public void open(DoorDevice device, DeviceStatusListener resultListener) {
		super.open(device, resultListener);

		reportSuccess();
	}

	@Override
	public void init(Context context) {

	}

	@Override
	public void release() {

	}

	@Override
	public void reportSuccess() {
		// If either the listener or the device is null, the success is dropped silently.
		if (resultListener != null && this.device != null) {
			resultListener
					.onResult(DoorResult.OPENDOOR_SUCCESS, device, "成功!");
		}
	}
}

/*
 * Matches each scanned device against every door in the activity's devices list, not against one
 * chosen door. It sets the activity's targetName and targetId from the door matched, so the open
 * command carries that door's device id.
 */
package cn.raltero.uhome.module.access.ui;

import android.bluetooth.BluetoothDevice;

import cn.raltero.uhome.module.access.model.AccessRecord;

/**
 * The scan for any door of the list nearby: the first device found under a door's device name is
 * that door, and it is connected; a scan that ends without one says no door is near.
 */
class DiscoveryReceiver extends ScanReceiver {
	DiscoveryReceiver(AccessControlActivity activity) {
		super(activity);
	}

	@Override
	boolean isSought(BluetoothDevice device) {
		for (Object door : activity.devices) {
			AccessRecord record = (AccessRecord) door;
			// Doors without a device name are skipped, and the first door in list order wins.
			if (record.deviceName != null && record.deviceName.length() > 0 && record.deviceName.equals(device.getName())) {
				activity.targetName = record.deviceName;
				activity.targetId = record.deviceId;
				return true;
			}
		}
		return false;
	}

	@Override
	void unregister() {
		activity.unregisterDiscoveryReceiver();
	}
}

package cn.raltero.uhome.module.access.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.raltero.uhome.R;
import cn.raltero.uhome.module.access.model.AccessRecord;

/**
 * The scan for any door of the list nearby: the first device found under a door's device name is
 * that door, and it is connected; a scan that ends without one says no door is near.
 */
class DiscoveryReceiver extends BroadcastReceiver {
	private final AccessControlActivity activity;
	private boolean found;

	DiscoveryReceiver(AccessControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			for (Object door : activity.devices) {
				AccessRecord record = (AccessRecord) door;
				if (!found && device != null && record.deviceName != null && record.deviceName.equals(device.getName())) {
					found = true;
					activity.targetName = record.deviceName;
					activity.targetId = record.deviceId;
					activity.bluetoothAdapter.cancelDiscovery();
					activity.unregisterDiscoveryReceiver();
					activity.connectDevice(device.getAddress());
				}
			}
		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction()) && !found) {
			activity.unregisterDiscoveryReceiver();
			activity.progressDialog.dismiss();
			activity.showToastById(R.string.access_not_found);
		}
	}
}

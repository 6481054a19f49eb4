/*
 * Listens to the adapter's discovery broadcasts for the activity. Each device found is tested with
 * isSought, which subclasses override, and the first match cancels the scan and passes its address
 * to connectDevice. The found flag stops a later match, or the scan's finish, from acting a second
 * time.
 */
package cn.raltero.uhome.module.access.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.raltero.uhome.R;

/**
 * The scan for the door chosen: the device with its name found, the scan stops and it is
 * connected; a scan that ends without it says the door is not near.
 */
class ScanReceiver extends BroadcastReceiver {
	final AccessControlActivity activity;
	private boolean found;

	ScanReceiver(AccessControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// A device with no name never matches here, since equals with null is false.
			if (!found && device != null && isSought(device)) {
				found = true;
				activity.bluetoothAdapter.cancelDiscovery();
				unregister();
				activity.connectDevice(device.getAddress());
			}
		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction()) && !found) {
			unregister();
			activity.progressDialog.dismiss();
			activity.showToastById(R.string.access_not_found);
		}
	}

	/** Whether the device found is the door sought. */
	boolean isSought(BluetoothDevice device) {
		return activity.targetName.equals(device.getName());
	}

	void unregister() {
		activity.unregisterScanReceiver();
	}
}

/*
 * Relays the GATT connection's events from the Bluetooth stack to BLEService. It keeps the
 * connected gatt and the connected flag on the service, and sends each event as a broadcast under
 * one of these action strings. Receivers must listen for exactly these strings.
 */
package cn.raltero.uhome.module.access.ui;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;

/**
 * The GATT connection's events, told by BLEService's broadcasts: connected (its services are
 * then looked up), disconnected, services found and each value a characteristic sends.
 */
class GattCallback extends BluetoothGattCallback {
	static final String ACTION_CONNECTED = "cn.raltero.uhome.ble.ACTION_GATT_CONNECTED";
	static final String ACTION_DISCONNECTED = "cn.raltero.uhome.ble.ACTION_GATT_DISCONNECTED";
	static final String ACTION_SERVICES_DISCOVERED = "cn.raltero.uhome.ble.ACTION_GATT_SERVICES_DISCOVERED";
	static final String ACTION_DATA_AVAILABLE = "cn.raltero.uhome.ble.ACTION_DATA_AVAILABLE";
	private final BLEService service;

	GattCallback(BLEService service) {
		this.service = service;
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			// The gatt is stored before the broadcast so receivers can use it at once; service
			// discovery starts only after the connection is made.
			service.gatt = gatt;
			service.connected = true;
			service.broadcastUpdate(ACTION_CONNECTED);
			gatt.discoverServices();
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			service.connected = false;
			service.broadcastUpdate(ACTION_DISCONNECTED);
		}
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		// The status travels with the broadcast, so receivers can tell a failed discovery from a
		// good one.
		service.broadcastUpdate(ACTION_SERVICES_DISCOVERED, status);
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		service.broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic.getValue());
	}
}

/*
 * Stand-in for the smart-device SDK's LAN scanner (the appliances and that part of the SDK can't
 * be had): a scan starts and stops for its listeners and finds no appliance. Its listeners hear it
 * under either set of names their callers use (onStart or onScanStart, ...).
 */
package com.branoro.msmartsdk.access.local;

import com.branoro.msmartsdk.access.local.codec.DeviceScanResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalChannelManager {
	public interface LocalChannelListener {
		default void onStart() {
			onScanStart();
		}

		default void onDeviceScanned(DeviceScanResponse scan) {
			onDeviceFound(scan);
		}

		default void onStop() {
			onScanFinish();
		}

		default void onScanStart() {
		}

		default void onDeviceFound(DeviceScanResponse scan) {
		}

		default void onScanFinish() {
		}
	}

	private static final LocalChannelManager INSTANCE = new LocalChannelManager();
	private final List<LocalChannelListener> listeners = new CopyOnWriteArrayList<>();
	private boolean running;

	public static LocalChannelManager getInstance() {
		return INSTANCE;
	}

	public void addListener(LocalChannelListener listener) {
		listeners.add(listener);
	}

	public void registerListener(LocalChannelListener listener) {
		addListener(listener);
	}

	public void removeListener(LocalChannelListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		running = true;
		for (LocalChannelListener listener : listeners) {
			listener.onStart();
		}
	}

	public void stop() {
		running = false;
		for (LocalChannelListener listener : listeners) {
			listener.onStop();
		}
	}

	public boolean isRunning() {
		return running;
	}

	/** A one-off scan: it starts and ends, having found none. */
	public void startScan() {
		for (LocalChannelListener listener : listeners) {
			listener.onStart();
			listener.onStop();
		}
	}

	/** Pauses the scanning while a firmware update runs. */
	public void pause() {
	}

	public void resume() {
	}
}

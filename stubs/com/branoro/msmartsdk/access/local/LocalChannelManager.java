/*
 * Stand-in for the smart-device SDK's LAN scanner (the appliances and that part of the SDK can't
 * be had): a scan starts and stops for its listeners and finds no appliance.
 */
package com.branoro.msmartsdk.access.local;

import com.branoro.msmartsdk.access.local.codec.DeviceScanResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalChannelManager {
	public interface LocalChannelListener {
		void onStart();

		void onDeviceScanned(DeviceScanResponse scan);

		void onStop();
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
}

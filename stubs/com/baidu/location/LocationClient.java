/*
 * Stand-in for the Baidu location SDK's client, which can't be had here (it needs Baidu's service
 * and a device): it keeps its options and, once started, reports no fix to its listeners.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	LocationClientOption option = new LocationClientOption();
	boolean started;
	final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/** Starts locating: the listeners then hear, on the main thread, that there is no fix. */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		// Reports no fix once, whatever the options. Baidu's client sends real fixes and repeats
		// them at the scanSpan interval.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(new BDLocation(BDLocation.TypeCriteriaException));
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}
}

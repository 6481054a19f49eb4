/*
 * Stand-in for the Bluetooth lock SDK's lock manager (the lock SDK can't be had): there are no
 * locks near a phone that runs the app here, so a scan finds none and ends after its time.
 */
package com.dh.bluelock.d;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dh.bluelock.callback.BleLockCallback;
import com.dh.bluelock.object.LEDevice;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
	private static a_2 instance;
	private final List<BleLockCallback> callbacks = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized a_2 a(Context context) {
		if (instance == null) {
			instance = new a_2();
		}
		return instance;
	}

	/** Whether the phone can talk to locks: 0 it can (-4 it can't). */
	public int b(Context context) {
		return 0;
	}

	public void a(BleLockCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void b(BleLockCallback callback) {
		callbacks.remove(callback);
	}

	/** Sets up a scan. */
	public void a(int mode, String filter, boolean repeat) {
	}

	/** Scans for the given time: no lock is found, then the scan ends. */
	public void a(int millis) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				for (BleLockCallback callback : new ArrayList<>(callbacks)) {
					callback.a(0);
				}
			}
		}, millis);
	}

	/** Stops the scan. */
	public void a() {
		handler.removeCallbacksAndMessages(null);
	}

	/** Opens a lock that a scan found. */
	public void e(LEDevice device, String address, String password) {
	}
}

/*
 * Stand-in for the door-key SDK's manager (the door-key Bluetooth SDK can't be had): there are no
 * doors near a phone that runs the app here, so once it has its key it is ready, and a scan finds
 * no door and fails.
 */
package com.e.a.d;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class d_2 {
	private static d_2 instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private a_2 callback;

	public static synchronized void a(Context context, boolean debug) {
		if (instance == null) {
			instance = new d_2();
		}
	}

	public static synchronized d_2 a() {
		if (instance == null) {
			instance = new d_2();
		}
		return instance;
	}

	public void a(a_2 callback) {
		this.callback = callback;
	}

	/** Takes the app's key; the SDK is then ready to scan. */
	public void a(String key) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.e();
				}
			}
		});
	}

	/** Scans for the given time: no door is found. */
	public void a(int millis, boolean repeat) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.a(-1);
				}
			}
		}, millis);
	}

	/** Stops the scan. */
	public void b() {
		handler.removeCallbacksAndMessages(null);
	}

	/** Opens a door that a scan found. */
	public void a(String name, String token, String address) {
	}
}

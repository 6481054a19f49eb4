/*
 * Stand-in for the elevator SDK's Bluetooth connector (the elevator Bluetooth SDK can't be had):
 * no elevator controller is near a phone that runs the app here, so connecting finds none and
 * the caller's wait runs out; a test may put one near (NEAR), which then answers: it connects
 * and takes a call with a key and at least one floor, which it keeps (CALLS).
 */
package com.itlong.jiarbleaar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class c_2 extends a_2 {
	/** The tags of the elevator controllers near the phone. */
	public static final Set<String> NEAR = new HashSet<>();
	/** The calls taken: the elevator and the key they came with. */
	public static final List<String> CALLS = new ArrayList<>();

	private final Handler handler = new Handler(Looper.getMainLooper());

	public c_2(Context context) {
	}

	@Override
	public void a(int mode, int index, List<com.itlong.jiarbleaar.a.a_2> devices, final b_2 callback) {
		for (com.itlong.jiarbleaar.a.a_2 device : devices) {
			final String tag = device.a();
			if (NEAR.contains(tag)) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.a("{\"devUnique\":\"" + tag + "\",\"devType\":\"1\"}");
					}
				});
				return;
			}
		}
	}

	@Override
	public void a(final String devUnique, String userId, final String key, String mode, final byte[] floors,
			final b_2 callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (NEAR.contains(devUnique) && key != null && !key.isEmpty() && floors != null && floors.length > 3
						&& floors[2] > 0) {
					CALLS.add(devUnique + " " + key);
					callback.a("{}");
				} else {
					callback.b("refused");
				}
			}
		});
	}

	@Override
	public void a(b_2 callback) {
	}
}

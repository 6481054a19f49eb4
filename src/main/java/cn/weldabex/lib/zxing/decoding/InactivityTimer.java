package cn.weldabex.lib.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Closes the scan screen when nothing has been decoded for five minutes. */
public final class InactivityTimer {
	static final long DELAY_MS = 5 * 60 * 1000L;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finish;

	public InactivityTimer(final Activity activity) {
		finish = new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		};
		onActivity();
	}

	/** Starts the five minutes anew. */
	public void onActivity() {
		handler.removeCallbacks(finish);
		handler.postDelayed(finish, DELAY_MS);
	}

	public void shutdown() {
		handler.removeCallbacks(finish);
	}
}

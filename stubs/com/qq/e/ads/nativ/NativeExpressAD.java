package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Stand-in for the ad SDK's native express ad loader (the SDK can't be had): there is never an ad,
 * every load answers onNoAD.
 */
public class NativeExpressAD {
	/** Error code the stand-in reports: no ad to show. */
	public static final int NO_AD = 5004;

	private final NativeExpressADListener listener;

	public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
		this.listener = listener;
	}

	public void loadAD(int count) {
		if (listener != null) {
			// onNoAD comes before loadAD returns; the ad SDK answers only after its request ends.
			listener.onNoAD(new AdError(NO_AD, "no ad"));
		}
	}

	public interface NativeExpressADListener {
		void onNoAD(AdError error);

		void onADLoaded(List<NativeExpressADView> list);

		void onRenderFail(NativeExpressADView view);

		void onRenderSuccess(NativeExpressADView view);

		void onADClosed(NativeExpressADView view);
	}
}

package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad SDK's rendered ad view (the SDK can't be had): an empty frame, as no ad is
 * ever loaded.
 */
public class NativeExpressADView extends FrameLayout {
	public NativeExpressADView(Context context) {
		super(context);
	}

	/**
	 * Renders nothing and never calls onRenderSuccess or onRenderFail, unlike the ad SDK.
	 */
	public void render() {
	}

}

/*
 * Supplies do-nothing bodies for all five ad listener callbacks, so a subclass overrides only the
 * no-ad, load, render or close events it needs and the rest stay silent.
 */
package com.welvaza.base.module.advert.adapter;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * The ad loader's listener with nothing done on each event; callers override the events they
 * handle.
 */
public class AdListener implements NativeExpressAD.NativeExpressADListener {
	@Override
	public void onNoAD(AdError error) {
	}

	@Override
	public void onADLoaded(List<NativeExpressADView> list) {
	}

	@Override
	public void onRenderFail(NativeExpressADView view) {
	}

	@Override
	public void onRenderSuccess(NativeExpressADView view) {
	}

	@Override
	public void onADClosed(NativeExpressADView view) {
	}
}

/*
 * Repeats each bridge method only to add @JavascriptInterface, which newer web views require
 * before script may call a method; the behaviour stays in LegacyJsBridge.
 */
package cn.raltero.uhome.common.ui;

import android.webkit.JavascriptInterface;

/** The advert page's bridge where the web view lets only marked methods be called. */
class JsBridge extends LegacyJsBridge {

	JsBridge(AdvertWebActivity activity) {
		super(activity);
	}

	@Override
	@JavascriptInterface
	public String getName() {
		return super.getName();
	}

	@Override
	@JavascriptInterface
	public String getNumber() {
		return super.getNumber();
	}

	@Override
	@JavascriptInterface
	public String getCommunityId() {
		return super.getCommunityId();
	}

	@Override
	@JavascriptInterface
	public void takePhoto() {
		super.takePhoto();
	}
}

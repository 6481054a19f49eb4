package cn.raltero.uhome.module.pay.ui;

import android.webkit.JavascriptInterface;

/**
 * What the pay page calls as "uhome": close() when it is done, which leaves the screen;
 * checkPackageName(name) before it opens another app, which it asks back about when the user returns.
 */
class PayJsBridge {
	private final PayHtmlActivity activity;

	PayJsBridge(PayHtmlActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void close() {
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		});
	}

	@JavascriptInterface
	public void checkPackageName(String packageName) {
		activity.targetPackage = packageName;
	}
}

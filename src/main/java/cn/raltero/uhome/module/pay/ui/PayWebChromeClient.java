/*
 * Passes the pay page's progress and title on to PayHtmlActivity's progressBar and titleView,
 * which it reaches directly.
 */
package cn.raltero.uhome.module.pay.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.view.View;

/** Shows the pay page's loading progress, the bar hidden once loaded, and its title. */
class PayWebChromeClient extends WebChromeClient {
	private final PayHtmlActivity activity;

	PayWebChromeClient(PayHtmlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
		// Progress 40 shows the bar at 40, and 100 hides it.
		activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		// titleView may be null, and the title is then dropped.
		if (activity.titleView != null) {
			activity.titleView.setText(title);
		}
	}
}

/*
 * Forwards the page's loading progress, 0 to 100, to a progress bar.
 */
package cn.raltero.uhome.common.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/** Shows the page's loading progress on the web screen's progress bar. */
class WebHtmlChromeClient extends WebChromeClient {
	private final ProgressBar progressBar;

	WebHtmlChromeClient(WebHtmlActivity activity) {
		this(activity.progressBar);
	}

	/**
	 * Takes the bar directly, so screens other than WebHtmlActivity, such as the advert page, can
	 * share this client.
	 */
	WebHtmlChromeClient(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		progressBar.setProgress(newProgress);
	}
}

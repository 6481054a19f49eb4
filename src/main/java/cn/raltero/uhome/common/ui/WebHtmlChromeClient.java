package cn.raltero.uhome.common.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Shows the page's loading progress on the web screen's progress bar. */
class WebHtmlChromeClient extends WebChromeClient {
	private final WebHtmlActivity activity;

	WebHtmlChromeClient(WebHtmlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
	}
}

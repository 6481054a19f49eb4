/*
 * Loads clicked links in the same web view and hides the progress bar when a page finishes.
 */
package cn.raltero.uhome.common.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/** Keeps the page's links in the web screen and hides its progress bar once a page is loaded. */
class WebHtmlViewClient extends WebViewClient {
	private final ProgressBar progressBar;

	WebHtmlViewClient(WebHtmlActivity activity) {
		this(activity.progressBar);
	}

	WebHtmlViewClient(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading here and returning true keeps navigation inside this view instead of handing it
		// to another app.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Nothing here shows the bar again for later pages.
		progressBar.setVisibility(View.GONE);
	}
}

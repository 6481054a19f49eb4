package cn.raltero.uhome.common.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the page's links in the web screen and hides its progress bar once a page is loaded. */
class WebHtmlViewClient extends WebViewClient {
	private final WebHtmlActivity activity;

	WebHtmlViewClient(WebHtmlActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.progressBar.setVisibility(View.GONE);
	}
}

/*
 * Catches tel: links to open the dialler and lets every other link load through the base client.
 */
package cn.raltero.uhome.common.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

/** The advert page's links: a phone number is dialled, any other link opens in the page. */
class AdvertWebViewClient extends WebHtmlViewClient {
	private final AdvertWebActivity activity;

	AdvertWebViewClient(AdvertWebActivity activity) {
		super(activity.progressBar);
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("tel:")) {
			try {
				// ACTION_DIAL only fills in the number; with no app to take it, the failure is
				// logged.
				activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			// Returning true stops the web view from trying to load the tel: address itself.
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}
}

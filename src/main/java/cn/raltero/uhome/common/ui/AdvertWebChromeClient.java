/*
 * Reuses the base progress handling and answers location prompts itself.
 */
package cn.raltero.uhome.common.ui;

import android.webkit.GeolocationPermissions;

/** The advert page's progress; the page may ask where the user is, as its URL may. */
class AdvertWebChromeClient extends WebHtmlChromeClient {

	AdvertWebChromeClient(AdvertWebActivity activity) {
		super(activity.progressBar);
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		// Grants every origin that asks, for this time only; false means the grant is not
		// retained.
		callback.invoke(origin, true, false);
	}
}

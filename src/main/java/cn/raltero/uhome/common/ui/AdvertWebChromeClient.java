/*
 * Feeds the advert screen's progress bar through the parent client and turns a page's location
 * request into a dialog that must be answered, passing the user's choice back to the web view.
 */
package cn.raltero.uhome.common.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

/** The advert page's progress; a page that asks where the user is learns it only if the user allows. */
class AdvertWebChromeClient extends WebHtmlChromeClient {
	private final AdvertWebActivity activity;

	AdvertWebChromeClient(AdvertWebActivity activity) {
		super(activity.progressBar);
		this.activity = activity;
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
		new AlertDialog.Builder(activity).setMessage(origin + " 想要获取您的位置").setCancelable(false)
				.setPositiveButton("允许", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The third argument false means the grant is not kept beyond the page
						// currently shown.
						callback.invoke(origin, true, false);
					}
				}).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, false, false);
					}
				}).show();
	}
}

/*
 * Opens the dialer with the number filled in; ACTION_DIAL leaves placing the call to the user.
 */
package cn.raltero.uhome.module.express.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.raltero.uhome.db.UserSession;

/** OK on the parcels' page: dials the community's number for sending parcels. */
class CallPhoneListener implements DialogInterface.OnClickListener {
	private final ExpressHomePage host;

	CallPhoneListener(ExpressHomePage host) {
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The number is read from the session's user info at click time, not when the listener is
		// built.
		host.startActivity(new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:" + UserSession.getInstance().getUserInfo().sendExpressServiceTel)));
	}
}

/*
 * Chooses a target from the url and the link alone: a url beginning with http, which https urls
 * match too, wins over any link.
 */
package cn.raltero.uhome.util;

import android.content.Context;
import android.content.Intent;

import cn.raltero.uhome.common.ui.AdvertWebActivity;

/**
 * Opens what an advert leads to: a web page (its url) on the advert web screen, under the advert's
 * title; else the app's screen that its link (an intent action) names. An advert with neither
 * opens nothing.
 */
public final class AdvertRouter {
	private AdvertRouter() {
	}

	public static void route(Context context, int type, String title, String url, String link) {
		// startsWith is case-sensitive, so a url that begins HTTP in capitals falls through to the
		// link branch.
		if (url != null && url.startsWith("http")) {
			Intent intent = new Intent(context, AdvertWebActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			context.startActivity(intent);
		} else if (link != null && link.length() > 0) {
			// The link is an intent action; startActivity throws ActivityNotFoundException when no
			// activity answers it.
			context.startActivity(new Intent(link));
		}
	}
}

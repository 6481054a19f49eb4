/*
 * Each confirm dialog gets a listener bound to a screen and a position. The subclasses only name
 * the list the position indexes: PagesHomeActivity's commonUseItems or PagesListActivity's items.
 * The list is read when the button is tapped, not when the listener is built, so it must still
 * hold an item at that position by then.
 */
package cn.raltero.uhome.module.page.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.raltero.uhome.module.page.model.PageItem;

import java.util.List;

/** Dials a yellow page's number once the user confirms the call. */
abstract class PageCall implements DialogInterface.OnClickListener {
	private final Activity activity;
	private final int position;

	PageCall(Activity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	/** The numbers the position counts in. */
	abstract List items();

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Which button was tapped is not checked.
		PageItem item = (PageItem) items().get(position);
		// ACTION_DIAL opens the dialer with the number filled in and places no call itself.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.phone)));
	}
}

/** The call to one of the common numbers. */
class VerifyCallListener extends PageCall {
	private final PagesHomeActivity activity;

	VerifyCallListener(PagesHomeActivity activity, int position) {
		super(activity, position);
		this.activity = activity;
	}

	@Override
	List items() {
		return activity.commonUseItems;
	}
}

/** The call to one of a category's numbers. */
class ClassifyCallListener extends PageCall {
	private final PagesListActivity activity;

	ClassifyCallListener(PagesListActivity activity, int position) {
		super(activity, position);
		this.activity = activity;
	}

	@Override
	List items() {
		return activity.items;
	}
}

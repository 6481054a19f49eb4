package com.raltero.view.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user, shown as toasts. The three names are the ones the callers use.
 */
public final class MessageUtils {

	private MessageUtils() {
	}

	public static void show(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int messageId) {
		Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, CharSequence message) {
		show(context, message);
	}

	public static void showToast(Context context, int messageId) {
		show(context, messageId);
	}

	public static void showMessage(Context context, CharSequence message) {
		show(context, message);
	}

	public static void showMessage(Context context, int messageId) {
		show(context, messageId);
	}
}

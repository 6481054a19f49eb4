package com.welvaza.base.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/** The app's dialogs: a window without a title, whose content the subclass sets. */
public class BaseDialog extends Dialog {
	public BaseDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}

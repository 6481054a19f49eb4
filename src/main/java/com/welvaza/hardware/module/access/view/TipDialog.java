/*
 * Alert with a title, a message and a single button, which only closes it because its listener is
 * null.
 */
package com.welvaza.hardware.module.access.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框：标题、内容和一个知道了按钮
 */
public class TipDialog extends AlertDialog {

    public TipDialog(Context context, String title, String content) {
        super(context);
        setTitle(title);
        setMessage(content);
        setButton(BUTTON_POSITIVE, "知道了", (DialogInterface.OnClickListener) null);
    }
}

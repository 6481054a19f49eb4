/*
 * Sets up the shared confirm dialog for an update offer. The confirm button reaches the listener,
 * cancel does nothing, and the notes are aligned left.
 */
package com.welvaza.base.common.view.dialog;

import android.content.Context;
import android.view.Gravity;

import com.raltero.view.dialog.ConfirmCallback;
import com.raltero.view.dialog.ConfirmDialog;
import com.welvaza.base.AppResource;

/**
 * 版本更新提示: offers a new version with its notes. A forced update (cancelable false) has no
 * "later" button and cannot be closed otherwise; the update button tells the listener.
 */
public class UpdateDialog extends ConfirmDialog {

    public UpdateDialog(Context context, final UpdateListener listener, String title, String notes,
            boolean cancelable) {
        super(context, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                // A null listener is allowed; the update tap then reaches nothing here.
                if (listener != null) {
                    listener.onConfirm();
                }
            }

            // Choosing "later" or dismissing is not reported to anyone.
            @Override
            public void onCancel() {
            }
        }, title, notes, cancelable ? context.getString(AppResource.Str.update_later) : null,
                context.getString(AppResource.Str.update_now), cancelable, Gravity.LEFT);
    }

    public interface UpdateListener {
        /** The user chose to update. */
        void onConfirm();
    }
}

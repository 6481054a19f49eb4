/*
 * Builds the toast and its custom view once in the constructor, so show() can be called again to
 * display the same message.
 */
package com.welvaza.base.common.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaza.base.AppResource;

/**
 * 积分提示: a short message in the middle of the screen with a title and a text, as when a user
 * action earned points.
 */
public class IntegralToast {
    private final Toast toast;

    public IntegralToast(Context context, String title, String content) {
        // Inflated without a parent, since the toast's window attaches it.
        View view = LayoutInflater.from(context).inflate(AppResource.Layout.integral_toast, null);
        ((TextView) view.findViewById(AppResource.Id.integral_title)).setText(title);
        ((TextView) view.findViewById(AppResource.Id.integral_content)).setText(content);
        // The toast is created on the application context, while the view was inflated with the
        // caller's context.
        toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Centred with no offset.
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    public void show() {
        toast.show();
    }
}

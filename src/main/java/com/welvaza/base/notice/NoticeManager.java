/*
 * Records the alias and tags the push service confirmed for this device, and clears the app's
 * status bar notices. The static init and refreshNotices keep the application context, and setIcon
 * keeps the notice icon. The push result callbacks go through the getInstance singleton and record
 * a value only when its error code is 0.
 */
package com.welvaza.base.notice;

import android.app.NotificationManager;
import android.content.Context;

import cn.jpush.android.api.JPushMessage;

import java.util.Set;

import cn.raltero.uhome.UHomeApp;

/**
 * The app's notices in the status bar, and the push service's registration of this device: its
 * alias and tags as the push service confirmed them.
 */
public class NoticeManager {
    private static NoticeManager instance;
    /**
     * Holds the application context rather than an activity's, so the static reference keeps no
     * screen alive.
     */
    private static Context appContext;
    private static int icon;
    private String alias;
    /**
     * The tags last confirmed by the push service, null until the first successful tag operation.
     */
    private Set<String> tags;

    public static synchronized NoticeManager getInstance() {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }

    /** Readies the notices for the app (again, where the push service's own services stopped). */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Readies the notices again for the signed-in user, as on signing in or changing community. */
    public static void refreshNotices() {
        init(UHomeApp.getAppContext());
    }

    /** The small icon of the app's notices. */
    public static void setIcon(int iconRes) {
        icon = iconRes;
    }

    public void onTagOperatorResult(JPushMessage message) {
        // A failed operation keeps the previous tags, so the field holds the last set that was
        // confirmed.
        if (message.getErrorCode() == 0) {
            tags = message.getTags();
        }
    }

    public void onCheckTagOperatorResult(JPushMessage message) {
        // A check result is recorded in the same way as a set result.
        onTagOperatorResult(message);
    }

    public void onAliasOperatorResult(JPushMessage message) {
        if (message.getErrorCode() == 0) {
            // The alias is kept only when the error code is 0; a failed operation leaves the
            // earlier alias in place.
            alias = message.getAlias();
        }
    }

    /** The device's mobile number is not registered with the push service here. */
    public void onMobileNumberOperatorResult(JPushMessage message) {
    }

    /** Takes all of the app's notices off the status bar, as when the user must sign in again. */
    public static void reset() {
        // Uses the application's own context, so it works with no screen open.
        NotificationManager manager = (NotificationManager) UHomeApp.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}

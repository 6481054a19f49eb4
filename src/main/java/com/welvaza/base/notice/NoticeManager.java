package com.welvaza.base.notice;

import android.app.NotificationManager;
import android.content.Context;

import cn.raltero.uhome.UHomeApp;

/** The app's notices in the status bar. */
public class NoticeManager {

    /** Takes all of the app's notices off the status bar, as when the user must sign in again. */
    public static void reset() {
        NotificationManager manager = (NotificationManager) UHomeApp.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}

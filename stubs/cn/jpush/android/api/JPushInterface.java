/*
 * Stand-in for JPush's JPushInterface (push service, not to be had here): the broadcast actions and
 * extras under which the push service hands a message to the app's receiver, the tags it is
 * given and the clearing of a shown notification. No push service runs; a receiver gets what a run
 * or a test broadcasts.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    /** Takes the notification notificationId off the status bar. */
    public static void clearNotificationById(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
    }

    /** The id the push service gave this device; the stand-in's is fixed. */
    public static String getRegistrationID(Context context) {
        // This id is fixed in this stub, whereas JPush returns the id its server assigned to the
        // device.
        return "standin-registration";
    }

    private static Set<String> tags = new HashSet<String>();

    /** Gives the push service the device's tags (sequence names the call in its answer). */
    public static synchronized void setTags(Context context, int sequence, Set<String> newTags) {
        // The tags are only kept here, whereas JPush sends them to its server and answers through
        // onTagOperatorResult.
        tags = new HashSet<String>(newTags);
    }
}

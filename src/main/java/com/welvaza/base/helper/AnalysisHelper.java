/*
 * Every public method makes the same call under another name. The call starts the tracker once per
 * process and turns the values into a JSON object of strings keyed by position. It then sends that
 * object as an operation event.
 */
package com.welvaza.base.helper;

import android.content.Context;

import com.raltero.analysis.core.AnalyticsTracker;
import com.raltero.analysis.event.EventCode;

import org.json.JSONObject;

/**
 * Records the user's operations with the analytics tracker: the event's code, and the values
 * that go with it (the object's id and title, then its type and the channel or source).
 */
public class AnalysisHelper {
    /**
     * Keys for the first four values in order; a fifth value is keyed value4, a sixth value5.
     */
    private static final String[] NAMES = {"objId", "title", "type", "source"};
    private static boolean started;

    public static void onEvent(Context context, EventCode code, Object... values) {
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        // The lock keeps two threads from both calling init; the tracker itself is fetched outside
        // the lock.
        synchronized (AnalysisHelper.class) {
            if (!started) {
                // The tracker gets the application context, whichever context the first event
                // brings.
                tracker.init(context.getApplicationContext(), null);
                started = true;
            }
        }
        JSONObject attr = new JSONObject();
        try {
            for (int i = 0; i < values.length; i++) {
                // String.valueOf turns null into "null"; for example, values (42, "Hi") give
                // {objId:"42", title:"Hi"}.
                attr.put(i < NAMES.length ? NAMES[i] : "value" + i, String.valueOf(values[i]));
            }
        } catch (Exception e) {
            // String values always go into a JSON object
        }
        // The caller's context goes through as it is.
        tracker.trackOptEvent(context, null, code, attr);
    }

    public static void track(Context context, EventCode code, Object... values) {
        onEvent(context, code, values);
    }

    public static void trackEvent(Context context, EventCode code, Object... values) {
        onEvent(context, code, values);
    }

    public static void trackEventWithValue(Context context, EventCode code, Object... values) {
        onEvent(context, code, values);
    }

    public static void recordEvent(Context context, EventCode code, Object... values) {
        onEvent(context, code, values);
    }

    public static void report(Context context, EventCode code, Object... values) {
        onEvent(context, code, values);
    }
}

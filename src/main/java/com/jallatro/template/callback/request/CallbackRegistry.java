/*
 * Keeps one static list of RequestTask objects so that a result arriving for an Activity can be
 * routed back to the widget that started it, matched by the widget's context and request code.
 * Tasks stay listed until unregister is called for their Activity.
 */
package com.jallatro.template.callback.request;

import android.app.Activity;

import com.jallatro.template.base.BaseTemplateView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CallbackRegistry {

    // every registered request is expected to be a BaseTemplateView
    private static List<RequestTask> requests = new ArrayList<>();

    /**
     * No duplicate check, so the same task registered twice is stored twice.
     */
    public static void register(RequestTask request) {
        synchronized (requests) {
            requests.add(request);
        }
    }

    /**
     * Returns the first task, in registration order, whose view belongs to this Activity and has
     * this request code, or null when none matches.
     */
    public static RequestTask findRequest(Activity context, int requestCode) {
        RequestTask request = null;
        if (requests != null && requests.size() > 0) {
            for (RequestTask r : requests) {
                // The cast throws ClassCastException for any registered task that is not a
                // BaseTemplateView.
                if (((BaseTemplateView) r).getContext().equals(context) && ((BaseTemplateView) r).getRequestCode() == requestCode) {
                    request = r;
                    break;
                }
            }
        }
        return request;
    }

    public static List<RequestTask> findRequests(Activity context) {
        List<RequestTask> retList = new ArrayList<RequestTask>();
        for (RequestTask r : requests) {
            if (((BaseTemplateView) r).getContext().equals(context)) {
                retList.add(r);
            }
        }
        return retList;
    }

    /**
     * Removes every task tied to the Activity through the iterator, so the list can shrink during
     * the walk.
     */
    public static void unregister(Activity context) {
        if (requests != null) {
            Iterator<RequestTask> iterator = requests.iterator();
            while (iterator.hasNext()) {
                RequestTask r = iterator.next();
                if (((BaseTemplateView) r).getContext().equals(context)) {
                    iterator.remove();
                }
            }
        }
    }

}

package com.welvaza.base.common.action;

import android.content.Context;

import com.raltero.analysis.core.AnalyticsTracker;

/**
 * 动作统计：页面动作的开始与结束记入统计
 */
public class ActionReporter {
    private final Context context;
    private String pageCode;

    public ActionReporter(Context context) {
        this.context = context.getApplicationContext();
    }

    public void start(String pageCode) {
        this.pageCode = pageCode;
        AnalyticsTracker.getInstance().trackPageEnter(context, null, pageCode);
    }

    /** Ends the page started last; without one nothing is recorded. */
    public void stop() {
        if (pageCode != null) {
            AnalyticsTracker.getInstance().trackPageExit(context, null, pageCode);
            pageCode = null;
        }
    }
}

/*
 * Stand-in for the X5 web view (Tencent's browser core, not to be had here): it is
 * android.webkit.WebView, which does the work; only its history comes back under X5's type.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Extends the system WebView here, whereas X5's WebView extends FrameLayout.
 */
public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public WebBackForwardList copyBackForwardList() {
        return new WebBackForwardList(super.copyBackForwardList());
    }
}

/*
 * Stand-in for the QQ SDK's Tencent handle (the SDK and the QQ app are not to be had here), under
 * the name its shrunk build gave it. QQ is never installed, so a share reports a failure.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class c_2 {
    private final String appId;

    private c_2(String appId) {
        this.appId = appId;
    }

    public static c_2 a(String appId, Context context) {
        return new c_2(appId);
    }

    /** Shares to QQ: QQ is not installed, so the listener hears a failure. */
    public void a(Activity activity, Bundle params, b_2 listener) {
        if (listener != null) {
            listener.a(new d_2(-1, "QQ is not installed"));
        }
    }
}

/*
 * Stand-in for the WeChat SDK's API factory (the SDK is not to be had here), under the name its
 * shrunk build gave it: hands out the stand-in API handle.
 */
package com.tencent.mm.sdk.f;

import android.content.Context;

public class c_2 {
    public static a_2 a(Context context, String appId, boolean checkSignature) {
        // Ignores checkSignature, which the WeChat SDK's factory uses.
        return new a_2(context, appId);
    }
}

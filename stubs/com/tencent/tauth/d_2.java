/*
 * Stand-in for the QQ SDK's UiError (the SDK is not to be had here), under the name its shrunk
 * build gave it: why a call to QQ failed.
 */
package com.tencent.tauth;

public class d_2 {
    public final int a;
    public final String b;

    public d_2(int code, String message) {
        this.a = code;
        this.b = message;
    }
}

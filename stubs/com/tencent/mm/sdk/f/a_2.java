/*
 * Stand-in for the WeChat SDK's API handle (the SDK and the WeChat app are not to be had here),
 * under the name its shrunk build gave it. WeChat is never installed: nothing registers, nothing
 * is sent, a payment is never made.
 */
package com.tencent.mm.sdk.f;

public class a_2 {
    private final String appId;

    a_2(String appId) {
        this.appId = appId;
    }

    /** Registers the app with WeChat: false, there is no WeChat. */
    public boolean a(String appId) {
        return false;
    }

    /** Whether WeChat is installed: no. */
    public boolean a() {
        return false;
    }

    /** The API level of the installed WeChat: 0, none is installed. */
    public int c() {
        return 0;
    }

    /** Sends a share to WeChat: not sent. */
    public boolean a(com.tencent.mm.sdk.modelmsg.d_2.a_2 request) {
        return false;
    }

    /** Sends a payment to WeChat: not sent, so it stays unpaid. */
    public boolean a(com.tencent.mm.sdk.e.a_2 request) {
        return false;
    }
}

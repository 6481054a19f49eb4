/*
 * Stand-in for the WeChat SDK's share call (the SDK is not to be had here), under the names its
 * shrunk build gave it: d_2.a_2 is the request that sends a message to a chat or to Moments.
 */
package com.tencent.mm.sdk.modelmsg;

public class d_2 {

    public static class a_2 {
        /** Transaction id. */
        public String a;
        /** The message. */
        public WXMediaMessage c;
        /** Where it goes: 0 a chat, 1 Moments. */
        public int d;
    }
}

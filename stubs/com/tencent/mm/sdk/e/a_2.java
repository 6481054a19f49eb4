/*
 * Stand-in for the WeChat SDK's pay request (the SDK is not to be had here), under the name its
 * shrunk build gave it: the fields a pay call carries to WeChat. The stand-in API pays
 * it only when a test says so.
 */
package com.tencent.mm.sdk.e;

public class a_2 {
    /** App id. */
    public String c;
    /** Partner id. */
    public String d;
    /** Prepay id. */
    public String e;
    /** Nonce. */
    public String f;
    /** Time stamp. */
    public String g;
    /** Package value. */
    public String h;
    /** Signature. */
    public String i;
}

/*
 * Stand-in for the WeChat SDK's BaseResp (the SDK is not to be had here): WeChat's answer, 0 when
 * done, -2 when the user cancelled.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
}

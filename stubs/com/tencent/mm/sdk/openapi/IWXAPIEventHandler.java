/*
 * Stand-in for the WeChat SDK's IWXAPIEventHandler (the SDK is not to be had here): the screen
 * that WeChat answers takes the answer here.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Lacks the WeChat SDK's onReq(BaseReq), which takes WeChat's requests.
 */
public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}

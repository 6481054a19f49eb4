package com.welvaza.base.common.pay;

import android.content.Context;

import com.tencent.mm.sdk.f.a_2;
import com.tencent.mm.sdk.f.c_2;

/**
 * 微信支付: hands a pay request to WeChat. WeChat's answer, the string id of its result message
 * (errcode_success when paid), is kept in errCode for the screen that asked, which resets it.
 */
public final class PayUtils {
    public static int errCode;

    public static void sendPayReq(Context context, com.tencent.mm.sdk.e.a_2 req) {
        a_2 api = c_2.a(context, "YOUR_WECHAT_APP_ID", true);
        api.a("YOUR_WECHAT_APP_ID");
        api.a(req);
    }

    public static void sendWeChatPay(Context context, com.tencent.mm.sdk.e.a_2 req) {
        sendPayReq(context, req);
    }

    public static void startWxPay(Context context, com.tencent.mm.sdk.e.a_2 req) {
        sendPayReq(context, req);
    }
}

package com.welvaza.base.common.pay;

import android.content.Context;
import android.content.Intent;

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

    /** Hands the server's answer to the pay SDK of the method: WeChat's request to WeChat; Alipay's the screen runs itself. */
    public static void startPay(String payMethod, Context context, PayResponseData data, PayCallback callback) {
        if ("3".equals(payMethod) && data.data instanceof com.tencent.mm.sdk.e.a_2) {
            sendPayReq(context, (com.tencent.mm.sdk.e.a_2) data.data);
        }
    }

    /** WeChat's answer comes back into errCode, from WeChat's own callback; there is nothing more to ask. */
    public static void checkWxPayResult() {
    }

    public static void checkPayResult() {
        checkWxPayResult();
    }

    /** No pay SDK here answers through an activity result. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

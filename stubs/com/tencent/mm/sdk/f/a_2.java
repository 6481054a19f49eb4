/*
 * Stand-in for the WeChat SDK's API handle (the SDK and the WeChat app are not to be had here),
 * under the name its shrunk build gave it. WeChat is never installed: nothing registers, nothing
 * is shared. A pay request is answered as WeChat answers it, by opening the app's
 * wxapi.WXPayEntryActivity: cancelled by the user (-2), unless a test has called answerPaid():
 * then the next payment of a trade that a backend placed with order() is paid (0), and that
 * backend is told so first, as WeChat's pay server tells the merchant's.
 */
package com.tencent.mm.sdk.f;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class a_2 {
    private static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private static boolean paidNext;
    /** The trades placed with WeChat's pay server, by prepay id: whom to tell once one is paid. */
    private static final Map<String, Callable<?>> trades = new HashMap<>();
    private final Context context;
    private final String appId;

    a_2(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    /** For a test: the next payment answers paid. */
    public static synchronized void answerPaid() {
        paidNext = true;
    }

    /** A backend places a trade with WeChat (its prepay id) and is told through paid once it is paid. */
    public static synchronized void order(String prepayId, Callable<?> paid) {
        trades.put(prepayId, paid);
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

    /** Sends a payment to WeChat, which answers the app's WXPayEntryActivity: paid or cancelled. */
    public boolean a(com.tencent.mm.sdk.e.a_2 request) {
        Callable<?> paid = null;
        synchronized (a_2.class) {
            if (paidNext && trades.containsKey(request.e)) {
                paidNext = false;
                paid = trades.remove(request.e);
            }
        }
        if (paid != null) {
            try {
                paid.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(ERR_CODE, paid != null ? 0 : -2));
        return true;
    }

    /** Hands WeChat's answer that opened an entry screen to its handler; false for an intent that holds none. */
    public boolean a(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(ERR_CODE)) {
            return false;
        }
        // Only errCode is set, on a plain BaseResp; WeChat answers a payment with a PayResp that
        // also carries the prepay id, which handlers here never receive.
        BaseResp answer = new BaseResp();
        answer.errCode = intent.getIntExtra(ERR_CODE, -2);
        handler.onResp(answer);
        return true;
    }
}

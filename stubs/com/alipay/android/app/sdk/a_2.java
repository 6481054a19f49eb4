/*
 * Stand-in for the Alipay SDK's pay task (the SDK and the Alipay app are not to be had here),
 * under the name its shrunk build gave it. a(orderInfo) answers in Alipay's result format; every
 * payment stays unpaid (status 6001, as when the user leaves Alipay without paying), unless a
 * test has called answerPaid(): then the next payment answers paid (status 9000).
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class a_2 {
	private static boolean paidNext;

	public a_2(Activity activity, Handler handler) {
	}

	/** For a test: the next payment answers paid. */
	public static synchronized void answerPaid() {
		paidNext = true;
	}

	/** Pays the order: the answer Alipay gives back to the app. */
	public String a(String orderInfo) {
		synchronized (a_2.class) {
			if (paidNext) {
				paidNext = false;
				return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
			}
		}
		return "resultStatus={6001};memo={};result={}";
	}
}

/*
 * Stand-in for the Alipay SDK's pay call (the SDK and Alipay can't be had here), under the name
 * its shrunk build gave it. No payment is ever made: a(orderInfo) answers that the payment was
 * not completed (resultStatus 6001), unless a test has called answerPaid(true), then it answers
 * paid (9000), as Alipay would after the user paid.
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class a_2 {
	private static volatile boolean paid;

	public a_2(Activity activity, Handler handler) {
	}

	/** For tests only: whether the next payments answer paid. */
	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	/** Pays the order; the answer in Alipay's form: resultStatus={..};memo={..};result={..}. */
	public String a(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={支付未完成};result={}";
	}
}

/*
 * Stand-in for Alipay's payment SDK (not served by a registry; billing): no payment is ever made.
 * pay() answers as the SDK does when the user leaves the cashier unpaid (status 6001), so paid
 * content stays locked.
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
	public AliPay(Activity activity, Handler handler) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={};result={}";
	}
}

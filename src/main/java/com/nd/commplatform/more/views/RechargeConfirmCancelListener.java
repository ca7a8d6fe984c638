/*
 * Handles the neutral Cancel button of the recharge JavaScript confirm dialog by cancelling the
 * JsResult, so confirm() returns false to the script.
 */
package com.nd.commplatform.more.views;

import android.content.DialogInterface;
import android.webkit.JsResult;

class RechargeConfirmCancelListener implements DialogInterface.OnClickListener {
	final RechargeChromeClient owner;
	private final JsResult result;

	RechargeConfirmCancelListener(RechargeChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.result.cancel();
	}
}

/*
 * Handles the neutral Cancel button of the guest-share JavaScript confirm dialog by cancelling the
 * JsResult, so the script's confirm() call returns false.
 */
package com.nd.commplatform.more.views;

import android.content.DialogInterface;
import android.webkit.JsResult;

class GuestShareConfirmCancelListener implements DialogInterface.OnClickListener {
	final GuestShareChromeClient owner;
	private final JsResult result;

	GuestShareConfirmCancelListener(GuestShareChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.result.cancel();
	}
}

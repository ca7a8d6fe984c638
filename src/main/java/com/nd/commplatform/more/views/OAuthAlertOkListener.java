/*
 * Handles the OK button of a JavaScript alert dialog for the OAuth page by confirming the pending
 * JsResult, which lets the script continue.
 */
package com.nd.commplatform.more.views;

import android.content.DialogInterface;
import android.webkit.JsResult;

class OAuthAlertOkListener implements DialogInterface.OnClickListener {
	final OAuthChromeClient owner;
	private final JsResult result;

	OAuthAlertOkListener(OAuthChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.result.confirm();
	}
}

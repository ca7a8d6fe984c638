/*
 * Negative-button handler for the password-setting dialog built in initContent; clicking it
 * cancels the dialog and sends no request.
 */
package com.nd.commplatform.virtual91pay.views;

import android.content.DialogInterface;

class CancelPasswordListener implements DialogInterface.OnClickListener {
	final ND91PayConfirmView outerView;

	CancelPasswordListener(ND91PayConfirmView parent) {
		this.outerView = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}

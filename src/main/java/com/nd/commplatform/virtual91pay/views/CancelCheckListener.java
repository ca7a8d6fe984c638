/*
 * Negative-button handler for the pay-password check dialog built in showPasswordCheckDialog;
 * clicking it only cancels the dialog.
 */
package com.nd.commplatform.virtual91pay.views;

import android.content.DialogInterface;

class CancelCheckListener implements DialogInterface.OnClickListener {
	final ND91PayConfirmView outerView;

	CancelCheckListener(ND91PayConfirmView parent) {
		this.outerView = parent;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}

/*
 * OK-button handler for the pay-failure dialog that PayCallback shows; it only cancels the dialog
 * and leaves the confirm view as it is.
 */
package com.nd.commplatform.virtual91pay.views;

import android.content.DialogInterface;

class PayFailureDismissListener implements DialogInterface.OnClickListener {
	final PayCallback parentListener;

	PayFailureDismissListener(PayCallback parent) {
		this.parentListener = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}

/*
 * Click handler for the confirm-pay button that picks the next step from two SDK flags.
 */
package com.nd.commplatform.virtual91pay.views;

import android.view.View;

import com.nd.commplatform.NdCommplatformSdk;

class ChatAppAdapter implements View.OnClickListener {
	final ND91PayConfirmView outerView;

	ChatAppAdapter(ND91PayConfirmView parent) {
		outerView = parent;
	}

	@Override
	public void onClick(View v) {
		// With the first flag off, the password-setting dialog opens; with it on and recharge
		// enabled, the password check dialog opens; otherwise payment starts at once.
		if (!NdCommplatformSdk.getInstance().isLogEnabled()) {
			outerView.initContent();
		} else if (NdCommplatformSdk.getInstance().isRechargeEnabled()) {
			outerView.showPasswordCheckDialog();
		} else
			outerView.startPay();
	}
}

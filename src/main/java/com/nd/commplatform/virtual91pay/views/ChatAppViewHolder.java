/*
 * Left title-button handler on the success view, doing the same as that view's back key.
 */
package com.nd.commplatform.virtual91pay.views;

import android.view.View;

import com.nd.commplatform.controlcenter.InternalPayProcess;
import com.nd.commplatform.controlcenter.UtilControlView;

class ChatAppViewHolder implements View.OnClickListener {
	final ND91PaySuccessView outerView;

	ChatAppViewHolder(ND91PaySuccessView parent) {
		outerView = parent;
	}

	@Override
	public void onClick(View v) {
		// A pending internal payment is resumed; with none, the whole control center is torn down.
		if (InternalPayProcess.hasPendingPay())
			InternalPayProcess.resumePendingPay();
		else
			UtilControlView.destroyControlCenter();
	}
}

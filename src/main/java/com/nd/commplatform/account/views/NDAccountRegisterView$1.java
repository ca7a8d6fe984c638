package com.nd.commplatform.account.views;

import android.view.View;

import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;

class NDAccountRegisterView$1 implements View.OnClickListener {
	final NDAccountRegisterView ownerView;

	NDAccountRegisterView$1(final NDAccountRegisterView view) {
		ownerView = view;
	}

	@Override
	public void onClick(final View v) {
		// Leaves registration through showPreview with no message.
		UtilControlView.showPreview((ContentMessage)null);
	}
}

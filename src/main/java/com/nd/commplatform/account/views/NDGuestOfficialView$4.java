package com.nd.commplatform.account.views;

import android.view.View;

import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;

class NDGuestOfficialView$4 implements View.OnClickListener {
	final NDGuestOfficialView ownerView;

	NDGuestOfficialView$4(final NDGuestOfficialView view) {
		ownerView = view;
	}

	@Override
	public void onClick(final View v) {
		// Goes back through showPreview with no message.
		UtilControlView.showPreview((ContentMessage)null);
	}
}

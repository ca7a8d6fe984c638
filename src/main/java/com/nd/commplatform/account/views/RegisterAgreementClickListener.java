/*
 * Opens control frame 1007 only when the click comes from the register view's agreement text;
 * clicks on any other view do nothing.
 */
package com.nd.commplatform.account.views;

import android.view.View;
import android.view.View.OnClickListener;

import com.nd.commplatform.controlcenter.UtilControlView;

class RegisterAgreementClickListener implements OnClickListener {
	
	final NDAccountRegisterView outer;

	RegisterAgreementClickListener(NDAccountRegisterView arg) {
		outer = arg;
	}
	
	@Override
	public void onClick(View v) {
		if (v == outer.agreementText) {
			UtilControlView.showControlFrame(1007, null);
		}
	}
	
}

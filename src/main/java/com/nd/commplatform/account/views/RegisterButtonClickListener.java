/*
 * Submits registration on a tap, after first clearing autoRegisterPending, a static flag that
 * every register view instance shares.
 */
package com.nd.commplatform.account.views;

import android.view.View;
import android.view.View.OnClickListener;

class RegisterButtonClickListener implements OnClickListener {

	final NDAccountRegisterView outer;
	
	RegisterButtonClickListener(NDAccountRegisterView arg) {
		outer = arg;
	}

	@Override
	public void onClick(View v) {
		NDAccountRegisterView.autoRegisterPending = false;
		outer.submitRegistration();
	}
}

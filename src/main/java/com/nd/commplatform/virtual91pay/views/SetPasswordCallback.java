/*
 * Result callback for the login-password change sent from the password-setting dialog; whatever
 * the result, it makes the updateShowCount(false) call pairing with SetPasswordClickListener's
 * true call.
 */
package com.nd.commplatform.virtual91pay.views;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.util.HttpToast;

class SetPasswordCallback extends NdCallbackListener<Object> {
	final SetPasswordClickListener parentListener;

	SetPasswordCallback(SetPasswordClickListener parent) {
		super();
		this.parentListener = parent;
	}

	@Override
	public void onResult(int responseCode, Object data) {
		parentListener.outerView.updateShowCount(false);
		if (responseCode == 0) {
			// Setting this flag makes later confirm taps skip the password-setting dialog, and
			// payment then starts right away.
			NdCommplatformSdk.getInstance().setLogEnabled(true);
			parentListener.outerView.startPay();
		} else
			HttpToast.showErrorToast(this, parentListener.outerView.getContext(),
					responseCode);
	};
}

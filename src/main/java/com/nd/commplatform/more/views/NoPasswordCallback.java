/*
 * Handles the result of setting a password. It lowers the progress count on every result. On code
 * 0 it turns logging on, turns auto-login off, shows a success toast and returns to the preview;
 * any other code shows an error toast.
 */
package com.nd.commplatform.more.views;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.HttpToast;

class NoPasswordCallback extends NdCallbackListener<Object> {
	final NoPasswordClickListener owner;
	
	NoPasswordCallback(NoPasswordClickListener owner) {
		super();
		this.owner = owner;
	}
	
	public void onResult(int code, Object data) {
		this.owner.view.updateShowCount(false);
		if (code == 0) {
			NdCommplatformSdk.getInstance().setLogEnabled(true);
			NdCommplatformSdk.getInstance().setAutoLogin(false,
					this.owner.view.getContext());
			HttpToast.showToast(this.owner.view.getContext(),
					R.string.nd_error_no_password_code_5000);
			UtilControlView.showPreview(null);
		} else {
			HttpToast.showErrorToast(this, this.owner.view.getContext(), code);
		}
	}
}

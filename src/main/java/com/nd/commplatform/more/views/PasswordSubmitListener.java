/*
 * Checks the old and new password fields of the password view and submits a password change
 * through the SDK. The checks run in order: empty old password, empty new password, then
 * ND2UIUtil.isValidPassword on the new one. The first failure shows its own toast and nothing is
 * sent. On success the SDK's auto-login is turned off, a confirmation toast is shown and the view
 * returns to the preview.
 */
package com.nd.commplatform.more.views;

import android.view.View;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.ND2UIUtil;

class PasswordSubmitListener implements View.OnClickListener {
	final NDMorePasswordView passwordView;
	
	PasswordSubmitListener(NDMorePasswordView v) {
		this.passwordView = v;
	}
	
	@Override
	public void onClick(View v) {
		String oldPassword = passwordView.oldPasswordView.getText().toString();
		String newPassword = passwordView.newPasswordView.getText().toString();
		if (oldPassword == null || oldPassword.length() == 0) {
			HttpToast.showToast(passwordView.getContext(),
					R.string.nd_error_oldpsw_empty);
		} else if (newPassword == null || newPassword.length() == 0) {
			HttpToast.showToast(passwordView.getContext(),
					R.string.nd_error_newpsw_empty);
		} else if (!ND2UIUtil.isValidPassword(newPassword)) {
			HttpToast.showToast(passwordView.getContext(),
					R.string.nd_error_newpsw_invalid);
		} else {
			NdCallbackListener<Object> callbackListener = new NdCallbackListener<Object>() {
				
				@Override
				public void onResult(int ret, Object data) {
					passwordView.updateShowCount(false);
					if (ret == 0) {
						// After a successful change, auto-login is switched off, so the stored
						// login is not reused automatically.
						NdCommplatformSdk.getInstance().setAutoLogin(false, passwordView.getContext());
						HttpToast.showToast(passwordView.getContext(),
								R.string.nd_error_code_5000);
						UtilControlView.showPreview(null);
					} else {
						HttpToast.showErrorToast(this, passwordView.getContext(), ret);
					}
				}
			};
			// The show count is set false then true around registration, and the callback sets it
			// false again when the result arrives.
			passwordView.updateShowCount(false);
			// The listener is registered under key 1, with the replace flag set, before the
			// request is made.
			passwordView.putListenerReplace(1, callbackListener, true);
			passwordView.updateShowCount(true);
			
			NdCommplatformSdk.getInstance().modifyLoginPassword(oldPassword, newPassword,
					passwordView.getContext(), callbackListener);
		}
	}
}

/*
 * Submit handler for setting a login password. Both entries must match and pass
 * ND2UIUtil.isValidPassword. Only then is a NoPasswordCallback registered under key 1 and
 * modifyLoginPassword called with a null old password and the new one.
 */
package com.nd.commplatform.more.views;

import android.view.View;

import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.ND2UIUtil;

class NoPasswordClickListener implements View.OnClickListener {
	final NDMoreNoPasswordView view;
	
	NoPasswordClickListener(NDMoreNoPasswordView view) {
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		String oldpassword = this.view.oldPasswordView.getText().toString();
		oldpassword = oldpassword == null ? "" : oldpassword;
		String newpassword = this.view.newPasswordView.getText().toString();
		newpassword = newpassword == null ? "" : newpassword;

		// A mismatch is checked first, so two entries that differ never reach the validity check.
		if (!newpassword.equals(oldpassword)) {
			HttpToast.showToast(this.view.getContext(),
					R.string.nd_error_no_password_no_equal);
			return;
		}

		if (!ND2UIUtil.isValidPassword(newpassword)) {
			HttpToast.showToast(this.view.getContext(),
					R.string.nd_error_no_password_newpsw_invalid);
			return;
		}

		NoPasswordCallback callback = new NoPasswordCallback(this);

		// The count is lowered and then raised around registering the callback, and the callback
		// lowers it again when the result arrives.
		this.view.updateShowCount(false);
		this.view.putListenerReplace(1,
				callback, true);

		this.view.updateShowCount(true);

		NdCommplatformSdk.getInstance().modifyLoginPassword(null,
				newpassword, this.view.getContext(), callback);
	}

}

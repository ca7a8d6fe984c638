/*
 * Positive-button handler of the password-setting dialog: it validates the typed password and, if
 * it passes, sends it through modifyLoginPassword with a SetPasswordCallback.
 */
package com.nd.commplatform.virtual91pay.views;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.ND2UIUtil;

class SetPasswordClickListener implements DialogInterface.OnClickListener {
	final private EditText passwordInput;

	final ND91PayConfirmView outerView;

	SetPasswordClickListener(ND91PayConfirmView parent,
			EditText passwordEditText) {
		this.outerView = parent;
		this.passwordInput = passwordEditText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String password = passwordInput.getText().toString();
		// Empty input and input failing ND2UIUtil.isValidPassword each get their own toast, and
		// nothing is sent.
		if ((password == null) || (password.length() == 0)) {
			Toast.makeText(
					outerView.getContext(),
					outerView.getContext().getString(
							R.string.nd_pay_password_null),
					Toast.LENGTH_SHORT).show();
		} else if (!ND2UIUtil.isValidPassword(password)) {
			HttpToast.showToast(outerView.getContext(),
					R.string.nd_error_no_password_newpsw_invalid);
		} else {
			SetPasswordCallback cb = new SetPasswordCallback(this);
			outerView.updateShowCount(false);
			// Uses the same slot 1 and updateShowCount bracketing as the password check;
			// SetPasswordCallback makes the closing false call.
			outerView.putListenerReplace(1, cb, true);
			outerView.updateShowCount(true);
			NdCommplatformSdk.getInstance().modifyLoginPassword(null,
					password, outerView.getContext(), cb);
			dialog.cancel();
		}
	}
}

/*
 * Positive-button handler of the password check dialog: it reads the typed password, rejects an
 * empty one with a toast, and otherwise sends it for checking with a CheckPasswordCallback.
 */
package com.nd.commplatform.virtual91pay.views;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.commplatform.act.CheckPayPasswordAct;
import com.nd.commplatform.r.R;

class CheckPasswordClickListener implements DialogInterface.OnClickListener {

	final private EditText passwordInput;

	final ND91PayConfirmView outerView;

	CheckPasswordClickListener(ND91PayConfirmView parent,
			EditText passwordEditText) {
		this.outerView = parent;
		this.passwordInput = passwordEditText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String password = passwordInput.getText().toString();
		if ((password == null) || (password.length() == 0)) {
			Toast.makeText(
					outerView.getContext(),
					outerView.getContext().getString(
							R.string.nd_pay_password_null),
					Toast.LENGTH_SHORT).show();
		} else {
			CheckPasswordCallback cb = new CheckPasswordCallback(this);
			outerView.updateShowCount(false);
			// The callback goes into listener slot 1 between a false and a true updateShowCount;
			// CheckPasswordCallback makes the matching false call when the result arrives.
			outerView.putListenerReplace(1, cb, true);
			outerView.updateShowCount(true);
			new CheckPayPasswordAct().checkPayPassword(password, outerView.getContext(), cb);
			dialog.cancel();
		}
	}
}

/*
 * Handles taps on third-party platform rows, each of which carries its NdThirdPartyPlatform as the
 * view tag. If that platform already has a bound account, a dialog offers to switch to it, unless
 * it is the account type the title user info shows as current. Otherwise a ContentMessage holding
 * the platform and the view's bound-account list opens a control frame chosen by the platform's
 * auth type.
 */
package com.nd.commplatform.more.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdThirdAccountTypeInfo;
import com.nd.commplatform.entry.NdThirdPartyPlatform;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.ND2UITitleUserInfo;

class OtherLoginClickListener implements View.OnClickListener {
	final NDMoreSetOtherLoginView loginView;

	OtherLoginClickListener(NDMoreSetOtherLoginView v) {
		this.loginView = v;
	}

	@Override
	public void onClick(View v) {
		NdThirdPartyPlatform platform = (NdThirdPartyPlatform) (v.getTag());
		final NdThirdAccountTypeInfo t = loginView.findBindedAccount(platform);
		if (t != null && t.isBound()) {
			NdThirdAccountTypeInfo current = ND2UITitleUserInfo
					.getInstance().getThirdAccountType();
			// The current type id is converted with String.valueOf so it can be compared with the
			// platform's string id; if they match, the tap does nothing.
			if (current == null || !String.valueOf(current.getTypeId()).equals(platform.getTypeId())) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						loginView.getContext());
				builder.setMessage(loginView.getResources().getString(
						R.string.nd_more_account_set_other_login_binded,
						platform.getName(), ""));

				builder.setPositiveButton(R.string.nd_yes,
						new DialogInterface.OnClickListener() {
							// The bound account is kept in a field of the listener, and its type
							// id is turned into a string by concatenating it with "" before
							// switchToAccount is called.
							NdThirdAccountTypeInfo info = t;
							public void onClick(DialogInterface dialog,
									int which) {
								loginView.switchToAccount(
										info.getTypeId() + "",
										info.getAccount());
								dialog.cancel();
							}
						});
				builder.setNegativeButton(R.string.nd_cancel, null);

				// Touches outside the dialog do not close it, so it ends only through Yes or
				// Cancel.
				builder
						.show()
						.setCanceledOnTouchOutside(
								false);
			}
		} else {
			ContentMessage contentMessage = new ContentMessage(4004);
			contentMessage.putExtra("platform",
					v.getTag());
			contentMessage.putExtra("binded",
					loginView.bindedAccounts);

			NdThirdPartyPlatform tag = (NdThirdPartyPlatform) v.getTag();
			// Auth type 1 opens frame 1116 and any other value opens 1118, both with the same
			// message.
			if (tag.getAuthType() == 1) {
				UtilControlView.showControlFrame(
						1116,
						contentMessage);
			} else {
				UtilControlView.showControlFrame(
						1118,
						contentMessage);
			}
		}
	}
}

/*
 * Logs in with a third-party account name and password typed into the view, through the SDK's
 * loginByOtherAccount. The callback is registered on the view under key 1 before the request
 * starts. On success the next step depends on sandbox mode: outside it, other frames are removed
 * and frame 1001 is shown; inside it, the account type and platform usage are recorded and the
 * control center closes.
 */
package com.nd.commplatform.account.views;

import android.view.View;
import android.view.View.OnClickListener;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdThirdAccountTypeInfo;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.ND2UITitleUserInfo;
import com.nd.commplatform.util.ND3rdPlatformSorter;
import com.nd.commplatform.util.NDProcessResult;

class SinaLoginClickListener implements OnClickListener {

	final NDAccountSinaView outer;
	SinaLoginClickListener(NDAccountSinaView arg) {
		outer = arg;
	}

	@Override
	public void onClick(View v) {
		// Both fields are used exactly as typed, with no trimming or empty check here.
		final String accountName = outer.accountInput.getText().toString();
		String password = outer.passwordInput.getText().toString();

		NdCallbackListener<Object> listener = new NdCallbackListener<Object>() {
			@Override
			public void onResult(int resultCode, Object obj) {
				outer.updateShowCount(false);
				if (resultCode == 0) {
					if (!NdCommplatformSdk.getInstance().isSandboxMode()) {
						UtilControlView.removeOtherFrames();
						UtilControlView.showControlFrameFlagged(
								1001, false, null);
					} else {
						// The platform id must be a decimal integer string, or parseInt throws.
						NdThirdAccountTypeInfo typeInfo = new NdThirdAccountTypeInfo(
								Integer.parseInt(outer.platform
										.getId()), accountName,
								true);
						ND2UITitleUserInfo.getInstance().setThirdAccountType(
								typeInfo);
						ND3rdPlatformSorter sorter = new ND3rdPlatformSorter(
								outer.getContext());
						sorter.recordUsage(outer.getContext(),
								outer.platform.getId());
						NDProcessResult.putResult(
								1, resultCode);
						UtilControlView.destroyControlCenter();
					}
				} else {
					// On failure a toast shows the error for the result code.
					HttpToast.showErrorToast(
							this, outer.getContext(), resultCode);
				}
			}
		};
		outer.updateShowCount(false);
		outer.putListenerReplace(0x000001, listener,
				true);
		outer.updateShowCount(true);
		NdCommplatformSdk.getInstance().loginByOtherAccount(
				Integer.parseInt(outer.platform.getId()),
				accountName, password, false,
				outer.getContext(), listener);
	}
}

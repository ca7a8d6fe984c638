package com.nd.commplatform;

import android.content.Context;

import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.util.NDProcessResult;

	class NdCommplatformShell$15 extends NdCallbackListener<Object> {
	final NdCommplatformShell shell;
	private final Context context;
	private final boolean fromAccountMain;

	NdCommplatformShell$15(NdCommplatformShell cshell, Context context, boolean fromAccountMain) {
		this.shell = cshell;
		this.context = context;
		this.fromAccountMain = fromAccountMain;
	}

	@Override
	public void onResult(int statuscode, Object bundle) {
		if (statuscode == 0) {
			NDProcessResult.putResult(1, 0);
			NDProcessResult.discardResult(1);
			NdMiscCallbackListener.notifyLoginProcess(statuscode);
		} else {
			if (statuscode == -104
				|| statuscode == -114) {
				NdCommplatformSdk.getInstance().logoutAndClearAccount(
						context, true);
				}
			NDProcessResult.clearAll();
			NdCommplatformSdk.getInstance().resetConstants();
			
			NDProcessResult.putResult(1, -12);
			UtilControlView.startLogin(context,
						fromAccountMain, "");
		}
	}
}

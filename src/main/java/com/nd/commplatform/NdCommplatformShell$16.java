package com.nd.commplatform;

import android.content.Context;

class NdCommplatformShell$16 extends NdCallbackListener<Object> {
	final NdCommplatformShell shell;
	private final Context context;
	private final boolean fromAccountMain;

	NdCommplatformShell$16(NdCommplatformShell cshell, Context context, boolean fromAccountMain) {
		this.shell = cshell;
		this.context = context;
		this.fromAccountMain = fromAccountMain;
	}

	@Override
	public void onResult(int statuscode, Object bundle) {
		if (statuscode == 0) {
			NdCommplatformShell$16$1 uinGetListener = new NdCommplatformShell$16$1(this, context, fromAccountMain);
			
			NdCommplatformSdk.getInstance().getImeiAccountList(context, uinGetListener);
		} else {
			NdMiscCallbackListener.notifyLoginProcess(statuscode);
		}
	}
}

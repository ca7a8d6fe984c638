package com.nd.commplatform;

import android.content.Context;

class NdCommplatformShell$5 extends NdCallbackListener {
	final NdCommplatformShell shell;
	private final Context context;

	NdCommplatformShell$5(NdCommplatformShell cshell, Context context) {
		this.shell = cshell;
		this.context = context;
	}

	@Override
	public void onResult(int statuscode, Object bundle) {
		shell.resetLoginState();
		shell.autoLogin(context);
	}
}

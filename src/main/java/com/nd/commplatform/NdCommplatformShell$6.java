package com.nd.commplatform;

import android.content.Context;

	class NdCommplatformShell$6 extends NdCallbackListener<Object> {
	final NdCommplatformShell shell;
	private final Context context;
	private final NdCallbackListener listener;

	NdCommplatformShell$6(NdCommplatformShell cshell, Context context, NdCallbackListener listener) {
		this.shell = cshell;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onResult(int statuscode, Object bundle) {
		shell.resetLoginState();
		NdCommplatformShell.access$2500(shell, context, listener); 
	}
}

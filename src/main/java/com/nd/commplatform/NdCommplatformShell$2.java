package com.nd.commplatform;

class NdCommplatformShell$2 extends NdCallbackListener {
	final NdCommplatformShell shell;

	NdCommplatformShell$2(NdCommplatformShell cshell) {
		this.shell = cshell;
	}

	@Override
	public void onResult(int statuscode, Object bundle) {
		shell.resetLoginState();
	}
}

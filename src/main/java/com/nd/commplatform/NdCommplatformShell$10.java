package com.nd.commplatform;

import android.content.Context;

import com.nd.commplatform.util.GuestLoginUtil;

class NdCommplatformShell$10 extends NdCallbackListener<Object> {
	final NdCommplatformShell shell;
	private final Context context;

	NdCommplatformShell$10(NdCommplatformShell cshell, Context context) {
		this.shell = cshell;
		this.context = context;
	}

	@Override
	public void onResult(int statuscode, Object bundle) {
		if (statuscode == 0) {
			NdCommplatformShell.access$3000(shell, GuestLoginUtil.readGuestUin(context),
					context, false);
		} else {
			NdMiscCallbackListener.notifyLoginProcess(statuscode);
		}
	}
}

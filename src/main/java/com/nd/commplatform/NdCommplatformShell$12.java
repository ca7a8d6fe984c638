package com.nd.commplatform;

import android.content.Context;

import com.nd.commplatform.util.GuestLoginUtil;

class NdCommplatformShell$12 extends NdCallbackListener<Object> {
	
	final NdCommplatformShell shell;
	private final Context context;
	private final boolean fromAccountMain;

	NdCommplatformShell$12(NdCommplatformShell cshell, Context context, boolean fromAccountMain) {
		this.shell = cshell;
		this.context = context;
		this.fromAccountMain = fromAccountMain;
	}

	@Override
	public void onResult(int statuscode, Object bundle) {
		if (statuscode == 0) {
			NdCommplatformShell.access$3000(shell, GuestLoginUtil.readGuestUin(context),
					context, fromAccountMain);
		} else {
			NdMiscCallbackListener.notifyLoginProcess(statuscode);
		}
	}
}

package com.nd.commplatform;

import android.content.Context;

import com.nd.commplatform.util.GuestLoginUtil;

class NdCommplatformShell$4 extends NdCallbackListener<Object> {
	final NdCommplatformShell shell;
	private final Context context;
	private final NdCallbackListener listener;

	NdCommplatformShell$4(NdCommplatformShell cshell, Context context, NdCallbackListener listener) {
		this.shell = cshell;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onResult(int statuscode, Object bundle) {
		if (statuscode == 0) {
			NdCommplatformShell.access$2900(shell, GuestLoginUtil.readGuestUin(context),
					context, false, listener);
			
		} else {
			listener.onResult(statuscode, bundle);
		}
	}
}

package com.nd.commplatform;

import android.content.Context;

import com.nd.commplatform.util.GuestLoginUtil;
import com.nd.commplatform.util.NDProcessResult;

class NdCommplatformShell$13 extends NdCallbackListener<Object> {
	final NdCommplatformShell shell;
	private final Context context;
	private final NdCallbackListener listener;

	NdCommplatformShell$13(NdCommplatformShell cshell, Context context, NdCallbackListener listener) {
		this.shell = cshell;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onResult(int statuscode, Object bundle) {
		NDProcessResult.discardResult(1);
		if (statuscode == 0) {
			GuestLoginUtil.saveGuestUin(context);
		} else {
			GuestLoginUtil.deleteGuestUin(context);
		}
		listener.onResult(statuscode, bundle);
	}
}

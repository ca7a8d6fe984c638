package com.nd.commplatform;

import android.content.Context;

import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.util.GuestLoginUtil;
import com.nd.commplatform.util.NDProcessResult;

class NdCommplatformShell$14 extends NdCallbackListener<Object> {
	final NdCommplatformShell shell;
	private final Context context;
	private final boolean fromAccountMain;

	NdCommplatformShell$14(NdCommplatformShell cshell, Context context, boolean fromAccountMain) {
		this.shell = cshell;
		this.context = context;
		this.fromAccountMain = fromAccountMain;
	}

	@Override
	public void onResult(int statuscode, Object bundle) {
		NDProcessResult.discardResult(1);
		if (statuscode == 0) {
			GuestLoginUtil.saveGuestUin(context);
			NdMiscCallbackListener.notifyLoginProcess(0);
		} else {
			NDProcessResult.putResult(1, -12);
			GuestLoginUtil.deleteGuestUin(context);
			UtilControlView.startLogin(context,
					fromAccountMain, "");
		}
	}
}

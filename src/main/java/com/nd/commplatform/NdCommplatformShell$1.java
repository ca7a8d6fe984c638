package com.nd.commplatform;

import android.content.Context;

import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.util.NDProcessResult;

/**
 * Callback of the auto login started by NdCommplatformShell.login;
 * launches the login page again when the session or token is invalid.
 */
class NdCommplatformShell$1 extends NdCallbackListener {
	final NdCommplatformShell shell;
	private final Context context;
	private final boolean autoLogin;
	private final String userName;

	NdCommplatformShell$1(NdCommplatformShell cshell, Context context, boolean autoLogin, String userName) {
		this.shell = cshell;
		this.context = context;
		this.autoLogin = autoLogin;
		this.userName = userName;
	}
	
	@Override
	public void onResult(int statuscode, Object bundle) {
		if (statuscode == 0) {
			NDProcessResult.putResult(1, 0);
			NDProcessResult.discardResult(1);
			NdMiscCallbackListener.notifyLoginProcess(statuscode);
			
		} else if (statuscode == -104
				|| statuscode == -114) {
			// session或token失效：清除账号后重新打开登录界面
			NdCommplatformSdk.getInstance().logoutAndClearAccount(context, true);
			NDProcessResult.clearAll();
			NdCommplatformSdk.getInstance().resetConstants();
			
			NDProcessResult.putResult(1, -12);
			UtilControlView.startLogin(context, autoLogin, userName);
		} else {
			NdMiscCallbackListener.notifyLoginProcess(statuscode);
		}
	}
}

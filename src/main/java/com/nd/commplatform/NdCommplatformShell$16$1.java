package com.nd.commplatform;

import android.content.Context;

import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.util.GuestLoginUtil;

import java.util.ArrayList;

class NdCommplatformShell$16$1 extends NdCallbackListener<ArrayList<String>> {
	final NdCommplatformShell$16 outer;
	private final Context context;
	private final boolean fromAccountMain;

	NdCommplatformShell$16$1(NdCommplatformShell$16 outer, Context context, boolean fromAccountMain) {
		this.outer = outer;
		this.context = context;
		this.fromAccountMain = fromAccountMain;
	}

	@Override
	public void onResult(int statuscode,
			ArrayList<String> data) {
		if (statuscode == 0) {
			// 本机已有账号时打开登录界面，否则以游客身份登录
			if (data != null && data.size() > 0) {
				UtilControlView.startLogin(context,
						fromAccountMain, "");
			} else {
				NdCommplatformShell.access$3000(outer.shell, GuestLoginUtil.readGuestUin(context), context, fromAccountMain);
			}
		} else {
			NdMiscCallbackListener.notifyLoginProcess(statuscode);
		}
	}
}

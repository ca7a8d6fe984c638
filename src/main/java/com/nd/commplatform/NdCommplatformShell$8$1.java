/*
 * Handles the confirm button of the insufficient-balance dialog from NdCommplatformShell$8. It
 * registers the pay listener with NDProcessResult, stores -24003 under key 2 and then opens
 * control frame 1121.
 */
package com.nd.commplatform;

import android.content.Context;
import android.content.DialogInterface;

import com.nd.commplatform.controlcenter.InternalPayProcess;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.util.NDProcessResult;

class NdCommplatformShell$8$1 implements DialogInterface.OnClickListener {
	final NdCommplatformShell$8 outer;
	private final NdCallbackListener listener;
	private final int payType;
	private final Context context;

	NdCommplatformShell$8$1(NdCommplatformShell$8 outer, NdCallbackListener listener, int payType, Context context) {
		this.outer = outer;
		this.listener = listener;
		this.payType = payType;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog,
			int which) {
		NDProcessResult.setCallback(listener);
		NDProcessResult.putResult(
				2,
				-24003);
		
		// A non-negative payType reuses the running control center: startPay gets a null buy info,
		// and the payAfterRecharge extra is removed before the frame shows. A negative payType
		// launches the control center from context instead.
		if (payType >= 0) {
			InternalPayProcess.startPay(payType, null);
			
			if (UtilControlView.getIntent2() != null) {
				UtilControlView.getIntent2().removeExtra("SNSBalanceNoEnoughView_payAfterRecharge");
			}
			UtilControlView.showControlFrame(1121, null);
		} else {
			UtilControlView.startControlCenterView(context,
					-1, 1121, null);
		}
	}
}

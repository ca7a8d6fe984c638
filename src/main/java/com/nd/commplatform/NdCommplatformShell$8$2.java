/*
 * Handles the negative button of the insufficient-balance dialog. It ends the payment with -18004
 * and the server's pay result, passing messageId 0, so no toast appears and a cancelled listener
 * is not called.
 */
package com.nd.commplatform;

import android.content.Context;
import android.content.DialogInterface;

import com.nd.commplatform.entry.NdVirtualPayResult;

class NdCommplatformShell$8$2 implements DialogInterface.OnClickListener {
	final NdCommplatformShell$8 outer;
	private final Context context;
	private final NdCallbackListener listener;
	private final NdVirtualPayResult result;

	NdCommplatformShell$8$2(NdCommplatformShell$8 outer, Context context, NdCallbackListener listener, NdVirtualPayResult result) {
		this.outer = outer;
		this.context = context;
		this.listener = listener;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog,
			int which) {
		NdCommplatformShell.notifyPayResult(context, listener, 
				-18004, 
				result, 0, false);
	}
}

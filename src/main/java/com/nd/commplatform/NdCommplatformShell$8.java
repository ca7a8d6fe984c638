/*
 * Handles the result of the direct virtual-currency deduction started by processPurchase. Success
 * is reported at once. Result code 11 opens a dialog whose exits are NdCommplatformShell$8$1,
 * which goes on to recharge, and $8$2 or $8$3, which report -18004. Any other outcome ends with
 * -18003 and a toast.
 */
package com.nd.commplatform;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.nd.commplatform.entry.NdVirtualPayResult;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.HttpToast;

class NdCommplatformShell$8 extends NdCallbackListener<NdVirtualPayResult> {
	final NdCommplatformShell shell;
	private final Context context;
	private final NdCallbackListener listener;
	private final int payType;

	NdCommplatformShell$8(NdCommplatformShell cshell, Context context, NdCallbackListener listener, int payType) {
		this.shell = cshell;
		this.context = context;
		this.listener = listener;
		this.payType = payType;
	}

	@Override
	public void onResult(int statuscode, final NdVirtualPayResult data) {
		// Success is checked before cancellation, so the success toast still shows for a cancelled
		// listener, though notifyPayResult then skips the callback.
		if (statuscode == 0 && data != null && data.getResultCode() == 0) {
			NdCommplatformShell.notifyPayResult(context, listener, statuscode, data, R.string.nd_pay_success, false);
			return;
		}
		if (listener != null && listener.isCancelled()) {
			return;
		}
		// 结果码11：余额不足，提示去充值
		if (statuscode == 0 && data != null && data.getResultCode() == 11) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(R.string.nd_balance_not_enough_recharge);
			
			builder.setPositiveButton(
					R.string.nd_yes,
					new NdCommplatformShell$8$1(this, listener, payType, context));
			
			builder.setNegativeButton(R.string.nd_cancel, 
					new NdCommplatformShell$8$2(this, context, listener, data));
			
			builder.setOnCancelListener(new NdCommplatformShell$8$3(this, context, listener, data));
			// Outside touches cannot dismiss the dialog, so the two buttons or a cancel are the
			// only exits.
			builder.show().setCanceledOnTouchOutside(false);
		} else {
			// A server message is shown as is, with messageId 0; without one the generic failure
			// tip is toasted instead.
			if (data != null && !TextUtils.isEmpty(data.getMessage())) {
				HttpToast.showText(context, 
						data.getMessage());
				NdCommplatformShell.notifyPayResult(context, listener, 
						-18003, data, 0, false);
			} else {
				NdCommplatformShell.notifyPayResult(context, listener, 
						-18003, data, R.string.nd_pay_failure_tips, false);
			}
		}
	}
}

/*
 * Result callback for the pay request started by startPay. It first restores the confirm view's
 * return button and makes the updateShowCount(false) call matching startPay's true call. On
 * success it stores the new balance, records a successful result for the product and opens the
 * success frame; on failure it records an error result and shows a message dialog. In both cases
 * it then removes listener slot 2, which lets startPay run again.
 */
package com.nd.commplatform.virtual91pay.views;

import android.app.AlertDialog;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.controlcenter.InternalPayProcess;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdVirtualCurrencyBalance;
import com.nd.commplatform.entry.NdVirtualPayResult;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.ND2UITitleUserInfo;
import com.nd.commplatform.util.NDProcessResult;

class PayCallback extends NdCallbackListener<Double> {
	final ND91PayConfirmView outerView;

	PayCallback(ND91PayConfirmView parent) {
		super();
		this.outerView = parent;
	}

	@Override
	public void onResult(int responseCode, Double balance) {
		outerView.returnButtonVisible = true;
		outerView.requestOuterRefresh();

		outerView.updateShowCount(false);
		if (responseCode == 0) {
			NdVirtualCurrencyBalance oldBalance = ND2UITitleUserInfo
					.getInstance().getCurrencyBalance();
			// The balance is written only when both the cached balance object and the reported
			// value are non-null.
			if (oldBalance != null && balance != null)
				oldBalance.setBalance(balance.doubleValue());

			NdVirtualPayResult payResult = new NdVirtualPayResult();
			payResult.setSuccess(true);
			payResult.setResultCode(0);
			payResult.setProductId(outerView.buyInfo.getProductId());
			NDProcessResult.setPayResult(payResult);
			NDProcessResult.putResult(2, 0);
			if (InternalPayProcess.hasPendingPay())
				InternalPayProcess
						.setPendingProcessCode(0);
			// shows the pay success view
			UtilControlView.showControlFrame(1303,
					null);
		} else {
			// Every nonzero code is recorded the same way; only the message differs, with -4003
			// getting its own string.
			NDProcessResult.putResult(2, -18003);
			if (InternalPayProcess.hasPendingPay())
				InternalPayProcess
						.setPendingProcessCode(-2);
			String str;
			if (responseCode == -4003) {
				str = outerView.getContext().getString(
						R.string.nd_pay_reguid_tips);
			} else {
				str = outerView.getContext().getString(
						R.string.nd_pay_failure_tips);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(
					outerView.getContext());
			builder.setMessage(str);

			builder.setPositiveButton(R.string.nd_yes, new PayFailureDismissListener(this));
			AlertDialog alert = builder.show();
			// Touching outside cannot dismiss it; its OK button, whose listener cancels it, closes
			// it.
			alert.setCanceledOnTouchOutside(false);
		}
		outerView.removeListeners(2);
	}
}

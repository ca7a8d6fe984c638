/*
 * Result callback for the pay-password check request: a zero response code continues into
 * startPay, and any other code shows an error toast.
 */
package com.nd.commplatform.virtual91pay.views;

import android.util.Log;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.util.HttpToast;

class CheckPasswordCallback extends NdCallbackListener<Object> {

	final CheckPasswordClickListener parentListener;

	CheckPasswordCallback(CheckPasswordClickListener parent) {
		super();
		this.parentListener = parent;
	}

	@Override
	public void onResult(int responseCode, Object data) {
		// Pairs with the updateShowCount(true) made before the request was sent, on success and
		// failure alike.
		parentListener.outerView.updateShowCount(false);
		Log.d("MainActivity", ";responseCode=" + String.valueOf(responseCode));
		if (responseCode == 0) {
			parentListener.outerView.startPay();
		} else {
			HttpToast.showErrorToast(this, parentListener.outerView.getContext(), responseCode);
		}
	}
}

/*
 * Receives the product details for a purchase. Unless the pay listener was cancelled, it asks the
 * SDK for an order serial and passes NdCommplatformShell$9$1 as the next callback. Missing details
 * end the payment with -24002 and the serial-failure toast.
 */
package com.nd.commplatform;

import android.content.Context;

import com.nd.commplatform.entry.NdBaseProductInfo;
import com.nd.commplatform.entry.NdProductInfo;
import com.nd.commplatform.r.R;

	class NdCommplatformShell$9 extends NdCallbackListener<NdProductInfo> {
	final NdCommplatformShell shell;
	private final NdCallbackListener listener;
	private final NdBaseProductInfo productInfo;
	/**
	 * requestPurchase passes its arguments in this order, so payType holds the purchase count and
	 * flag holds the pay type.
	 */
	private final int payType;
	private final Context context;
	private final int flag;

	NdCommplatformShell$9(NdCommplatformShell cshell, NdCallbackListener listener, NdBaseProductInfo productInfo, int payType, Context context, int flag) {
		this.shell = cshell;
		this.listener = listener;
		this.productInfo = productInfo;
		this.payType = payType;
		this.context = context;
		this.flag = flag;
	}

	@Override
	public void onResult(int statuscode, NdProductInfo data) {
		if (listener != null
				&& listener.isCancelled()) {
			return;
		}
		if (statuscode == 0
				&& data != null) {
			
			NdCommplatformShell$9$1 callback = new NdCommplatformShell$9$1(this, payType, data,
					productInfo, listener, flag, context);

			// The count and the app id stored by init go into the serial request, together with
			// the product id from the caller's product info.
			NdCommplatformSdk.getInstance().reqPurchaseProduct(
					NdCommplatformSdk.getInstance().getAppId(), productInfo.getProductId(), payType, null, context, callback);
		} else {
			NdCommplatformShell.notifyPayResult(
					context,
					listener,
					-24002,
					null, R.string.nd_request_serial_fail, false);
		}
	}
}

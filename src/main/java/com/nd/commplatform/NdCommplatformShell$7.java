/*
 * Takes the virtual-currency balance that pay asked for and caches it in the shared
 * ND2UITitleUserInfo, where NdCommplatformShell$9$1 later reads it to compare against the order
 * cost. It then sends the purchase to processPurchase for a CUSTOM currency or to startPurchase
 * for any other currency. A failed query ends the payment with -24001.
 */
package com.nd.commplatform;

import android.content.Context;

import com.nd.commplatform.entry.NdBaseProductInfo;
import com.nd.commplatform.entry.NdVirtualCurrency.NdVirtualCurrencyType;
import com.nd.commplatform.entry.NdVirtualCurrencyBalance;
import com.nd.commplatform.util.ND2UITitleUserInfo;

class NdCommplatformShell$7 extends NdCallbackListener<NdVirtualCurrencyBalance> {
	final NdCommplatformShell shell;
	private final int payType;
	private final NdCallbackListener listener;
	private final NdBaseProductInfo productInfo;
	private final int quantity;
	private final Context context;

	NdCommplatformShell$7(NdCommplatformShell cshell, final NdCallbackListener listener, int payType, NdBaseProductInfo productInfo, int quantity, Context context) {
		this.shell = cshell;
		this.payType = payType;
		this.listener = listener;
		this.productInfo = productInfo;
		this.quantity = quantity;
		this.context = context;
	}

	@Override
	public void onResult(int statuscode, NdVirtualCurrencyBalance data) {
		// A cancelled pay listener stops the flow before the balance is cached or any purchase
		// starts.
		if (listener != null && listener.isCancelled()) {
			return;
		}
		
		if (statuscode == 0 && data != null) {
			ND2UITitleUserInfo info = ND2UITitleUserInfo.getInstance();
			info.setNeedsRefresh(NdCommplatformSdk.getInstance().isRechargeEnabled());
			info.setCurrencyBalance(data);
			
			if (data.getVirtualCurrency().getCurrencyType() == NdVirtualCurrencyType.CUSTOM) {
				shell.processPurchase(payType, productInfo, quantity, context, listener);
			} else {
				shell.startPurchase(payType, productInfo, quantity, context, listener);
			}
		} else {
			// The failing status code is passed in the messageId slot with isQueryResult true, so
			// notifyPayResult shows an error toast only when that code is positive.
			NdCommplatformShell.notifyPayResult(context, listener, 
					-24001, 
					null, statuscode, true);
		}
	}
}

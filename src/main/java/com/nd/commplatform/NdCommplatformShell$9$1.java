/*
 * Handles the order-serial request made by NdCommplatformShell$9. On success it builds an
 * NdBuyInfo from the product details and the server's order serial. It then compares the total
 * cost with the balance cached by NdCommplatformShell$7 and opens either the pay screen (1302) or
 * the recharge screen (1114). Any other result ends the payment with -24002.
 */
package com.nd.commplatform;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nd.commplatform.activity.SNSControlCenterActivity;
import com.nd.commplatform.controlcenter.InternalPayProcess;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdBaseProductInfo;
import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.entry.NdProductInfo;
import com.nd.commplatform.entry.NdReqPurchaseResultInfo;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.ND2UITitleUserInfo;
import com.nd.commplatform.util.NDProcessResult;

class NdCommplatformShell$9$1 extends NdCallbackListener<NdReqPurchaseResultInfo> {
	final NdCommplatformShell$9 outer;
	/**
	 * Holds the purchase count, not the pay type: requestPurchase passes purchaseCount into this
	 * slot, and flag carries the pay type.
	 */
	private final int payType;
	private final NdProductInfo productInfo;
	private final NdBaseProductInfo baseProductInfo;
	private final NdCallbackListener listener;
	private final int flag;
	private final Context context;

	NdCommplatformShell$9$1(NdCommplatformShell$9 outer, int payType, NdProductInfo productInfo, NdBaseProductInfo baseProductInfo, NdCallbackListener listener, int flag, Context context) {
		this.outer = outer;
		this.payType = payType;
		this.productInfo = productInfo;
		this.baseProductInfo = baseProductInfo;
		this.listener = listener;
		this.flag = flag;
		this.context = context;
	}

	@Override
	public void onResult(int statuscode, NdReqPurchaseResultInfo data) {
		if (statuscode == 0 && data != null
				&& data.getResultCode() == 0 && data.isSuccess()) {
			NdBuyInfo ndBuyInfo = new NdBuyInfo();
			ndBuyInfo.setQuantity(payType);
			ndBuyInfo.setExtraInfo(productInfo.getExtraInfo());
			ndBuyInfo.setProductName(baseProductInfo.getProductId());
			ndBuyInfo.setProductDesc(productInfo.getProductDesc());
			ndBuyInfo.setTotalPrice(productInfo.getTotalPrice());
			ndBuyInfo.setUnitPrice(productInfo.getUnitPrice());
			// The order serial is stored in the productId slot, and the nd_cooOrderSerial extra
			// below reads it back from there.
			ndBuyInfo.setProductId(data.getCooOrderSerial());

			// 余额足够时直接进入支付界面，否则先进入充值界面
			int mode = 1114;
			// Example: a unit price of 5 and a count of 3 cost 15. A cached balance of 20 picks
			// 1302; a balance of 10 keeps 1114 and sets pending code -3.
			boolean enough = ndBuyInfo.getUnitPrice() * payType <= ND2UITitleUserInfo
					.getInstance().getCurrencyBalance().getBalance();
			if (enough) {
				mode = 1302;
			} else {
				InternalPayProcess.setPendingProcessCode(-3);
			}
			// Registers the pay listener with NDProcessResult and stores -18004 under key 2 before
			// either screen opens.
			NDProcessResult.setCallback(listener);
			NDProcessResult
					.putResult(
							2,
							-18004);
			if (flag >= 0) {
				InternalPayProcess
						.startPay(flag, ndBuyInfo);
				UtilControlView.showControlFrame(mode, null);
			} else {
				Intent intent = new Intent(context
						.getApplicationContext(),
						SNSControlCenterActivity.class);
				// Needed because the activity is started from the application context, which is
				// not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(
						"productInfo",
						ndBuyInfo);
				intent.putExtra(
						"nd_cooOrderSerial",
						ndBuyInfo.getProductId());
				intent.putExtra("SNSBalanceNoEnoughView_payAfterRecharge", true);
				UtilControlView.startControlCenter(context,
						intent, -1, mode);
			}
		} else if (data != null
				&& !TextUtils.isEmpty(data.getMessage())) {
			HttpToast.showText(context, data.getMessage());
			NdCommplatformShell.notifyPayResult(context, listener,
					-24002,
					null, 0, false);
		} else {
			NdCommplatformShell.notifyPayResult(
					context,
					listener,
					-24002,
					null, R.string.nd_request_serial_fail, false);
		}
	}
}

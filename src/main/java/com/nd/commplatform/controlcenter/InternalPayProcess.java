/*
 * Keeps one pending purchase in static fields: startPay records the frame id and buy info and sets
 * a boolean extra on the current activity's intent, resumePendingPay pops back to that frame, and
 * reset clears everything.
 */
package com.nd.commplatform.controlcenter;

import com.nd.commplatform.entry.NdBuyInfo;

/**
 * 内购的上下文
 * 
 */
public class InternalPayProcess {

	private static NdBuyInfo pendingBuyInfo = null;
	private static int pendingRequestId = -1;
	private static int pendingProcessCode = -1;

	public static void startPay(int frameViewId, NdBuyInfo buyInfo) {
		UtilControlView.getActivity().getIntent().putExtra("SNSBalanceNoEnoughView_payAfterRecharge", true);
		
		pendingRequestId = frameViewId;
		pendingBuyInfo = buyInfo;
		pendingProcessCode = -1;
	}

	public static NdBuyInfo getPendingBuyInfo() {
		return pendingBuyInfo;
	}

	public static boolean hasPendingPay() {
		// Ids of 0 or below count as no pending pay, so after startPay with frame id 0 nothing can
		// be resumed.
		return pendingRequestId > 0;
	}

	public static void resumePendingPay() {
		if (hasPendingPay()) {
			UtilControlView.popToFrame(pendingRequestId, null);
		}
	}
	
	public static void setPendingProcessCode(int processCode) {
		pendingProcessCode = processCode;
	}

	public static void reset() {
		pendingBuyInfo = null;
		pendingRequestId = -1;
		pendingProcessCode = -1;
	}
}

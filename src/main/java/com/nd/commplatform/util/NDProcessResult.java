/*
 * Holds process-wide static state for a virtual pay flow: an int-keyed map of result values plus
 * one pending callback and pay result. fireCallback passes the pending callback the value stored
 * under the fail key, if there is one, and clears the callback and result in every case.
 * setCallback and putResult must therefore come before fireCallback.
 */
package com.nd.commplatform.util;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.entry.NdVirtualPayResult;

import java.util.HashMap;
import java.util.List;

public final class NDProcessResult {
	public static int flag = 0;
	public static List<String> pendingStrings = null;
	/**
	 * Created lazily by putResult and dropped by clearAll, which is why every reader checks it for
	 * null.
	 */
	private static HashMap<Integer, ProcessResultEntry> results = null;
	
	public static void clearAll() {
		reset();
		if (results != null) {
			results.clear();
			results = null;
		}
	}
	
	public static void removeResult(int key) {
		if (results != null) {
			results.remove(key);
		}
	}
	
	public static void putResult(int key, int value) {
		final Integer tempKey = Integer.valueOf(key);
		if (results == null) {
			results = new HashMap<Integer, ProcessResultEntry>();
		}
		// Replaces any earlier value stored under the same key.
		results.remove(tempKey);
		results.put(key, new ProcessResultEntry(key, value));
	}
	
	public static void discardResult(int key) {
		if (results != null) {
			results.remove(key);
		}
	}
	
	public static boolean hasResult(int key) {
		return results != null && results.get(key) != null ? true : false;
	}
	
	/**
	 * Returns 0 when nothing is stored, the same as a stored 0; hasResult tells the two apart.
	 */
	public static int getResultValue(int key) {
		if (results == null) {
			return 0;
		}
		ProcessResultEntry entry = results.get(key);
		return entry == null ? 0 : entry.value;
	}
	
	public static void reset() {
		callback = null;
		payResult = null;
	}
	public static void setCallback(NdCallbackListener<NdVirtualPayResult> callback) {
		NDProcessResult.callback = callback;
	}
	
	public static void setPayResult(NdVirtualPayResult result) {
		NDProcessResult.payResult = result;
	}
	
	public static void fireCallback() {
		NdCallbackListener<NdVirtualPayResult> callback = NDProcessResult.callback;
		NdVirtualPayResult payResult = NDProcessResult.payResult;
		// Clearing before the call makes each registration fire at most once and lets the callback
		// register a new one without it being wiped. With no fail result stored, the callback is
		// dropped unfired.
		reset();
		if ((callback != null) && hasResult(PAY_STATE_FAIL)) {
			int value = getResultValue(PAY_STATE_FAIL);					
			removeResult(PAY_STATE_FAIL);
			// The stored value becomes the reason argument.
			callback.onResult(value, payResult);
		}
	}
		
	private static final int PAY_STATE_FAIL = 2;
	private static NdCallbackListener<NdVirtualPayResult> callback
		= null;
	private static NdVirtualPayResult payResult = null;

	/** One stored result. */
	static class ProcessResultEntry {
		final int key;
		final int value;

		ProcessResultEntry(int key, int value) {
			this.key = key;
			this.value = value;
		}
	}
}

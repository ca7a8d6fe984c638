/*
 * Pairs a lottery identifier with its result, both kept as plain strings with matching getters and
 * setters and no checks.
 */
package com.nd.commplatform.inner.entry;

public class LotteryResultInfo {
	private String lotteryId;
	private String lotteryResult;
	
	public String getLotteryId() {
		return lotteryId;
	}
	public void setLotteryId(String lotteryId) {
		this.lotteryId = lotteryId;
	}
	public String getLotteryResult() {
		return lotteryResult;
	}
	public void setLotteryResult(String lotteryResult) {
		this.lotteryResult = lotteryResult;
	}
	
}

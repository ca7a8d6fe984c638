package com.nd.commplatform.entry;

public class NdFeeInfoSubscribe {
	private String useLimit;

	public String getUseLimit() {
		return useLimit;
	}
	private String validLimit;

	public String getValidLimit() {
		return validLimit;
	}
	private int authCountPerGoods;

	public void setAuthCountPerGoods(int authCountPerGoods) {
		this.authCountPerGoods = authCountPerGoods;
	}
	private int timeLength;

	public void setTimeLength(int timeLength) {
		this.timeLength = timeLength;
	}
}

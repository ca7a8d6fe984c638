package com.nd.commplatform.entry;

public class NdVirtualPayResult {
	private String message;

	public String getMessage() {
		return message;
	}
	private int resultCode;

	public int getResultCode() {
		return resultCode;
	}
	private String productId;

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	private boolean success;

	public void setSuccess(boolean success) {
		this.success = success;
	}
}

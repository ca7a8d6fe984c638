package com.nd.commplatform.entry;

public class NdReqPurchaseResultInfo {
	private String cooOrderSerial;

	public String getCooOrderSerial() {
		return cooOrderSerial;
	}
	private String message;

	public String getMessage() {
		return message;
	}
	private String resultCode;

	public String getResultCode() {
		return resultCode;
	}
	private boolean success;

	public boolean isSuccess() {
		return success;
	}
}

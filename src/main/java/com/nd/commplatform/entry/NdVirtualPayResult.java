/*
 * A plain holder for a pay outcome; it performs no checks and derives no values.
 */
package com.nd.commplatform.entry;

/** The outcome of paying for a product: its code (0 paid), message and product. */
public class NdVirtualPayResult {
	private int resultCode;
	private String message;
	private String productId;
	/**
	 * Set separately from resultCode: nothing here derives one from the other, so a caller must
	 * set both for them to agree.
	 */
	private boolean success;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}

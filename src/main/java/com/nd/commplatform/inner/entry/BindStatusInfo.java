/*
 * Carries the state of an account binding as two independent flags, success and pending, plus a
 * code and a tip text. The tip is read and written through getTip and setTip, not through
 * bind-prefixed accessors.
 */
package com.nd.commplatform.inner.entry;

/**
 * 绑定账号的状态信息
 */
public class BindStatusInfo {
	private boolean bindSuccess, bindPending;
	private String bindCode;
	private String bindTip;
	
	public String getTip() {
		return bindTip;
	}
	public void setTip(String bindTip) {
		this.bindTip = bindTip;
	}
	public boolean getBindSuccess() {
		return bindSuccess;
	}
	public void setBindSuccess(boolean bindSuccess) {
		this.bindSuccess = bindSuccess;
	}
	public boolean getBindPending() {
		return bindPending;
	}
	public void setBindPending(boolean bindPending) {
		this.bindPending = bindPending;
	}
	public String getBindCode() {
		return bindCode;
	}
	public void setBindCode(String bindCode) {
		this.bindCode = bindCode;
	}
}

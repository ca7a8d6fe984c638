/*
 * Holds the outcome of a bind request as a flag for whether binding happened and an accompanying
 * message string.
 */
package com.nd.commplatform.inner.entry;

public class BindResultInfo {
	private boolean bound;
	private String message;
	
	public boolean getBound() {
		return bound;
	}
	public void setBound(boolean bound) {
		this.bound = bound;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	} 
}

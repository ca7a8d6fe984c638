/*
 * Checked exception for HTTP failures that can carry an HTTP status code.
 */
package com.common.http;

public class HttpException extends Exception {
	/**
	 * Stays -1 when no status is supplied, as with I/O errors, a null response or a bad URL.
	 */
	private int statusCode = -1;
	
	public HttpException(String detailMessage) {
		super(detailMessage);
	}
	
	public HttpException(String detailMessage, int statusCode) {
		super(detailMessage);
		this.statusCode = statusCode;
	}
	
	public HttpException(String detailMessage, Exception e) {
		super(detailMessage, e);
	}
	
	public int getStatusCode() {
		return statusCode;
	}
}

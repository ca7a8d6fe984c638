/*
 * HttpException raised when the response body cannot be read or parsed; it wraps the cause.
 */
package com.common.http;

public class ResponseReadException extends HttpException {
	public ResponseReadException(String detailMessage, Exception e) {
		super(detailMessage, e);
	}

}

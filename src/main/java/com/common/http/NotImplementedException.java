/*
 * HttpException raised by checkStatus for status 501 that keeps the status code.
 */
package com.common.http;

public class NotImplementedException extends HttpException {

	public NotImplementedException(String msg, int statusCode) {
		super(msg, statusCode);
	}
}

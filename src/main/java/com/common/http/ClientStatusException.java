/*
 * HttpException subtype for client-side status errors that carries the HTTP status code.
 */
package com.common.http;

public class ClientStatusException extends HttpException {

	public ClientStatusException(String msg, int statusCode) {
		super(msg, statusCode);
	}
}

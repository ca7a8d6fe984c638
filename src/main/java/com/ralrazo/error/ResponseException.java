/*
 * A checked Throwable for response errors; catch (Exception) does not catch it.
 */
package com.ralrazo.error;

public class ResponseException extends Throwable {

	public ResponseException(String detailMessage) {
		super(detailMessage);
	}

}

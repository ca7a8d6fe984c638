/*
 * A checked Throwable for network errors; catch (Exception) does not catch it.
 */
package com.ralrazo.error;

public class NetworkException extends Throwable {

	public NetworkException(String detailMessage) {
		super(detailMessage);
	}

}

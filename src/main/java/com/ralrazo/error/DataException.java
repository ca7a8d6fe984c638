/*
 * A checked Throwable for data errors; catch (Exception) does not catch it.
 */
package com.ralrazo.error;

public class DataException extends Throwable {

	public DataException(String detailMessage) {
		super(detailMessage);
	}

}

/*
 * A checked Throwable for configuration errors; catch (Exception) does not catch it.
 */
package com.ralrazo.error;

public class ConfigException extends Throwable {

	public ConfigException(String detailMessage) {
		super(detailMessage);
	}

}

/*
 * A checked Exception for bad parameters, created with or without a message.
 */
package com.ralrazo.error;

public class ParamException extends Exception {
	public ParamException() {
		super();
	}
	
	public ParamException(String message){
		super(message);
	}
	
}

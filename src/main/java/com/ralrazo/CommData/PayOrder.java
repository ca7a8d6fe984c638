/*
 * Plain holder for a payment order result; errcode starts at -1.
 */
package com.ralrazo.CommData;

public class PayOrder {
	
	public int errcode = -1;
	public String errmsg;
	public String param;
	public String tradeno;
}

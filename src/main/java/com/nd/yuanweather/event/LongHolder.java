/*
 * Boxes one long value in a public mutable field set at construction.
 */
package com.nd.yuanweather.event;

public class LongHolder{
	public long value = 0;
	
	public LongHolder(long v) {
		value = v;
	}
}

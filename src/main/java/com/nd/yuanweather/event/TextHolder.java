/*
 * Carries one text string; the constructor replaces the empty default.
 */
package com.nd.yuanweather.event;

public class TextHolder {
	public String text = "";

	public TextHolder(String str) {
		text = str;
	}
}

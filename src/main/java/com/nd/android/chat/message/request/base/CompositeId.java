/*
 * Packs first and second into one backtick-joined key and splits such a key back apart; parse
 * changes neither field unless exactly two parts come out.
 */
package com.nd.android.chat.message.request.base;

import android.text.TextUtils;

public class CompositeId {
	String first;
	String second;

	//join to a single String
	public String join() {
		StringBuilder builder = new StringBuilder();
		builder.append(first)
			.append('`')
			.append(second);
		
		return builder.toString();
	}
	
	//separate it to parse
	final void parse(String key) {
		String[] array = TextUtils.split(key, String.valueOf('`'));
		if(array.length == 2) {
			first = array[0];
			second = array[1];
		}
	}
}

/*
 * Receives a smiley id, such as ClipboardFilter sends when it swallows a smiley tag.
 */
package com.nd.android.chat.util;

public interface OnSmileySelectedListener {
	
	public void onSmileySelected(int id);
	
}

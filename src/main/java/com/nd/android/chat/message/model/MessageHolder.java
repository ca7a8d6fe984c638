/*
 * Holds one ChatMessage and reports whether the holder is valid.
 */
package com.nd.android.chat.message.model;

public interface MessageHolder {

	void setMessage(ChatMessage message);

	ChatMessage getMessage();

	boolean isValid();

}

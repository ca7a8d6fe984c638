/*
 * Creates a TextFormatter for a given receiver id.
 */
package com.nd.android.chat.message.model;

public interface FormatterFactory {

	TextFormatter create(int receiverId);

}

/*
 * Hands out a MessageStore instance.
 */
package com.nd.android.chat.message.model;

public interface StoreProvider {
	MessageStore getStore();
}

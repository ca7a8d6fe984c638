package com.nd.android.chat.message.model;

/**
 * Stores, sends, transfers and fixes the state of one ChatMessage (MessageHandler and its kinds).
 */
public interface ChatHandler {
	ChatMessage getMessage();

	void handle(boolean sysMessage);

	boolean upload();

	void send();

	boolean download();

	boolean repost();

	boolean updateSent();

	/** Writes the message's current state to its stored record. */
	boolean refresh();

	boolean updateDelivered();

	void recover();

	void reset();

	boolean isEnabled();

	boolean delete();
}

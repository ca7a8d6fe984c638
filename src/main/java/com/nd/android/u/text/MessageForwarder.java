package com.nd.android.u.text;

import com.nd.android.chat.message.model.ChatMessage;

/**
 * Carries a message's new state (content, text, local file, status) over to the copy of it that a
 * chat list holds, so the row shows the update.
 */
public class MessageForwarder {

	public static void merge(ChatMessage from, ChatMessage to) {
		if (from == to) {
			return;
		}
		to.setSender(from.getExtra());
		to.setBody(from.getTitle());
		to.setTitle(from.getBody());
		// only a state the copy lacks: setStatus tells every list again, and an open chat that holds another copy
		// would carry it back here without end
		if (to.getStatus() != from.getStatus()) {
			to.setStatus(from.getStatus());
		}
	}
}

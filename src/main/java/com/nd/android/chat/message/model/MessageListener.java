/*
 * Receives ListenerRegistry's events: an Android Message, a change, a change with a result code,
 * and a removal.
 */
package com.nd.android.chat.message.model;

import android.os.Message;

public interface MessageListener {

	public void onMessage(Message msg);

	public void onChanged(ChatMessage message);

	public void onChangedWithType(ChatMessage message, int arg1);

	public void onRemoved(ChatMessage message);

}

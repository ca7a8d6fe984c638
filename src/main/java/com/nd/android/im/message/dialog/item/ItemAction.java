/*
 * A chat message action with a label, an applicability test, and an execute that takes only a
 * Context.
 */
package com.nd.android.im.message.dialog.item;

import android.content.Context;

import com.nd.android.chat.message.model.ChatMessage;

public interface ItemAction {

	String getLabel();

	boolean isApplicable(ChatMessage message);

	void execute(Context context);

}

/*
 * Passes each posted ChatMessage to AsyncDispatcher as a change of type 16. Its no-arg Handler
 * constructor binds it to the Looper of the thread that creates VoicePlayer.
 */
package com.nd.android.u.f.player;

import android.os.Handler;
import android.os.Message;

import com.nd.android.chat.message.dispatch.AsyncDispatcher;
import com.nd.android.chat.message.model.ChatMessage;

class PlayerHandler extends Handler {

	PlayerHandler(VoicePlayer player){
		this.player= player;
	}
	
	final VoicePlayer player;
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		ChatMessage message = (ChatMessage) msg.obj;
		AsyncDispatcher.getInstance().notifyChangedWithType(message, 16);
	}
}

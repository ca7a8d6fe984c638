/*
 * Handles the end of a voice clip. It stops the player, reports the message as changed with type
 * 16, and in private chats moves on to the next received, non-group, playable voice message in the
 * list. A sent clip, a group clip, or a list with no later match ends with current cleared.
 */
package com.nd.android.u.f.player;

import com.common.audio.AudioPlayer;
import com.common.audio.PlaybackListener;
import com.nd.android.chat.message.dispatch.AsyncDispatcher;
import com.nd.android.chat.message.model.ChatMessage;

class PlaybackCompletedListener implements PlaybackListener {

	PlaybackCompletedListener(VoicePlayer player){
		this.player= player;
	}
	
	final VoicePlayer player;
	
	@Override
	public void onPlaybackCompleted() {
		if (player.current != null) {
			AudioPlayer.getInstance().stop();
			player.playing = false;
			player.current.setType(3);//播放完毕后停止动画
			if (!player.sending) {
				AsyncDispatcher.getInstance().notifyChangedWithType(player.current, 16);
				if (player.current.isGroup()) {//是群聊
					player.current = null;
					return;
				}
				//是单聊
				int currentPosition = player.items.indexOf(player.current);
				// currentPosition is -1 when current is not in items. Then this test is false
				// unless the list is empty, and the scan below starts at index 0.
				boolean isLastVoice	= currentPosition == player.items.size()-1;
				if (isLastVoice) {//是最后一条语音
					player.current = null;
				}else {//循环播放后面的语音
					int size = player.items.size();
					for (int i = currentPosition + 1; i < size; i++) {
						ChatMessage message = player.items.get(i);
						if (message != null && 
								!message.isSent() && 
								!message.isGroup() && 
								player.isPlayable(message)) {
							// play still sees current set, so it stops the old message and reports
							// it before starting this one.
							player.play(message,player.context);
							message.setFlag(1, true);
							return ;
						}
					}
					player.current = null;
				}
				
			}else {
				// 如果点击的是发出去的声音，该声音播放完毕后，就不再循环播放之后的所有声音
				AsyncDispatcher.getInstance().notifyChangedWithType(player.current, 16);
				player.current = null;
			}
		}
		
	}

}

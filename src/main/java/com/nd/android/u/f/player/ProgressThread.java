/*
 * Background loop that, while a message is current and playing, cycles its type through 0, 1 and 2
 * every 500 ms and sends it to the player's UI handler.
 */
package com.nd.android.u.f.player;

import android.os.Message;

class ProgressThread extends Thread {

	ProgressThread(VoicePlayer player){
		this.player= player;
	}
	
	final VoicePlayer player; 
	
	@Override
	public void run() {
		if (player.current != null) {
			player.current.getLength();
		}
		while (player.current != null && player.playing) {
			// Example: a getLength() of 2 gives 3, which wraps to 0.
			int progess = player.current.getLength() + 1;
			if (progess > 2) {
				progess = 0; 
			}
			player.current.setType( progess);
			Message message = player.uiHandler.obtainMessage();
			message.obj = player.current;
			player.uiHandler.sendMessage(message);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}

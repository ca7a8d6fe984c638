/*
 * Handles clicks on an audio chat item according to its status. Statuses 0, 2, 4 and 7 play the
 * clip through VoicePlayer and set flag 1 on an item not yet read. Status 8 resets the item when
 * the network is connected and otherwise shows a no-network toast. Every other status does
 * nothing.
 */
package com.nd.android.u.commonWidget;

import android.view.View;

import com.common.chat.ConnectionManager;
import com.nd.android.u.chat.R;
import com.nd.android.u.f.player.VoicePlayer;
import com.nd.android.chat.util.ToastUtils;

class AudioItemClickListener implements View.OnClickListener{
	final ChatListItemView_Audio_Common view ; 
	AudioItemClickListener(ChatListItemView_Audio_Common view){
		this.view = view ; 
	}
	@Override
	public void onClick(View v) {
		switch(view.item.getStatus()){
			case 0 :
			case 2:
			case 4:
			case 7: {
				VoicePlayer.getInstance().play(view.item, view.context);
				if(!view.item.isRead()){
					view.item.setFlag(1,true);
				}
				break ;
			}
			case 8 : {
				if(ConnectionManager.getInstance().isNetworkConnected()){
					view.item.reset();
				}else{
					ToastUtils.showToastByResId(view.context, R.string.net_warn_no_network);
				}
				break ;
			}
			default:
				break ;
		}
	}
	
}

package com.nd.android.u.commonWidget;

import android.view.MotionEvent;
import android.view.View;

class ChatListItemView_Text_Common$2
  implements View.OnTouchListener
{
  final ChatListItemView_Text_Common itemView;

  ChatListItemView_Text_Common$2(ChatListItemView_Text_Common itemView){
        this.itemView = itemView;
  }

  public boolean onTouch(View paramView, MotionEvent paramMotionEvent){
        // 0 is ACTION_DOWN, while 1 and 3 are ACTION_UP and ACTION_CANCEL, so the pressed state
        // follows the finger. Returning false lets the movement method still receive the event.
        switch(paramMotionEvent.getAction()){
        	case 0:
	        	this.itemView.setPressed(true);
	                break;
                case 1:
                case 3:
                        this.itemView.setPressed(false);
                        break;
                default:
                        break;
          }
          return false;
  }
}

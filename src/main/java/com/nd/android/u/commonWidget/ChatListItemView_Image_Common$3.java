package com.nd.android.u.commonWidget;

import android.os.Handler;
import android.os.Message;

class ChatListItemView_Image_Common$3 extends Handler
{
  final ChatListItemView_Image_Common itemView;

  ChatListItemView_Image_Common$3(ChatListItemView_Image_Common itemView)
  {
    super();
    this.itemView = itemView;
  }

  /**
   * Only the default handling runs, so messages sent here have no effect.
   */
  public void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
  }
}

package com.nd.android.u.commonWidget;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ChatListItemView_Image_Common$2 extends Handler
{
  final ChatListItemView_Image_Common itemView;

  ChatListItemView_Image_Common$2(ChatListItemView_Image_Common itemView){
        super();
        this.itemView = itemView;
  }

  /**
   * what 1 selects the plain image. Every other what is treated as a gif and needs a "path" string
   * in the data bundle and a Drawable in obj.
   */
  public void handleMessage(Message paramMessage){
        super.handleMessage(paramMessage);
        if(paramMessage.what == 1){
                this.itemView.setGifMode(false);
        }else{
                Bundle localBundle = paramMessage.getData();
                this.itemView.setGifMode(true);
                this.itemView.scaleImageView(this.itemView.gifView, localBundle.getString("path"));
                this.itemView.gifView.setBackgroundDrawable((Drawable)paramMessage.obj);
        }
   
  }
}

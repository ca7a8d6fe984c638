package com.nd.android.u.commonWidget;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.d.a.b.a.b_2;
import com.d.a.b.a.e;
import com.d.a.b.f;
import com.nd.android.chat.message.LoginUser;
import com.nd.android.chat.util.FileLogger;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Never touches views directly. Outcomes are posted to the view's showImageHandler.
 */
class ChatListItemView_Image_Common$1
  implements e
{
  final ChatListItemView_Image_Common itemView;

  ChatListItemView_Image_Common$1(ChatListItemView_Image_Common itemView)
  {
        this.itemView = itemView;
  }

  /**
   * Failure and cancellation are only logged, so the start icon and placeholder stay as
   * startGifDownload left them.
   */
  public void a(String paramString, View paramView, b_2 paramFailReason)
  {
        FileLogger.error("CHAT", "onLoadingFailed:" + paramString);
  }

  public void a(String paramString, View paramView){
        FileLogger.error("CHAT", "onLoadingCancelled:" + paramString);
  }

  public void b(String paramString, View paramView){
       
  }

  /**
   * The bitmap argument is not used. The path looked up for the URL is probed as a gif: a gif
   * posts what 0 with the path in the bundle and the drawable as obj, and anything else posts what
   * 1. An empty path is only logged and the views stay unchanged.
   */
  public void a(String paramString, View paramView, Bitmap paramBitmap){
        String str = f.a().c(LoginUser.INSTANCE.imageOptions, paramString);
        if(!TextUtils.isEmpty(str)){
        	GifDrawable gifDrawable = this.itemView.loadGifDrawable(str);
	        if(gifDrawable != null){
	           	Message localMessage = this.itemView.showImageHandler.obtainMessage(0);
	           	Bundle localBundle = new Bundle();
	           	localBundle.putString("path", str);
	           	localMessage.setData(localBundle);
	           	localMessage.obj = gifDrawable;
	           	this.itemView.showImageHandler.sendMessage(localMessage);
	        }else{
	           	Message localMessage = this.itemView.showImageHandler.obtainMessage(1);
	           	localMessage.obj = paramString;
	           	this.itemView.showImageHandler.sendMessage(localMessage);
	        }
        }else{
        	FileLogger.error("CHAT", "onLoadingComplete and path is null:" + paramString);
        }
  }

  public void a(long paramLong1, long paramLong2){
        
  }
}

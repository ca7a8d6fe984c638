package com.nd.android.u.commonWidget;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nd.android.chat.util.HeadImageLoader;
import com.nd.android.chat.message.LoginUser;
import com.nd.android.chat.util.FileLogger;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Never touches views directly. Outcomes are posted to the view's showImageHandler.
 */
class ChatListItemView_Image_Common$1
  implements ImageLoadingListener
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
  public void onLoadingFailed(String paramString, View paramView, FailReason paramFailReason)
  {
        FileLogger.error("CHAT", "onLoadingFailed:" + paramString);
  }

  public void onLoadingCancelled(String paramString, View paramView){
        FileLogger.error("CHAT", "onLoadingCancelled:" + paramString);
  }

  public void onLoadingStarted(String paramString, View paramView){
       
  }

  /**
   * The bitmap argument is not used. The path looked up for the URL is probed as a gif: a gif
   * posts what 0 with the path in the bundle and the drawable as obj, and anything else posts what
   * 1. An empty path is only logged and the views stay unchanged.
   */
  public void onLoadingComplete(String paramString, View paramView, Bitmap paramBitmap){
        String str = HeadImageLoader.cachedPath(paramString);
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

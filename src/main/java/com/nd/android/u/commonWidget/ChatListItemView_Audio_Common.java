/*
 * Shows one audio chat message as a bubble whose width grows with the clip's length, and handles
 * taps and long presses. setMessage stores the message, tags the animation view with it, installs
 * the listeners, sizes the bubble, and then uses the chat type to check whether the audio is
 * missing. init is empty here. Subclasses must set animImage, bubbleLayout and the three width
 * fields there, because the constructors call init and setMessage then uses these fields directly.
 */
package com.nd.android.u.commonWidget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.nd.android.u.chat.ui.widge.AnimImageView;
import com.nd.android.chat.message.dispatch.AsyncDispatcher;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageHolder;
import com.nd.android.chat.util.FileLogger;
import android.view.View;
import com.nd.android.im.message.dialog.item.ItemActionDialog;

public class ChatListItemView_Audio_Common extends LinearLayout implements MessageHolder
{
    
    protected Context context;


    protected ChatMessage item;
    
    
    protected AnimImageView animImage;
    protected LinearLayout bubbleLayout;
    // 语音长度的宽度，起始宽度为最小宽度， 以后每秒加象素大小
    protected int minWidth;
    /**
     * Upper bound on the bubble width, whatever the clip length.
     */
    protected int maxWidth;
    /**
     * Pixels added to minWidth for each second of audio.
     */
    protected double pixelsPerSecond;
    
	public ChatListItemView_Audio_Common(Context context)
	{
		super(context);
		init(context);
	}
	
	public ChatListItemView_Audio_Common(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	protected void init(Context c)
	{
		
	}
	
	
	/**
	 * Created once per view and reused for every message bound to it.
	 */
	private OnLongClickListener longClickListener = new LongClickDialogListener(this);
	/**
	 * 绑定一个新的Chat Message
	 * 
	 * @param chatmessage
	 */
	@Override
	public void setMessage(ChatMessage chatmessage)
	{
		this.item = chatmessage;
		animImage.setOutgoing(chatmessage.isGroup());
		animImage.setTag(chatmessage);
		// A new click listener is made on each bind, wrapping this view.
		setOnClickListener(new AudioItemClickListener(this));
		setOnLongClickListener(longClickListener);

		// 根据音频的长度，修改音频条的长度
        int len = chatmessage.getCount();
        // updateBubbleWidth turns counts above 1000 into whole seconds before it sizes the bubble.
        updateBubbleWidth(len);

        final int msgType = chatmessage.getChatType();
        
        animImage.setFrame(chatmessage.getLength());
        
        // For chat type 7 with missing audio, the dispatcher is notified with type 8. Types 0 and
        // -1 only call item.isEnabled().
        switch (msgType) {
        case 0:
        	if(isAudioInvalid(chatmessage.getBody())){
        		FileLogger.debug("debug", "invalid audio file,set fail");
        		item.isEnabled();
        	}
        	break;
        case 7:
        	if((isAudioInvalid(chatmessage.getBody()))){
        		FileLogger.debug("debug", "invalid audio file,set fail");
        		AsyncDispatcher.getInstance().notifyChangedWithType(item, 8);
        	}
        	break;
        case -1:
        	item.isEnabled();
        	break;
        default:
        	break;
        }
	}
	
	/**
	 * Reports invalid when the path is empty or the count is 0 or less. For valid audio it resizes
	 * the bubble again with the same count.
	 */
	private boolean isAudioInvalid(String path){
		boolean isInvalid = true;
		if(!TextUtils.isEmpty(path)){
	        int len = item.getCount();
	        if(len > 0){
	            updateBubbleWidth(len);
	            isInvalid = false;
	        }
		}
        return isInvalid;
	}
	/**
	 * Example: len 4500 becomes ceil(4.5) = 5. With minWidth 100, pixelsPerSecond 10 and maxWidth
	 * 300, the width is min(100 + 50, 300) = 150. Values up to 1000 are used unchanged.
	 */
	private void updateBubbleWidth(int len){
        if(len > 1000){
            len = (int) Math.ceil(len / 1000f);
        }
        //气泡的宽度计算：（最小宽度 + 每秒增加值*时间 < 最大宽度 ？ 最小宽度 + 每秒增加值*时间 : 最大宽度）
        LinearLayout.LayoutParams bubbleLineParams = (LinearLayout.LayoutParams) bubbleLayout.getLayoutParams();
        // The cast drops any fraction before the result is capped at maxWidth.
        bubbleLineParams.width = Math.min((int) (minWidth + pixelsPerSecond * len), maxWidth);
        bubbleLayout.setLayoutParams(bubbleLineParams);
	}
	/**
	 * 获取当前的ChatMessage
	 * 
	 * @return
	 */
	@Override
	public ChatMessage getMessage()
	{
		return item;
	}
	
	/**
	 * 判断Item是否显示
	 * 
	 * @return
	 */
	@Override
	public boolean isValid()
	{
		return true;
	}

	/**
	 * Static nested listener that holds the row explicitly and opens the dialog with the row's
	 * context and current message.
	 */
	static class LongClickDialogListener
	  implements View.OnLongClickListener
	{
	  final ChatListItemView_Audio_Common itemView;

	  LongClickDialogListener(ChatListItemView_Audio_Common itemView){
	    this.itemView = itemView;
	  }

	  /**
	   * Returns true, so the long press is reported as consumed. The text row's listener returns
	   * true as well.
	   */
	  public boolean onLongClick(View view){
	    ItemActionDialog.getInstance().showDialog(this.itemView.context, this.itemView.item);
	    return true;
	  }
	}
}

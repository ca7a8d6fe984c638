/*
 * Overrides PersonChatFactory.createView so that one reserved sender id gets a TipsView, while
 * every other message, together with its showRead flag, is passed to the parent's view.
 */
package com.nd.yuanweather.im.factory;

import android.content.Context;

import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageHolder;
import com.nd.android.u.ui.factory.PersonChatFactory;
import com.nd.yuanweather.im.view.TipsView;

/**
 * Class Name: TipsViewFactory
 * 发送者为 10000 的消息使用提示视图显示
 */
public class TipsViewFactory extends PersonChatFactory{

	@Override
	public MessageHolder createView(Context context,
			ChatMessage message, boolean showRead) {
		if(message.getSenderId()==10000){
			return new TipsView(context);
		}else{
			return super.createView(context, message, showRead);
		}
		
	}

}

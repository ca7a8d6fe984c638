/*
 * Handles file messages: for two fixed sender ids, the message counts as a repeat when the DAO's
 * updateFlag call with value 2 returns true. All other messages go through the base duplicate
 * check.
 */
package com.nd.android.chat.message.request;

import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.util.FileLogger;

/**
 * 文件类消息，群共享文件已存在时视为重复消息
 */
public class FileMessageHandler extends MessageHandler {

	public FileMessageHandler(ChatMessage msg) {
		super(msg);
	}

	@Override
	protected boolean isRepeatMessage() {
		int pid = message.getSenderId();
		//如果是群共享文件
		if((pid == 80
			|| pid == 20481)
			&& dbOperator.updateFlag(message.getRecord(), 2)) {
		  FileLogger.error("CHAT", "group share file exist:" + message.getNote());
			return true;
		}
		//否则按默认处理
		return super.isRepeatMessage();
	}
}

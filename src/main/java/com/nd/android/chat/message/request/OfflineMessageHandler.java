/*
 * MessageHandler variant whose recover repairs stored offline messages in bulk. It uses a blank
 * message from the service-key builder, not this message's key or direction.
 */
package com.nd.android.chat.message.request;

import android.database.Cursor;

import com.nd.android.chat.message.factory.MessageBuilderRegistry;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.DbRecord;

public class OfflineMessageHandler extends MessageHandler {

  public OfflineMessageHandler(ChatMessage msg) {
    super(msg);
  }

  /**
   * 从数据库中提取出消息，修正状态
   */
  public void recover() {
		// No tag is set. The method returns early when isFailed is false or the cursor is null;
		// otherwise each row is read into the template and reset, and isSaved runs once after the
		// cursor closes.
		ChatMessage test = MessageBuilderRegistry.INSTANCE.createByServiceKey("0", 0);
		DbRecord cv = test.getRecord();
		if(!dbOperator.isFailed(cv)) {
		  return;
		}
		Cursor c = dbOperator.queryAll(cv);
		if(c == null) {
		  return;
		}
		while(c.moveToNext()) {
			cv.readCursor(c);
			test.getHolder().reset();
		}
		c.close();
		dbOperator.isSaved(cv);
  }
}

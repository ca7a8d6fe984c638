/*
 * MessageHandler variant that repairs stored messages of one direction in bulk. After a successful
 * delivered update, it also drops a per-user preference entry keyed by the message's primary key.
 */
package com.nd.android.chat.message.request;

import android.database.Cursor;

import com.nd.android.cache.DownloadRegistry;
import com.nd.android.u.cloud.prefs.PreferenceHelper;
import com.nd.android.chat.message.factory.MessageBuilderRegistry;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.DbRecord;

import ims.IMSdkEntry;

public class CloudMessageHandler extends MessageHandler {

  public CloudMessageHandler(ChatMessage msg) {
    super(msg);
  }

  /**
   * 从数据库中提取出消息，修正状态
   */
  public void recover() {
    // A blank message of the same direction, tagged with this message's key, serves as the query
    // template. Nothing happens unless the DAO reports its record as failed or when the cursor is
    // null. Each row is read into the template and reset through its holder, and isSaved runs once
    // after the cursor closes.
    int t = message.getDirection();
		ChatMessage test = MessageBuilderRegistry.INSTANCE.create(t, "0", 0);
		test.setTag(message.getPrimaryKey());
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

  public boolean updateDelivered() {
    boolean ret = super.updateDelivered();
    if(ret) {
      Object key = message.getPrimaryKey();
      // Only a String[] key with at least two elements builds the name uid-first-second, e.g. uid
      // 42 and key {"7","9"} give "42-7-9"; other key types leave the preferences untouched.
      if(key instanceof String[]) {
        String[] data = (String[])key;
        String pref_key = DownloadRegistry.INSTANCE.session.getUid()
            + "-"
            + data[0]
            + "-"
            + data[1];
        PreferenceHelper.getInstance(IMSdkEntry.INSTANCE.context).remove(pref_key);
      }
      ret = true;
    } else {
      ret = false;
    }
    return ret;
  }
}

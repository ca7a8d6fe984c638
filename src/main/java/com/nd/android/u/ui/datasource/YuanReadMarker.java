/*
 * Rebuilds the records of a message linked to the handled chat message when their stored state is
 * reported as failed.
 */
package com.nd.android.u.ui.datasource;

import android.database.Cursor;

import com.nd.android.chat.message.request.CloudMessageHandler;
import com.nd.android.chat.message.factory.AppMessageFactory;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.DbRecord;

public class YuanReadMarker extends CloudMessageHandler {
    public YuanReadMarker(ChatMessage chatMessage) {
        super(chatMessage);
    }

    @Override
    public void recover() {
        // The linked message is tagged with the handled message's primary key, and that key ties
        // its record to the original.
        final ChatMessage yuanMsg = AppMessageFactory.INSTANCE.createAppMessage(8001, "YUANSM");
        yuanMsg.setTag(message.getPrimaryKey());
        final DbRecord dbRecord = yuanMsg.getRecord();
        // Recovery runs only when the operator reports this record as failed; otherwise nothing is
        // read.
        if (dbOperator.isFailed(dbRecord)) {
            Cursor queryData = dbOperator.queryAll((dbRecord));
            if (queryData != null) {
                // Each row is read into the same record, and the holder is refreshed after every
                // row.
                while (queryData.moveToNext()) {
                    dbRecord.readCursor(queryData);
                    yuanMsg.getHolder().refresh();
                }
                queryData.close();
                // Runs only after a non-null cursor was read through and closed.
                dbOperator.isSaved(dbRecord);
            }
        }
    }
}

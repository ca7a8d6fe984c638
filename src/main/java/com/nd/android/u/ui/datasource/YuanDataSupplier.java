package com.nd.android.u.ui.datasource;

import android.database.Cursor;

import com.nd.android.u.apprecord.manager.AppRecordManager;
import com.nd.android.chat.message.request.base.RecentContact;
import com.nd.android.u.f.event.GroupEventLogger;
import com.nd.android.chat.message.factory.AppMessageFactory;
import com.nd.android.chat.message.factory.MessageBuilderRegistry;
import com.nd.android.chat.message.factory.SessionRecordRegistry;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageDao;
import com.nd.android.chat.message.sync.RecentContactList;
import com.nd.android.u.f.session.MessageSession;
import com.nd.android.chat.config.cache.DaoManager;
import com.nd.android.chat.util.FileLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Message session that merges the local chat with one target and the 8001 "YUANSM" app messages
 * for the same target.
 */
public class YuanDataSupplier extends MessageSession {
    protected long yuanType;
    protected String yuanTag;

    protected long targetId;
    protected MessageDao yuanSource;
    protected MessageDao localSource;
    protected ChatMessage yuanQuery;
    protected ChatMessage localQuery;

    RecentContact yuanState;
    RecentContact localState;

    ArrayList<ChatMessage> mergedMessages = new ArrayList<ChatMessage>();

    public YuanDataSupplier(long targetId, int sessionType, String yuanTag) {
        super();
        sessionId = targetId;
        this.targetId = targetId;
        localSource = DaoManager.getInstance().getDao(0);
        localQuery = MessageBuilderRegistry.INSTANCE.createDefault();
        localQuery.setReceiverId(targetId);
        localQuery.setGroupId(AppRecordManager.getInstance().getCurrentUid());
        localQuery.getHolder().recover();
        // Records 0 and 3 are the recent-contact states of the local and app sources. getSize sums
        // their unread counts and clear marks both as read.
        localState = SessionRecordRegistry.INSTANCE.findRecord(0);
        localState.setExtraId(String.valueOf(targetId));

        FileLogger.debug("xxxxxx", "YuanDataSupplier getData");

        if ("YUANSM" != null) {
            this.yuanType = 8001;
            this.yuanTag = "YUANSM";
            this.yuanSource = DaoManager.getInstance().getDao(3);// 指定取第三方消息soure
            this.yuanQuery = AppMessageFactory.INSTANCE.createAppMessage((int) yuanType, this.yuanTag);
            this.yuanQuery.setGroupId(targetId);
            yuanQuery.getHolder().recover();
            yuanState = SessionRecordRegistry.INSTANCE.findRecord(3);
            yuanState.setExtraId(String.valueOf(yuanType));
            yuanState.setTag(this.yuanTag);
            // Building the supplier marks both sources read whenever they hold unread messages.
            clear();
        }
    }

    @Override
    protected RecentContact buildRecord() {
        return null;
    }

    @Override
    public ChatMessage createMessage() {
        return MessageBuilderRegistry.INSTANCE.createDefault();
    }

    @Override
    public List<ChatMessage> listPage(long lastId, int pageSize) {
        List<ChatMessage> yuanMessages = new ArrayList<ChatMessage>();
        List<ChatMessage> generalMessages = new ArrayList<ChatMessage>();

        yuanMessages.clear();
        generalMessages.clear();

        mergedMessages.clear();

        // Both sources are paged with the same lastId and pageSize, so one call can read up to
        // twice pageSize rows before the merge.
        Cursor messageCursor = this.localSource.queryPage(this.localQuery.getRecord(), lastId, pageSize);
        Cursor messageYanCursor = this.yuanSource.queryPage(this.yuanQuery.getRecord(), lastId, pageSize);

        if (messageCursor != null || messageYanCursor != null) {
            if (messageCursor != null) {
                while (messageCursor.moveToNext()) {
                    ChatMessage msg = MessageBuilderRegistry.INSTANCE.createDefault();
                    msg.getRecord().readCursor(messageCursor);
                    generalMessages.add(msg);
                }
            }

            if (messageYanCursor != null) {
                while (messageYanCursor.moveToNext()) {
                    ChatMessage msg = AppMessageFactory.INSTANCE.createAppMessage((int) this.yuanType, this.yuanTag);
                    msg.getRecord().readCursor(messageYanCursor);
                    yuanMessages.add(msg);
                }
            }

            if (messageCursor != null) {
                messageCursor.close();
            }

            if (messageYanCursor != null) {
                messageYanCursor.close();
            }

            if (generalMessages.size() == 0 && yuanMessages.size() != 0) {

                mergedMessages.addAll(yuanMessages);
            }

            if (generalMessages.size() != 0 && yuanMessages.size() == 0) {

                mergedMessages.addAll(generalMessages);
            }

            // 按id从大到小合并两路消息，最多取10条后再接上剩余部分
            if (generalMessages.size() != 0 && yuanMessages.size() != 0) {
                // The larger id is taken first. For example, general ids 9,5 and app ids 7,3 merge
                // to 9,7,5,3.
                int totalQuantity = generalMessages.size() + yuanMessages.size();

                int ptrYuan = 0;
                int ptrNormal = 0;

                for (int i = 0; i < totalQuantity; ++i) {
                    // On equal ids the general message goes first.
                    if (generalMessages.get(ptrNormal).getId() < yuanMessages.get(ptrYuan).getId()) {
                        mergedMessages.add(yuanMessages.get(ptrYuan));
                        ++ptrYuan;
                    }
                    else {
                        mergedMessages.add(generalMessages.get(ptrNormal));
                        ++ptrNormal;
                    }

                    // Once 10 items have been taken the loop ends and neither remainder is added.
                    // Remainders are appended only when one list runs out before that.
                    if (i + 1 == 10) {
                        break;
                    }

                    if (ptrNormal == generalMessages.size()) {
                        for (int l = ptrYuan; l < yuanMessages.size(); ++l) {
                            mergedMessages.add(yuanMessages.get(l));
                        }
                        break;
                    }

                    if (ptrYuan == yuanMessages.size()) {
                        for (int l = ptrNormal; l < generalMessages.size(); ++l) {
                            mergedMessages.add(generalMessages.get(l));
                        }
                        break;
                    }
                }
            }

            // After reversing, the page is in ascending id order, so index 0 holds the oldest id,
            // which getLastTime returns.
            Collections.reverse(mergedMessages);
            this.lastMsgId = mergedMessages.get(0).getId();

            long offset = 0L;
            for (int i = 0; i < mergedMessages.size(); i++) {
                ChatMessage msg = mergedMessages.get(i);
                // Each time offset is derived from the previous message's in display order, and
                // only the newest message is marked selected.
                offset = msg.getTimeOffset(offset);
                msg.setEnabled(i == mergedMessages.size() - 1);
            }
            return mergedMessages;
        }
        else {
            // With no cursor from either source an empty list is returned and lastMsgId keeps its
            // previous value.
            return generalMessages;
        }
    }

    @Override
    public int getCount() {
        // Each DAO is given the combined unread total from getSize, not its own count.
        return this.yuanSource.countByStatus(this.yuanQuery.getRecord(), getSize()) + this.localSource.countByStatus(this.localQuery.getRecord(), getSize());
    }

    @Override
    public int getSize() {
        int size = 0;

        // If only one state exists, its unread count alone is returned. If neither exists, the
        // result is 0.
        if (this.localState == null || this.yuanState == null) {
            if (this.localState != null && this.yuanState == null) {
                RecentContact unreadInfo = RecentContactList.INSTANCE.findItem(localState);
                if (unreadInfo != null){
                    size = unreadInfo.getUnreadCount();
                }else{
                    size = 0;
                }
            }

            if (localState == null && yuanState != null) {
                RecentContact unreadInfo = RecentContactList.INSTANCE.findItem(yuanState);
                if (unreadInfo != null){
                    size = unreadInfo.getUnreadCount();
                }else{
                    size = 0;
                }
            }
            return size;
        }

        // With both states present their counts are summed, and a state absent from
        // RecentContactList adds nothing.
        RecentContact unreadInfo = RecentContactList.INSTANCE.findItem(localState);
        if (unreadInfo != null) {
            size += unreadInfo.getUnreadCount();
        }

        unreadInfo = RecentContactList.INSTANCE.findItem(yuanState);
        if (unreadInfo != null) {
            size += unreadInfo.getUnreadCount();
        }

        return size;
    }

    @Override
    public long getLastTime() {
        // Returns the id of the oldest message on the last page, not a timestamp.
        return this.lastMsgId;
    }

    @Override
    public void clear() {
        if (getSize() > 0) {
            RecentContactList.INSTANCE.markRead(localState);
            RecentContactList.INSTANCE.markRead(yuanState);
            EventBus.getDefault().post(new GroupEventLogger());
        }
    }

    @Override
    public boolean contains(Object obj) {
        // Null never matches. Otherwise a match on either query's tag is enough.
        return (obj == null) ? false : (yuanQuery.matchesTag(obj) || localQuery.matchesTag(obj));
    }
}

/*
 * Models a group file message: it posts a notification for it, keeps its group's recent-contact
 * entry in step, maps itself to and from database rows, and reacts to upload and download
 * callbacks. Progress callbacks write a percentage string into progress and notify listeners with
 * type 9. Completion and failure callbacks remove the pending HTTP request filed under groupId and
 * set a status. The download and failure states set here (6 while downloading, 4 and 8 on failure)
 * are later folded by syncReadRecord into 1 and 2 for the contact record.
 */
package com.nd.android.chat.message.erp;

import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.common.smiley.Smileyhelper;
import com.nd.android.u.chat.R;
import com.nd.android.u.cloud.bean.ContentType;
import com.nd.android.chat.config.cache.DaoManager;
import com.nd.android.chat.message.ChatConfig;
import com.nd.android.chat.message.HttpRequestManager;
import com.nd.android.chat.message.dispatch.AsyncDispatcher;
import com.nd.android.chat.message.request.FileMessageHandler;
import com.nd.android.chat.message.request.MessageInfo;
import com.nd.android.chat.message.request.base.GroupContact;
import com.nd.android.chat.message.request.base.RecentContact;
import com.nd.android.chat.message.model.ChatHandler;
import com.nd.android.u.f.player.NotificationHelper;
import com.nd.android.chat.message.sync.RecentContactList;
import com.nd.android.chat.message.factory.SessionRecordRegistry;
import com.nd.android.cache.DownloadRegistry;
import com.nd.android.chat.util.ActivityUtils;
import com.nd.android.chat.util.FileLogger;

import ims.IMSdkEntry;

import java.text.DecimalFormat;

/**
 * 群文件
 */

public class GroupFileMessage extends BaseMessage {
    /** 语音的json数据 **/
    public String voiceJson = null;

    /**
     * 构造函数
     * 
     * @param gid
     *            设置此消息的所属会话ID
     * @param grouptype
     *            群类型
     */
    public GroupFileMessage(String gid, int grouptype) {
        super();
        this.groupId = gid;
        this.groupType = grouptype;
        // messageType must be set before the next line, because getDao picks the send channel by
        // this value.
        this.messageType = 1;
        this.sendChannel = DaoManager.getInstance().getDao(this.messageType);
        transferring = true;
    }

    @Override
    public void clearState() {
        // No notification is built when the chat screen is on top and the configured user id
        // equals the numeric group id; a non-numeric groupId parses to -1 and so never matches a
        // real id.
        if (ActivityUtils.isTopActivity(getActivityClass()) && ChatConfig.getInstance().userId == (parseId(groupId))) {
            return;
        }
        // 下面生成通知
        Context context = IMSdkEntry.INSTANCE.context;
        Intent intent = new Intent();
        String title = ""; 
        String ticker;
        //会话名字
        long generalId = parseId(groupId);
        // For the getLimit group type the numeric id is looked up through the session instead of
        // parsed, and that id is used for both the name lookup and the extras.
        if (groupType == ContentType.getLimit()) {
            generalId = DownloadRegistry.INSTANCE.session.getGroupUid(groupId);
        }
        String name = DownloadRegistry.INSTANCE.session.getGroupName(groupType, generalId);

        // A group type matching none of these branches leaves the title as the empty string.
        if (groupType == ContentType.getVersion()) {
            title = context.getString(R.string.notify_group, name);
        } else if (groupType == ContentType.getBufferSize()) {
            title = context.getString(R.string.notify_discussion, name);
        } else if (groupType == ContentType.getTimeout()) {
            title = context.getString(R.string.notify_group, name);
        } else if (groupType == ContentType.getLimit()) {
            title = context.getString(R.string.notify_broadcast);
        }
        ticker = Smileyhelper.getInstance().toTipText(this.body, 0);
        int unreadCount = RecentContactList.INSTANCE.getUnreadCount();
        String content = IMSdkEntry.INSTANCE.context.getString(R.string.notify_remain, unreadCount);

        intent.setClass(context, getActivityClass());
        Bundle extra = new Bundle();
        // The same id goes in under both "gid" and "generalid", so a reader of either key finds
        // it.
        extra.putLong("gid", generalId);
        extra.putLong("generalid", generalId);
        extra.putInt("grouptype", groupType);
        extra.putInt("MESSAGE_TYPE", messageType);
        extra.putString("name", name);
        intent.putExtras(extra);
        Notification n = NotificationHelper.getInstance().createNotification(notifyEnabled, title, content,
                ticker, intent);
        NotificationHelper.getInstance().scheduleNotification(n, this, false, true, extra);
    }

    @Override
    public boolean isRead() {
        // When body is still null the serializer fills this message from its stored form; the
        // method returns false whether or not that happens.
        if (body == null) {
            DownloadRegistry.INSTANCE.recordSerializer.deserialize(this);
        }
        return false;
    }

    @Override
    public void setPages(int pages) {
        switch (pages) {
        // 更新会话列表
        case 0:
            sendMessage();
            break;
        // 更新消息数量
        case 1:
            RecentContactList.INSTANCE.setItemCount(generateId, state);
            break;
        // 同步已读信息
        case 2:
            syncReadRecord();
            break;
        // 删除会话
        case 3:
            GroupContact deleted = new GroupContact();
            deleted.setExtraId(groupId);
            deleted.setSubType(groupType);
            RecentContactList.INSTANCE.removeItem(deleted);
            break;

        default:
            break;
        }
    }

    /**
     * 同步读取会话记录
     */
    private void syncReadRecord() {
        GroupContact record = new GroupContact();
        record.setExtraId(groupId);
        record.setSubType(groupType);
        // The fresh message is passed to isSent; when that reports true, the record is filled from
        // this message's fields, otherwise the group's entry is dropped from the list.
        GroupFileMessage message = new GroupFileMessage(groupId, groupType);
        boolean isStored = sendChannel.isSent(message);
        if (isStored) {
            record.setLastMsg(message.body);
            record.setTime(message.createDate * 1000L);
            record.setLastMsgType(message.messageContentType);
            record.setLastMsgId(message.generateId);
            // 规范状态
            int tmp = message.state;
            // Folds detailed states into two values, for example 6 (downloading) becomes 1 and 8
            // (download failed) becomes 2; any other state is kept as is.
            switch (message.state) {
            case 3:
            case 6:
                tmp = 1;
                break;
            case 4:
            case 8:
                tmp = 2;
                break;
            default:
                break;
            }
            record.setLastState(tmp);
            // The list entry is only replaced when the filled record passes its own validity
            // check.
            if (record.isValid()) {
                RecentContactList.INSTANCE.replaceItem(record);
            }
        }
        else {
            RecentContactList.INSTANCE.removeItem(record);
        }
    }

    /**
     * 更新会话列表
     */
    private void sendMessage() {
        // The unread count only grows for messages from someone other than the current session
        // user.
        boolean addUnread = DownloadRegistry.INSTANCE.session.getUid() != uidFrom;
        RecentContact record = SessionRecordRegistry.INSTANCE.findRecord(messageType);
        record.setExtraId(String.valueOf(groupId));
        if (record instanceof GroupContact) {
            ((GroupContact) record).setSubType(groupType);
        }
        // createDate is scaled by 1000 in long arithmetic, turning seconds into milliseconds.
        record.setTime(createDate * 1000L);
        // A sent file has no body yet: it takes the name of its kind on this message itself, not
        // just in the record, so later reads see it.
        if (body == null) {
            body = FileMessage.kindText(this);
        }
        record.setLastMsg(body);
        record.setLastState(state);
        record.setLastMsgId(generateId);
        record.setLastMsgType(messageContentType);
        record.setLastMsgServerId(msgId);
        record.setAckType(ackFlag);
        record.setParent(parentId);
        RecentContactList.INSTANCE.updateItem(record, addUnread, 100);
    }

    @Override
    public void loadImage(ImageView imageView, boolean isMine) {
        if (isMine) {
            // Your own messages show the session user's avatar; others show the sender's.
            DownloadRegistry.INSTANCE.imageLoader.loadAvatar(imageView, DownloadRegistry.INSTANCE.session.getUid());
        } else {
            DownloadRegistry.INSTANCE.imageLoader.loadAvatar(imageView, uidFrom);
        }
    }

    @Override
    public void setVisible(boolean isMine, Context context) {
        if (isMine) {
            DownloadRegistry.INSTANCE.session.openUserInfo(context, DownloadRegistry.INSTANCE.session.getUid());
        } else {
            DownloadRegistry.INSTANCE.session.openUserInfo(context, uidFrom);
        }
    }

    @Override
    public void readCursor(Cursor data) {
        super.readCursor(data);
        // Column names here must match the keys written in toContentValues.
        messageContentType = data.getInt(data.getColumnIndex("type"));
        state = data.getInt(data.getColumnIndex("extraflag"));
        groupId = data.getString(data.getColumnIndex("gid"));
        groupType = data.getInt(data.getColumnIndex("grouptype"));
        fileName = data.getString(data.getColumnIndex("filename"));
        // One stored size feeds both fields, so after a load upload and download percentages share
        // the same divisor.
        totalSize = fileSize = data.getLong(data.getColumnIndex("filesize"));
        localFilePath = data.getString(data.getColumnIndex("filepath"));
        fKey = data.getString(data.getColumnIndex("fkey"));
        wseq = data.getInt(data.getColumnIndex("wseq"));
        ackType = data.getInt(data.getColumnIndex("acktype"));
        remoteUrl = data.getString(data.getColumnIndex("url"));
        fileUrl = data.getString(data.getColumnIndex("reserve"));
        voiceJson = data.getString(data.getColumnIndex("voicejson"));
        multiId = data.getLong(data.getColumnIndex("mulptid"));
        duration = data.getInt(data.getColumnIndex("duration"));
        // Called last so body is filled from the serialized form when the row left it null.
        isRead();
    }

    /**
     * 解析ID
     * 
     * @param value
     *            ID字符串
     * @return ID
     */
    private long parseId(String value) {
        // Returns -1 for null or non-numeric input, since Long.valueOf throws
        // NumberFormatException for both; "123" gives 123, "abc" gives -1.
        long ret = -1;
        try {
            ret = Long.valueOf(value);
        } catch (NumberFormatException e) {
            // 这里不输出错误
        }
        return ret;
    }

    @Override
    public ContentValues toContentValues() {
        // oriMessage is only serialized when it is empty and the content type is 2 or 0; an
        // existing value is kept.
        if(TextUtils.isEmpty(oriMessage) && (messageContentType == 2 || messageContentType == 0)) {
            oriMessage = DownloadRegistry.INSTANCE.recordSerializer.serialize(this);
        }
        ContentValues values = super.toContentValues();
        values.put("type", messageContentType);
        values.put("extraflag", state);
        values.put("gid", groupId);
        // local_mulptid takes the config's lastTime, not a field of this message.
        values.put("local_mulptid", ChatConfig.getInstance().lastTime);
        values.put("grouptype", groupType);
        values.put("filename", fileName);
        values.put("filesize", totalSize);
        values.put("filepath", localFilePath);
        values.put("fkey", fKey);
        values.put("wseq", wseq);
        values.put("acktype", ackType);
        values.put("url", remoteUrl);
        values.put("reserve", fileUrl);
        values.put("voicejson", voiceJson);
        values.put("mulptid", multiId);
        values.put("duration", duration);
        return values;
    }

    @Override
    public Object getPrimaryKey() {
        // groupId is the first key under which HttpRequestManager requests for this message are
        // removed.
        return groupId;
    }

    @Override
    public void setTag(Object tag) {
        // Any tag that is neither a String nor a Long leaves groupId unchanged.
        if (tag instanceof String) {
            groupId = (String) tag;
        } else if (tag instanceof Long) {
            groupId = tag + "";
        }
    }

    @Override
    protected void onUploadComplete(String fKey) {
        this.fKey = fKey;
        // The request is removed under urlQuery when it is set, and under the local file path
        // otherwise.
        if (urlQuery != null) {
            HttpRequestManager.INSTANCE.removeRequest(getPrimaryKey(), urlQuery);
        } else {
            HttpRequestManager.INSTANCE.removeRequest(getPrimaryKey(), localFilePath);
        }
        // For type 2 with exactly one MessageInfo attachment, the uploaded key becomes that
        // attachment's url and data, and oriMessage is rebuilt so the stored form carries the key.
        if (messageContentType == 2 && attachments.size() == 1
                && attachments.get(0) instanceof MessageInfo) {
            ((MessageInfo) attachments.get(0)).url = this.fKey;
            ((MessageInfo) attachments.get(0)).setData(this.fKey);
            oriMessage = DownloadRegistry.INSTANCE.recordSerializer.serialize(this);
        }
        // Types 80 and 20481 move to status 0. All others are sent.
        if (messageContentType == 80 || messageContentType == 20481) {
            setStatus(0);
        } else {
            // the server holds the clip or picture now: its key goes to the group (65088)
            getHolder().refresh();
            getHolder().send();
        }
    }

    @Override
    protected void onUploadProgress(long curPos, long total) {
        // A zero size is learned from the first progress total so the percentage can be computed.
        if (fileSize == 0) {
            fileSize = total;
        }
        if (fileSize > 0) {
            float percent = (100 * curPos) * 1f / fileSize;
            // Capped at 99 so the bar never reads 100% before the completion callback runs; for
            // example 1 of 3 bytes gives 33.33, formatted by "#" as "33%".
            if (percent >= 99) {
                percent = 99;
            }

            progress = new DecimalFormat("#").format(percent) + "%";
        }
        // Type 9 tells listeners only the progress text changed.
        AsyncDispatcher.getInstance().notifyChangedWithType(this, 9);
    }

    @Override
    protected void onUploadFailed(int socketCode, String msg) {
        super.onUploadFailed(socketCode, msg);
        if (urlQuery != null) {
            HttpRequestManager.INSTANCE.removeRequest(getPrimaryKey(), urlQuery);
        } else {
            HttpRequestManager.INSTANCE.removeRequest(getPrimaryKey(), localFilePath);
        }
        // Status 4 marks an upload failure; syncReadRecord later shows it as 2.
        setStatus(4);
    }

    @Override
    protected void onDownloadComplete(String locPath) {
        localFilePath = locPath;
        HttpRequestManager.INSTANCE.removeRequest(getPrimaryKey(), remoteUrl);
        // Status 7 marks a finished download, after the local path is stored and the request filed
        // under the remote URL is removed.
        setStatus(7);
    }

    @Override
    protected void onDownloadProgress(long cur, long total) {
        // Each progress call sets state 6 directly instead of going through setStatus.
        state = 6;
        // Only the first positive total is adopted, so notifyStateChanged fires once per download
        // of unknown size.
        if (totalSize == 0 && total > 0) {
            totalSize = total;
            notifyStateChanged();
        }
        if (totalSize > 0) {
            // Unlike upload progress, this percentage is not capped below 100.
            float percent = (100 * cur) * 1f / totalSize;
            progress = new DecimalFormat("#").format(percent) + "%";
        }
        AsyncDispatcher.getInstance().notifyChangedWithType(this, 9);
    }

    @Override
    protected void onDownloadFailed(int socketCode, String msg) {
        super.onDownloadFailed(socketCode, msg);
        HttpRequestManager.INSTANCE.removeRequest(getPrimaryKey(), remoteUrl);
        // Status 8 marks a download failure; syncReadRecord later shows it as 2.
        setStatus(8);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (!(o instanceof GroupFileMessage)) {
            return false;
        } else if (msgId == (((GroupFileMessage) o).msgId) && msgId != 0) {
            return true;
        } else if (generateId != null && ((GroupFileMessage) o).generateId != null
                && generateId.equals(((GroupFileMessage) o).generateId)) {
            return true;
        } else {
            String fileKey = ((GroupFileMessage) o).fKey;
            // Both keys must be non-null; a matching key alone is not enough unless both messages
            // are type 80.
            if (this.fKey != null && fileKey != null && this.fKey.equals(fileKey)) {
                // 当群文件公享的时候，不需要判断uidFrom
                if (this.messageContentType == 80
                        && ((GroupFileMessage) o).messageContentType == 80) {
                    FileLogger.error("CHAT", "group share file exist:" + fileName);
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public void setSenderId(long senderId) {
        // messageType is reset to 1 before the base class records the sender.
        this.messageType = 1;
        super.setSenderId(senderId);
    }

    @Override
    public Object getColumnValue(int column) {
        Bundle bundle = null;
        switch (column) {
        // Only column 2 yields a bundle, holding the file name and total size; every other column
        // returns null.
        case 2:
            bundle = new Bundle();
            bundle.putString("FILE_NAME", fileName);
            bundle.putLong("FILE_SIZE", totalSize);
            break;
        default:
            break;
        }
        return bundle;
    }

    @Override
    public void setFileName(String json) {
        // Stores the given JSON in voiceJson, not in fileName.
        voiceJson = json;
    }

    @Override
    public ChatHandler getHolder() {
        // One FileMessageHandler is created on first use and reused, so refresh and send in
        // onUploadComplete act on the same handler.
        if (handler == null) {
            handler = new FileMessageHandler(this);
        }
        return handler;
    }

    @Override
    public void setPriority(int priority) {
        super.setPriority(priority);
        // Priority 6 turns automatic loading off; other priorities leave autoLoad as it was.
        if (priority == 6) {
            autoLoad = false;
        }
    }

    @Override
    public void setRead(boolean count) {
        // IMSCmd is set to 65088 before the base class runs, so the base logic sees this command
        // value.
        IMSCmd = 65088;
        super.setRead(count);
    }

    @Override
    public boolean matchesTag(Object tag) {
        // A tag matches only when it is another group file message with the same group id and
        // group type.
        return tag instanceof GroupFileMessage && groupId.equals(((GroupFileMessage) tag).groupId)
                && groupType == ((GroupFileMessage) tag).groupType;
    }
}

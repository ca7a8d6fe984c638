/*
 * Provides the common base for chat messages persisted locally, extending the SDK's NDMessage and
 * serving it through the DbRecord, ChatMessage and MediaFile interfaces. Many interface accessors
 * read or write fields with other names, for example getSenderId returns messageContentType, so
 * the mapping in the method bodies is what callers actually get. The integer state drives sending
 * and transfer: setStatus, setRead and reset move it, setEnabled moves states 1, 3, 6 and 7 on
 * once their work is no longer pending, and notifyStateChanged asks the lazily created holder to
 * refresh. Transfer callbacks route type 1 to the download hooks and every other type to the
 * upload hooks, which subclasses override. readCursor and toContentValues carry the shared
 * database columns.
 */
package com.nd.android.chat.message.erp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.common.audio.AudioPlayer;
import com.common.chat.ConnectionManager;
import com.nd.android.cache.DownloadRegistry;
import com.nd.android.u.chat.R;
import com.nd.android.chat.message.ChatConfig;
import com.nd.android.chat.message.HttpRequestManager;
import com.nd.android.chat.message.dispatch.AsyncDispatcher;
import com.nd.android.chat.message.request.MessageHandler;
import com.nd.android.chat.message.factory.MessageBuilderRegistry;
import com.nd.android.chat.message.model.ChatHandler;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.DbRecord;
import com.nd.android.chat.message.model.MediaFile;
import com.nd.android.chat.message.model.MessageDao;
import com.nd.android.chat.message.sync.RecentContactList;
import com.nd.android.u.text.SmileyTextHelper;
import com.nd.android.chat.util.DateTextFormatter;
import com.nd.android.chat.util.FileLogger;
import com.nd.android.chat.util.FileUtils;
import com.nd.android.u.util.HashUtils;
import com.nd.android.chat.util.StringUtils;
import com.nd.android.chat.util.TextHelper;
import com.nd.android.chat.util.ToastUtils;

import ims.IMSdk;
import ims.bean.NDMessage;
import ims.manager.MessageACKManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * 消息的基类
 */
public abstract class BaseMessage extends NDMessage implements DbRecord, ChatMessage, MediaFile, Comparable {
    /**
     * Chosen by the subclass constructor for its message type.
     */
    protected MessageDao sendChannel;
    public int state = -1;
    public boolean notifyEnabled = true;
    public int priority = 3;
    public int readFlag;
    public int ackFlag;

    public String fileUrl;
    public String thumbnailUrl;
    public String localFilePath;
    public String remoteUrl;
    public long fileSize;
    public String progress;
    public String timeText;
    public String body; // 标题
    public boolean sent;
    public String[] extras;

    /**
     * When set, toUpdateValues returns it instead of rebuilding the columns.
     */
    public ContentValues cachedValues;

    /**
     * 顺序
     */
    @Override
    public int compareTo(Object another) {
        // Orders by getId, which is msgId; an argument that is not a ChatMessage throws
        // ClassCastException.
        return compareWith((ChatMessage) another);
    }

    public ArrayList<Object> attachments = new ArrayList<Object>();

    protected File cachedFile;

    protected String errorMsg;

    protected String payload;

    /**
     * Reported by isAvailable; nothing in this class assigns it.
     */
    protected boolean transferring = false;
    /**
     * When false, notifyStateChanged skips the holder refresh.
     */
    protected boolean autoLoad = true;

    /**
     * -1 until toContentValues recomputes it from resolveParentId.
     */
    public int parentId = -1;
    protected ChatHandler handler;
    /**
     * Holds the query part of remoteUrl captured when forwarding in setRead; returned by
     * getPathForType(2).
     */
    protected String urlQuery;

    @Override
    public String getTableName() {
        // The generated id doubles as the table name and is built on first request.
        if (generateId == null) {
            buildId();
        }
        return generateId;
    }

    protected void buildId() {
        // With msgId 0 the id is deterministic: createDate 1700 and type 3 give "1700-3" followed
        // by the hash of text, sender and receiver, so identical content yields the same id.
        // Otherwise StringUtils generates one from the type.
        if (msgId == 0) {
            String tmphexstr = HashUtils.hash(oriMessage + uidFrom + uidTo);
            generateId = createDate + "-" + messageType + tmphexstr;
        } else {
            generateId = StringUtils.generateIdWithCode(messageType);
        }
    }

    /**
     * Interface getters map to other fields: getDirection yields messageType, getChatType yields
     * state, getBody yields localFilePath, and getDate yields progress.
     */
    @Override
    public int getSenderId() {
        return messageContentType;
    }

    @Override
    public int getDirection() {
        return messageType;
    }

    @Override
    public int getChatType() {
        return state;
    }

    @Override
    public String getFileName() {
        return remoteUrl;
    }

    @Override
    public String getSubject() {
        if (remoteUrl == null) {
            return null;
        }
        // When both screen dimensions are under 1000 px the suffix is thumb=120, otherwise 440; a
        // 720x1280 screen gets 440. The result is also cached in thumbnailUrl.
        if (SmileyTextHelper.getDisplayMetrics2().heightPixels < 1000
                && SmileyTextHelper.getDisplayMetrics2().widthPixels < 1000) {
            thumbnailUrl = remoteUrl + "&thumb=120";
        } else {
            thumbnailUrl = remoteUrl + "&thumb=440";
        }

        return thumbnailUrl;
    }

    @Override
    public String getBody() {
        return localFilePath;
    }

    @Override
    public String getUrl() {
        return fileUrl;
    }

    @Override
    public String getTitle() {
        return body;
    }

    @Override
    public String getDate() {
        return progress;
    }

    @Override
    public int getLength() {
        return priority;
    }

    @Override
    public void setType(int priority) {
        this.priority = priority;
    }

    @Override
    public long getTimestamp() {
        return createDate;
    }

    @Override
    public boolean isGroup() {
        // True when the sender is the logged-in uid.
        return uidFrom == DownloadRegistry.INSTANCE.session.getUid();
    }

    @Override
    public boolean isSent() {
        return readFlag == 1;
    }

    @Override
    public void setFlag(int readFlag, boolean refresh) {
        this.readFlag = readFlag;
        if (refresh) {
            notifyStateChanged();
        }
    }

    @Override
    public int getCount() {
        // A non-positive duration is first read from the audio at localFilePath. Values over 1000
        // are taken as milliseconds and rounded up to seconds (4500 gives 5), then capped at 120.
        // The result is written back, so later calls stay stable.
        if (duration <= 0) {
            duration = AudioPlayer.getDuration(getBody());
        }
        if (duration > 1000) {
            duration = (int) Math.ceil(duration / 1000f);
        }
        if (duration > 120) { // 限制120秒?
            duration = 120;
        }
        return duration;
    }

    @Override
    public String getName() {
        return timeText;
    }

    @Override
    public String getNote() {
        return fileName;
    }

    /**
     * 与给定时间相差不少于180秒时生成时间文字，并返回新的参考时间
     */
    @Override
    public long getTimeOffset(long lastTime) {
        // Both times are in seconds. With lastTime 1000, createDate 1200 differs by 200 and gets a
        // label and returns 1200, while createDate 1100 gets "" and returns 1000; callers pass the
        // result to the next message.
        if (createDate - lastTime >= 180L) {
            timeText = DateTextFormatter.formatMessageTime(new Date(createDate * 1000L * 1L), 1);
            lastTime = createDate;
        } else {
            timeText = "";
        }
        return lastTime;
    }

    @Override
    public ArrayList<Object> getItems() {
        return attachments;
    }

    @Override
    public DbRecord getRecord() {
        return this;
    }

    @Override
    public MediaFile getMediaFile() {
        return this;
    }

    @Override
    public ChatHandler getHolder() {
        if (handler == null) {
            handler = new MessageHandler(this);
        }
        return handler;
    }

    @Override
    public void setTime(long time) {
        // The id interface writes msgId here, not a time field.
        msgId = time;
    }

    public void refreshCreateDate() {
         createDate = IMSdk.computeServertime();
    }

    @Override
    public long getId() {
        return msgId;
    }

    @Override
    public void setEnabled(boolean selected) {
        // The state is always corrected, but the recent-list entry is updated only when selected
        // is true and a state changed in cases 1, 3, 6 or 7.
        boolean isMaySaveRecently = false;
        switch (state) {
        case -1:
            // An unsent voice message (type 3 or 20480) found while offline is set to 8 without
            // touching the recent list.
            if (!ConnectionManager.getInstance().isNetworkConnected()) {
                // 语音未读，不提醒
                if (messageContentType == 3
                        || messageContentType == 20480) {
                    state = 8;
                }
            }
            break;
        case 1:
            // Moves 1 to 2 only when neither the ACK manager nor the SDK message pool still holds
            // this message.
            if (!MessageACKManager.getInstance().contains(this) &&!IMSdk.isExitMessagePoolById(generateId)) {
                state = 2;
                isMaySaveRecently = true;
            }
            break;
        case 3:
            // Moves 3 to 4 once no HTTP request is running for the local path; case 6 does the
            // same for remoteUrl, moving to 8.
            if (!HttpRequestManager.INSTANCE.isRequesting(getPrimaryKey(), localFilePath)) {
                state = 4;
                isMaySaveRecently = true;
            }
            break;
        case 6:
            if (!HttpRequestManager.INSTANCE.isRequesting(getPrimaryKey(), remoteUrl)) {
                state = 8;
                isMaySaveRecently = true;
            }
            break;
        case 7:
            // Moves 7 to 8 when the path is empty, the file is missing, or its length differs from
            // a positive totalSize; for example totalSize 2048 with a 1024-byte file gives 8.
            if (TextUtils.isEmpty(localFilePath)) {
                state = 8;
                isMaySaveRecently = true;
                break;
            }
            File fp = new File(localFilePath);
            if (!fp.exists()) {
                state = 8;
                isMaySaveRecently = true;
            } else {
                // 检查文件大小是否正确，大小为0时不检查
                if (fp.length() != totalSize && totalSize > 0) {
                    state = 8;
                    isMaySaveRecently = true;
                }
            }
            break;
        }
        if (isMaySaveRecently && selected) {
            RecentContactList.INSTANCE.setItemCount(generateId, state);
        }
    }

    @Override
    public boolean isEnabled() {
        return getHolder().isEnabled();
    }

    @Override
    public void setStatus(int status) {
        state = status;
        // 开始传输时，先清零进度
        if (state == 3 || state == 6) {
            progress = "0%";
        }
        // The holder refreshes before the dispatcher is told about the new state.
        notifyStateChanged();

        AsyncDispatcher.getInstance().notifyChangedWithType(this, state);
    }

    @Override
    public void setRead(boolean resend) {

        // Every send or receive attempt re-stamps the message with server time.
        refreshCreateDate();
        // 无网络时，提示出错
        if (!ConnectionManager.getInstance().isNetworkConnected()) {
            // Offline, a resend goes to state 4 and anything else to 2; execution still falls
            // through to the dispatch at the end.
            if (resend) {
                state = 4;
            } else {
                state = 2;
            }
            notifyStateChanged();
        } else if (resend) {
            // A remote file whose URL names a different uid is forwarded, not uploaded: "a/b?x=1"
            // keeps "?x=1" as urlQuery for the repost, and a URL without '?' is marked 4.
            if (!TextUtils.isEmpty(remoteUrl) && TextHelper.parseUidFromUrl(remoteUrl) != uidFrom) {
                // 重传的文件，进行转发
                int index = remoteUrl.indexOf("?");
                if (index < 0) {
                    // 异常的文件地址
                    FileLogger.error("CHAT", "error transmit url:" + remoteUrl);
                    state = 4;
                    notifyStateChanged();
                } else {
                    urlQuery = remoteUrl.substring(index);
                    getHolder().repost();
                }
                // 无论是不是自己的图片，都改为自己
                fileOwner = String.valueOf(DownloadRegistry.INSTANCE.session.getUid());
                AsyncDispatcher.getInstance().dispatch(this);
                // Returns early so a forwarded file is not also uploaded below.
                return;
            }

            if (!TextUtils.isEmpty(fileOwner)) {
                // 对方的图片发送==自己发送
            } else {
                fileOwner = String.valueOf(DownloadRegistry.INSTANCE.session.getAccountId());
            }
            // resend 重发
            getHolder().upload();
        } else {
            // 其它人录制的语音或图片，需要下载查看
            getHolder().download();
        }
        // Reached by the offline, upload and download paths alike.
        AsyncDispatcher.getInstance().dispatch(this);
    }

    @Override
    public void reset() {
        // Resends only if the holder deletes the old attempt first; state 4 selects the upload
        // path in setRead, and a new sequence number is taken.
        if (getHolder().delete()) {
            boolean resend = state == 4;
            wseq = IMSdk.getWseq(); // 重新获取序列号
            setRead(resend);
            ToastUtils.showGlobalToastByResId(R.string.chat_resending);
        } else {
            ToastUtils.showGlobalToast("delete fail");
        }
    }

    protected int hashBase() {
        // Gives 17 without a generateId, otherwise 527 plus its hash; hashCode then multiplies
        // this by 31 and adds the hash of msgId's decimal string.
        return generateId != null ? 527 + generateId.hashCode() : 17;
    }

    @Override
    public int hashCode() {
        return hashBase() * 31 + String.valueOf(msgId).hashCode();
    }

    @Override
    public void readCursor(Cursor cursor) {
        generateId = cursor.getString(cursor.getColumnIndex("generateid"));
        // createdate is narrowed to int on read.
        createDate = (int) cursor.getLong(cursor.getColumnIndex("createdate"));
        uidFrom = cursor.getLong(cursor.getColumnIndex("uidfrom"));
        ackFlag = cursor.getInt(cursor.getColumnIndex("isack"));
        msgId = cursor.getLong(cursor.getColumnIndex("msgid"));
        messageType = cursor.getInt(cursor.getColumnIndex("category"));
        oriMessage = cursor.getString(cursor.getColumnIndex("message"));
        readFlag = cursor.getInt(cursor.getColumnIndex("isread"));
        parentId = cursor.getInt(cursor.getColumnIndex("parent"));
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues initialValues = new ContentValues();

        // 设置父节点
        parentId = DownloadRegistry.INSTANCE.resolveParentId(this.messageType, this.messageContentType);
        initialValues.put("generateid", generateId);
        initialValues.put("createdate", createDate);
        initialValues.put("uidfrom", uidFrom);
        initialValues.put("isack", ackFlag);
        initialValues.put("msgid", msgId);
        initialValues.put("category", messageType);
        initialValues.put("message", oriMessage);
        initialValues.put("isread", readFlag);
        initialValues.put("parent", parentId);

        return initialValues;
    }

    @Override
    public ContentValues toUpdateValues() {
        return cachedValues == null ? toContentValues() : cachedValues;
    }

    @Override
    public String getPathForType(int type) {
        // Types 0 and 3 give the local path, 1 the remote URL, 2 the forward query, and anything
        // else null.
        switch (type) {
        case 0:
        case 3:
            return localFilePath;

        case 1:
            return remoteUrl;

        case 2:
            return urlQuery;
        }
        return null;
    }

    @Override
    public void setPath(String path, int type) {
        // Type 1 means download and every other value means upload; the next two methods route the
        // same way.
        if (type != 1) {
            onUploadComplete(path);
        } else {
            onDownloadComplete(path);
        }
    }

    @Override
    public void setPathWithSize(String codeMsg, int size, int type) {
        if (type != 1) {
            onUploadFailed(size, codeMsg);
        } else {
            onDownloadFailed(size, codeMsg);
        }
    }

    @Override
    public void onProgress(long current, long total, int type) {
        if (type != 1) {
            onUploadProgress(current, total);
        } else {
            onDownloadProgress(current, total);
        }
    }

    @Override
    public boolean isAvailable() {
        return transferring;
    }

    @Override
    public boolean isInSD() {
        // Checks by path prefix against the external storage directory.
        return localFilePath != null
                && localFilePath.startsWith(android.os.Environment.getExternalStorageDirectory().getPath());
    }

    @Override
    public int getStatus() {
        return state;
    }

    protected void onUploadComplete(String path) {
    }

    protected void onDownloadComplete(String path) {
    }

    protected void onUploadProgress(long current, long total) {
    }

    protected void onDownloadProgress(long current, long total) {
    }

    protected void onUploadFailed(int error, String erroMsg) {
        errorMsg = null;
        // Only error code 1 keeps the message for getHeader; other codes clear it, and every
        // failure is logged.
        if (error == 1) {
            errorMsg = erroMsg;
        }
        FileLogger.error("CHAT", "onUploadFail:" + erroMsg);
    }

    protected void onDownloadFailed(int error, String erroMsg) {
        errorMsg = null;
        if (error == 1) {
            errorMsg = erroMsg;
        }
        FileLogger.error("CHAT", "onDownloadFail:" + erroMsg);
    }

    @Override
    public String getExtra() {
        return oriMessage;
    }

    /**
     * 对方的uid,不一定是群id
     */
    public long getPeerUid() {
        // For an outgoing message the peer is the receiver; otherwise it is the sender.
        return uidFrom == DownloadRegistry.INSTANCE.session.getUid() ? uidTo : uidFrom;
    }

    @Override
    public File getFile() {
        if (cachedFile == null) {
            try {
                // Voice types (3 and 20480) and file types (80 and 20481) resolve a cache file
                // named from remoteUrl plus generateId. Other types return null without caching,
                // and after an IOException the field stays null so the next call retries.
                switch (messageContentType) {
                case 3:
                case 20480:
                    cachedFile = FileUtils.getAudioFile(remoteUrl + generateId);
                    break;
                case 80:
                case 20481:
                    cachedFile = FileUtils.getOtherFile(fileName, remoteUrl + generateId);
                    break;
                default:
                    return null;
                }
                if (cachedFile.exists()) {
                    FileLogger.debug("public", cachedFile.length() + "");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cachedFile;
    }

    @Override
    public void bindContext(Context context) {
    }

    public int compareWith(ChatMessage another) {
        // Compares instead of subtracting, so large ids cannot overflow the sign.
        return getId() > another.getId() ? 1 : getId() == another.getId() ? 0 : -1;
    }

    @Override
    public void setSenderId(long senderId) {
        // Prepares an outgoing message: the argument becomes the receiver, the sender becomes the
        // session uid, a new time, sequence and generateId are taken, and the read and ack flags
        // are set to 1.
        uidTo = senderId;
        uidFrom = DownloadRegistry.INSTANCE.session.getUid();
        createDate = IMSdk.computeServertime();
        multiId = ChatConfig.getInstance().lastTime;
        readFlag = 1;
        ackFlag = 1;
        wseq = IMSdk.getWseq();
        sent = true;
        generateId = StringUtils.generateIdWithCode(messageType);
    }

    @Override
    public Object getColumnValue(int index) {
        return null;
    }

    @Override
    public String getHeader() {
        return errorMsg;
    }

    protected void notifyStateChanged() {
        if (autoLoad) {
            getHolder().refresh();
        }
    }

    @Override
    public void setSender(String sender) {
        oriMessage = sender;
    }

    @Override
    public void setGroupId(long groupId) {
        // The argument is written into uidFrom, and when it is the user's own uid the message is
        // marked acknowledged.
        uidFrom = groupId;

        if (uidFrom == DownloadRegistry.INSTANCE.session.getUid()) {
            ackFlag = 1;
        }
    }

    @Override
    public void setMsgId(long id) {
        // Setters also map across names: this one writes createDate, and those below write
        // remoteUrl, duration, ackType, fileName and others.
        createDate = id;
    }

    @Override
    public void setGroupName(String name) {
        this.remoteUrl = name;
    }

    @Override
    public void setChatType(int chatType) {
        this.duration = chatType;
    }

    @Override
    public void setFileType(int type) {
        this.ackType = type;
    }

    @Override
    public void setExtraText(String model) {
        this.fileName = model;
    }

    @Override
    public void setFileName(String name) {
    }

    @Override
    public void setFileSize(long fileSize) {
        this.totalSize = fileSize;
    }

    @Override
    public void setPriority(int priority) {
        messageContentType = priority;
    }

    @Override
    public void setReceiverId(long receiverId) {
        uidTo = receiverId;
    }

    @Override
    public void setDuration(long duration) {
        this.multiId = duration;
    }

    @Override
    public void setSubject(String subject) {
        this.generateId = subject;
    }

    @Override
    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public void setUrl(String url) {
        fKey = url;
    }

    @Override
    public void setTitle(String localPath) {
        this.localFilePath = localPath;
    }

    @Override
    public NDMessage getNDMessage() {
        return this;
    }

    protected Class<?> getActivityClass() {
        // The registry picks the activity class from this message.
        return MessageBuilderRegistry.INSTANCE.getBuilderClass(this);
    }
}

/*
 * Models a one-to-one chat message that can carry a file, a voice clip or an ERP task, and ties it
 * to storage, transfer callbacks, the recent-contact list and status-bar notifications. Rows are
 * loaded through readCursor, which ends in isRead to fill body, either from an ERP task parsed out
 * of oriMessage or through the shared record serializer. Rows are written back through
 * toContentValues, which may rebuild oriMessage first. Transfer callbacks key their
 * HttpRequestManager entries with getPrimaryKey, so a payload set by setTag must stay the same
 * from the start of a transfer to its end. setPages routes recent-list updates by a numeric page
 * type.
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

import com.common.Entity.ErpTaskInfo;
import com.common.smiley.Smileyhelper;
import com.nd.android.u.apprecord.manager.AppRecordManager;
import com.nd.android.cache.DownloadRegistry;
import com.nd.android.u.chat.R;
import com.nd.android.chat.config.cache.DaoManager;
import com.nd.android.chat.message.ChatConfig;
import com.nd.android.chat.message.HttpRequestManager;
import com.nd.android.chat.message.dispatch.AsyncDispatcher;
import com.nd.android.chat.message.factory.SessionRecordRegistry;
import com.nd.android.u.f.player.NotificationHelper;
import com.nd.android.chat.message.request.MessageInfo;
import com.nd.android.chat.message.request.base.RecentContact;
import com.nd.android.chat.message.sync.RecentContactList;
import com.nd.android.chat.util.ActivityUtils;
import com.nd.android.chat.util.FileLogger;

import ims.IMSdkEntry;

import java.text.DecimalFormat;

public class FileMessage extends BaseMessage {
    /**
     * Set when oriMessage holds an ERP task, from JSON in isRead or from XML in setSender; once
     * set, each isRead call goes to updateErpMessage instead of parsing again.
     */
    public ErpTaskInfo erpTask;
    /**
     * Persisted in the voicejson column; setFileName also writes its argument here.
     */
    public String voiceJson = null;
    /**
     * Read only on the tag side in matchesTag: a tag whose valid is false never matches any
     * message.
     */
    public boolean valid = true;
    /**
     * messageType 0 also picks the DAO that the later storage calls (updateFlag, update, isSent)
     * go through; setSenderId resets messageType to 0 but keeps the DAO looked up here.
     */
    public FileMessage() {
        messageType = 0;
        sendChannel = DaoManager.getInstance().getDao(messageType);
    }
    /**
     * Reuses cachedValues when present; otherwise it builds the full row, which may also rewrite
     * oriMessage.
     */
    @Override
    public ContentValues toUpdateValues() {
    	return null==cachedValues?toContentValues():cachedValues;
    }
	/**
	 * Builds and schedules a status-bar notification, but only for peers that AppRecordManager has
	 * recorded, and only when the chat screen is not on top or the configured userId differs from
	 * the peer.
	 */
	@Override
	public void clearState() {
		if(AppRecordManager.getInstance().isRecorded(getPeerUid())){
			if(!ActivityUtils.isTopActivity(getActivityClass()) || ChatConfig.getInstance().userId != getPeerUid()){
		        Context context = IMSdkEntry.INSTANCE.context;
		        String statusBarTitle = "";
		        String name = "";
		        // A message sent by the session user gets the self title and turns notifyEnabled
		        // off on this object; other messages get a title with the sender's name, which is
		        // empty when the name is unknown.
		        if (uidFrom == DownloadRegistry.INSTANCE.session.getUid()) {
		            notifyEnabled = false;
		            statusBarTitle = context.getString(R.string.notify_me);
		        } else {
		            name = DownloadRegistry.INSTANCE.session.getUserName(uidFrom);
		            name = (name == null) ? "" : name;
		            statusBarTitle = context.getString(R.string.notify_other, name);
		        }
		        String expandedContent = Smileyhelper.getInstance().toTipText(body, 0);
		        int unreadMsgCount = RecentContactList.INSTANCE.getUnreadCount();
		
		        String expandedTitle =  IMSdkEntry.INSTANCE.context.getString(R.string.notify_remain, unreadMsgCount);
		        //创建跳转
		        Intent itlt = new Intent();
				itlt.setClass(context, getActivityClass());
		        Bundle bundle = new Bundle();
		        // The peer uid goes in under both fid and generalid, so the opened screen can read
		        // either key.
		        bundle.putLong("fid", this.getPeerUid());
		        bundle.putLong("generalid", this.getPeerUid());
		        bundle.putInt("MESSAGE_TYPE", messageType);
		        bundle.putString("name", name);
		        itlt.putExtras(bundle);
		        Notification myNotification = NotificationHelper.getInstance().createNotification(notifyEnabled, statusBarTitle, expandedTitle,
		                expandedContent, itlt);
		        NotificationHelper.getInstance().scheduleNotification(myNotification, this, false,true,bundle);
			}
		}
	}
	/**
	 * When erpTask is set, this returns the result of updateErpMessage. Otherwise it returns true
	 * only when body was null and messageContentType is 195 after deserializing; in every other
	 * case it fills body as a side effect and returns false.
	 */
	@Override
	public boolean isRead() {
		if(erpTask != null){
			return updateErpMessage();
		}
		// Type 101 keeps an ERP task as JSON in oriMessage, and the task's content becomes the
		// text shown.
		if(messageContentType == 101){
			erpTask = new ErpTaskInfo();
			erpTask.parseJson(oriMessage);
			body = erpTask.content;
		}
		if(null==body){
			DownloadRegistry.INSTANCE.recordSerializer.deserialize(this);
			if(messageContentType == 195){
				return true;
			}
		}
		return false;
	}
	/**
	 * A probe message carries the task's businessId as generateId and asks the DAO to update flag
	 * 1. On success this message and its task take the probe's generateId, the row is rewritten,
	 * and a notification and a change of type 22 follow. Returns true whenever updateFlag
	 * succeeds, even if the later update fails.
	 */
	private boolean updateErpMessage(){
		String id = erpTask.businessId;
		FileMessage msg = new FileMessage();
		msg.generateId = id;
		if(sendChannel.updateFlag(msg, 1)){
			generateId=msg.generateId;
			erpTask.generateId = generateId;
			if(!sendChannel.update(this)){
				FileLogger.error("debug","update erpmessage fail:"+msg.erpTask.taskTitle+","+msg.erpTask.taskId);
			}else{
				clearState();
				AsyncDispatcher.getInstance().notifyChangedWithType(this, 22);
			}
			return true;
		}
		return false;
	}
	/**
	 * Page types 0 to 3 insert, refresh the cached state, sync from the store, or remove the
	 * peer's recent contact; any other value does nothing.
	 */
	@Override
	public void setPages(int type) {
		switch (type) {
		case 0://插入新消息
			enqueueMessage();
			break;
		case 1://更新缓存中的状态
			RecentContactList.INSTANCE.setItemCount(generateId,state);
			break;
		case 2://同步发送状态
			syncStatusFromServer();
			break;
		case 3://删除
			// The contact for this message type is keyed by the peer uid as a string, so only this
			// conversation is removed.
			RecentContact contact=SessionRecordRegistry.INSTANCE.findRecord(messageType);
			contact.setExtraId(String.valueOf(getPeerUid()));
			RecentContactList.INSTANCE.removeItem(contact);
			break;
		}
	}
	/**
	 * With group true this shows the session user's own avatar; otherwise it shows the peer's.
	 */
	@Override
	public void loadImage(ImageView view, boolean group) {
		if(group){
	        DownloadRegistry.INSTANCE.imageLoader.loadAvatar(view,  DownloadRegistry.INSTANCE.session.getUid());
		}else{
	        DownloadRegistry.INSTANCE.imageLoader.loadAvatar(view, this.getPeerUid());
		}
	}
	/**
	 * Opens the record screen for the current uid when visible is true, and for the sender uidFrom
	 * otherwise; both calls use mode 1.
	 */
	@Override
	public void setVisible(boolean visible,Context context) {
		Bundle bundle = new Bundle();
		if(visible){
			bundle.putLong("fid", AppRecordManager.getInstance().getCurrentUid());
			AppRecordManager.getInstance().open(context, bundle, 1);
		}else{
			bundle.putLong("fid", uidFrom);
			AppRecordManager.getInstance().open(context, bundle,1);
		}
	}
	/**
	 * Column names must match those written by toContentValues. The final isRead call may parse an
	 * ERP task, deserialize the body, or rewrite the row through updateErpMessage.
	 */
	@Override
	public void readCursor(Cursor cursor) {
		super.readCursor(cursor);
		messageContentType = cursor.getInt(cursor.getColumnIndex("type"));
		state = cursor.getInt(cursor.getColumnIndex("extraflag"));
		uidTo=cursor.getLong(cursor.getColumnIndex("uidto"));
		multiId = cursor.getLong(cursor.getColumnIndex("mulptid"));
		fileName = cursor.getString(cursor.getColumnIndex("filename"));
		// One filesize column feeds both sizes, so upload and download progress start from the
		// stored size.
		totalSize = fileSize = cursor.getLong(cursor.getColumnIndex("filesize"));
		localFilePath = cursor.getString(cursor.getColumnIndex("filepath"));
		fKey =cursor.getString(cursor.getColumnIndex("fkey"));
		wseq = cursor.getInt(cursor.getColumnIndex("wseq"));
		remoteUrl =cursor.getString(cursor.getColumnIndex("url"));
		fileUrl = cursor.getString(cursor.getColumnIndex("reserve"));
		voiceJson=cursor.getString(cursor.getColumnIndex("voicejson"));
		duration = cursor.getInt(cursor.getColumnIndex("duration"));
		ackType=cursor.getInt(cursor.getColumnIndex("acktype"));
		isRead();
	}
	/**
	 * Starts from the base row and adds the file columns; local_mulptid and businessid are written
	 * here but readCursor does not read them back.
	 */
	@Override
	public ContentValues toContentValues() {
		ContentValues values = super.toContentValues();
		// For type 101 the task is turned back into JSON on each call, so changes to erpTask reach
		// the stored message. Without a task, the existing oriMessage is stored.
		if(messageContentType == 101){
			if(erpTask != null){
				oriMessage = erpTask.toJson();
				values.put("businessid", erpTask.businessId);
			}
		}else if(TextUtils.isEmpty(oriMessage)){
			// Only types 2 and 0 with an empty oriMessage are serialized; other types store
			// oriMessage as it is, even when it is empty.
			if(messageContentType == 2 || messageContentType == 0){
				oriMessage = DownloadRegistry.INSTANCE.recordSerializer.serialize(this);
			}
		}
		
		values.put("message", oriMessage);
		values.put("type", messageContentType);
		values.put("extraflag", state);
		values.put("uidto", uidTo);
		
		values.put("local_mulptid", ChatConfig.getInstance().lastTime);
		values.put("mulptid", multiId);
		
		values.put("filename", fileName);
		values.put("filesize", totalSize);
		values.put("filepath", localFilePath);
		values.put("fkey", fKey);
		values.put("wseq", wseq);
		values.put("url", remoteUrl);
		values.put("reserve", fileUrl);
		values.put("voicejson", voiceJson);
		values.put("duration", duration);
		values.put("acktype", ackType);
		return values;
	}
	/**
	 * A string payload, when set, takes priority over the peer uid; the uid is returned boxed as a
	 * Long.
	 */
	@Override
	public Object getPrimaryKey() {
		return payload==null?this.getPeerUid():payload;
	}
	/**
	 * A Long names the other party: it becomes uidTo when the session user sent this message, and
	 * uidFrom otherwise. A String becomes the payload and so the primary key. Null and other types
	 * are ignored.
	 */
	@Override
	public void setTag(Object obj) {
		if (obj != null) {
			if (obj instanceof Long) {
				if (uidFrom == DownloadRegistry.INSTANCE.session.getUid()) {
					uidTo=(Long) obj;
				} else {
					uidFrom=(Long) obj;
				}
			} else if (obj instanceof String) {
				payload = obj.toString();
			}
		}
	}
	/**
	 * Stores the returned url as fKey and drops the pending request. For type 2 with exactly one
	 * MessageInfo attachment, it writes the key into that attachment and reserializes oriMessage
	 * before the holder refreshes and sends.
	 */
	@Override
	protected void onUploadComplete(String url) {
		fKey = url;
		FileLogger.debug("CHAT", "onSuccess:" + fKey);
		// The request is removed under urlQuery when that is set, and under the local path
		// otherwise.
		if (urlQuery != null){
			HttpRequestManager.INSTANCE.removeRequest(getPrimaryKey(), urlQuery);
		}else {
			HttpRequestManager.INSTANCE.removeRequest(getPrimaryKey(), localFilePath);
		}
		
		if (messageContentType == 2 && attachments.size()==1 && attachments.get(0) instanceof MessageInfo) {
			MessageInfo fileInfo = (MessageInfo) attachments.get(0);
			fileInfo.url = fKey;
			fileInfo.setData(fKey);
			oriMessage = DownloadRegistry.INSTANCE.recordSerializer.serialize(this);
		}
		getHolder().refresh();
		// the server holds the file now: its key goes to the peer (20480, or 32 for an image)
		getHolder().send();
	}

	@Override
	protected void onUploadProgress(long progress, long total) {
		// When fileSize is unknown (0), the total reported by the transfer is used instead.
		if (fileSize == 0){
			fileSize = total;
		}
		if (fileSize>0){
			// Example: 512 of 1024 gives 50.0, shown as "50%". The cap at 99 keeps 100% from
			// showing before onUploadComplete runs, so 1020 of 1024 (99.6) shows "99%".
			float p = (float)(100L*progress)/fileSize;
			if (p>99){
				p=99;
			} 
			this.progress = new DecimalFormat("#").format(p)+"%";
		}
		
		AsyncDispatcher.getInstance().notifyChangedWithType(this, 9);
	}

	/**
	 * Clears the pending request with the same key choice as a completed upload, then sets status
	 * 4.
	 */
	@Override
	protected void onUploadFailed(int errorCode, String content) {
		super.onUploadFailed(errorCode, content);
		if (urlQuery != null){
			HttpRequestManager.INSTANCE.removeRequest(getPrimaryKey(), urlQuery);
		}else {
			HttpRequestManager.INSTANCE.removeRequest(getPrimaryKey(), localFilePath);
		}
		setStatus(4);
	}

	/**
	 * Records the saved path, drops the request keyed by remoteUrl and sets status 7.
	 */
	@Override
	protected void onDownloadComplete(String path) {
		this.localFilePath = path;
		FileLogger.debug("CHAT", "onSuccess:" + path);
		HttpRequestManager.INSTANCE.removeRequest(getPrimaryKey(), remoteUrl);
		setStatus(7);
	}

	@Override
	protected void onDownloadProgress(long progress, long total) {
		// Sets state 6 directly on every tick rather than going through setStatus.
		state = 6;
		
		// totalSize is learned once, from the first positive total, and only that change triggers
		// notifyStateChanged.
		if (totalSize==0 && total>0){
			this.totalSize = total;
			notifyStateChanged();
		}
		FileLogger.debug("CHAT", "download onProgress:" + progress + "/" + total);
		if (totalSize>0){
			// Unlike upload progress, this is not capped: 300 of 1200 gives "25%", and the last
			// tick can show "100%".
			float p = (float)(100L*progress)/totalSize;
			this.progress = new DecimalFormat("#").format(p)+"%";
		}
		AsyncDispatcher.getInstance().notifyChangedWithType(this, 9);
	}

	/**
	 * Mirrors onUploadFailed for downloads, keyed by remoteUrl, and ends in status 8.
	 */
	@Override
	protected void onDownloadFailed(int errorCode, String content) {
		super.onDownloadFailed(errorCode, content);
		HttpRequestManager.INSTANCE.removeRequest(getPrimaryKey(), remoteUrl);
		setStatus(8);
	}

	/**
	 * Asks the DAO, using a probe sent from the session user to the peer, whether a sent message
	 * exists. If one does, the recent contact takes the fields that isSent leaves on the probe; if
	 * not, the contact is removed.
	 */
	private void syncStatusFromServer(){
		RecentContact contact=SessionRecordRegistry.INSTANCE.findRecord(messageType);
		contact.setExtraId(String.valueOf(getPeerUid()));
			FileMessage msg=new FileMessage();
			msg.uidTo = getPeerUid();
			msg.uidFrom = DownloadRegistry.INSTANCE.session.getUid();
			if(sendChannel.isSent(msg)){
				contact.setLastMsg(msg.body);
				contact.setTime(msg.createDate*1000L);
				contact.setLastMsgType(msg.messageContentType);
				contact.setLastMsgId(msg.generateId);
				// This local state shadows the field. Example: a probe state of 6 becomes 1 and 8
				// becomes 2; values other than 3, 4, 6 and 8 pass through unchanged.
				int state=msg.state;
				// map the message state to the contact's sending / failed state
				switch (state) {
				case 3:
				case 6:
					state=1;
					break;
				case 4:
				case 8:
					state=2;
					break;
				default:
					break;
				}
				contact.setLastState(state);
				// An invalid contact is neither replaced nor removed.
				if(contact.isValid()){
					RecentContactList.INSTANCE.replaceItem(contact);
				}
			}else{
				RecentContactList.INSTANCE.removeItem(contact);
			}
	}
	private void enqueueMessage(){
        // Messages from the session user itself do not notify.
        boolean shouldNotify=DownloadRegistry.INSTANCE.session.getUid()!=uidFrom;
        RecentContact contact=SessionRecordRegistry.INSTANCE.findRecord(messageType);
        contact.setTime(createDate*1000L);
        // A sent file has no body yet: it takes the name of its kind, stored back into body.
        if(null==body){
            body=kindText(this);
        }
        contact.setLastMsg(body);
        contact.setLastState(state);
        contact.setLastMsgId(generateId);
        contact.setLastMsgType(messageContentType);
        contact.setLastMsgServerId(msgId);
        contact.setExtraId(String.valueOf(getPeerUid()));
        contact.setAckType(ackFlag);
        contact.setParent(parentId);
        contact.setLocationParts(extras);
        RecentContactList.INSTANCE.updateItem(contact,shouldNotify,100);
	}
	/**
	 * What msg is, as the chat reads such a message back from its store ("[Picture]", "[Voice]",
	 * "[File]"), msg itself left as it is; the error text when its kind has no name.
	 */
	static String kindText(BaseMessage msg) {
		FileMessage kind = new FileMessage();
		kind.messageContentType = msg.messageContentType;
		kind.groupType = msg.groupType;
		kind.oriMessage = msg.oriMessage;
		DownloadRegistry.INSTANCE.recordSerializer.deserialize(kind);
		return null != kind.body ? kind.body : IMSdkEntry.INSTANCE.context.getString(R.string.chat_error_msg);
	}
	/**
	 * Two messages are equal when they share a nonzero msgId. Failing that, they are equal when
	 * both have the same non-null generateId; two zero msgIds fall through to this generateId
	 * check.
	 */
	@Override
	public boolean equals(Object o) {
		if(o == null){
			return false;
		}
		if(!(o instanceof FileMessage)){
			return false;
		}
		if(msgId == ((FileMessage)o).msgId && msgId != 0){
			return true;
        }else{
        	if(generateId != null && ((FileMessage)o).generateId != null && generateId.equals(((FileMessage)o).generateId)){
        		return true;
        	}
        }
		return false;
	}
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	@Override
	public void setSenderId(long senderId) {
		messageType = 0;
		super.setSenderId(senderId);
	}
	/**
	 * The given name is stored in voiceJson; fileName itself is not changed here.
	 */
	@Override
	public void setFileName(String fileName) {
		this.voiceJson = fileName;
	}
	/**
	 * oriMessage must be non-null here. A message containing the ERP_TASK app element gets its
	 * task parsed from XML, and the task's content becomes body.
	 */
	@Override
	public void setSender(String sender) {
		super.setSender(sender);
		//表示erp消息的解析
		if(oriMessage.contains("<app business=\"ERP_TASK\">")){
			erpTask = new ErpTaskInfo();
			erpTask.parseXml(oriMessage);
			body = erpTask.content;
		}
	}
	/**
	 * Sets IMSCmd before the base class runs: 32 for content types 0 and 2, and 20480 for all
	 * others.
	 */
	@Override
	public void setRead(boolean isRead) {
		if(messageContentType == 0 || messageContentType == 2){
			IMSCmd = 32;
		}else{
			IMSCmd = 20480;
		}
		super.setRead(isRead);
	}
	@Override
	public boolean matchesTag(Object tag) {
		if (tag instanceof FileMessage) {
			if(!((FileMessage)tag).valid){
				return false;
			}
			// Compares against the tag's peer uid, whether or not the tag has a payload.
			long another = ((FileMessage)tag).getPeerUid();
			if (getPeerUid() == another) {
				return true;
			}
		}
		return false;
	}
    /**
     * After the base notification, tells the session that the peer's file data has changed.
     */
    @Override
    protected void notifyStateChanged(){
    	super.notifyStateChanged();
        DownloadRegistry.INSTANCE.session.onFileChanged(getPeerUid()); 
    }
}

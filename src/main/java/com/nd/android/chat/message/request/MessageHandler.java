/*
 * Default ChatHandler that ties one ChatMessage to the DAO chosen by its direction, to the IM SDK
 * and to the HTTP transfer queue. Incoming messages go through handle, which filters repeats and
 * then acknowledges or saves them. Outgoing messages go through send. Media moves through upload,
 * download or repost, which all end in startTransfer queueing a TransferRunnable. The update
 * methods write the record back; updateSent and updateDelivered also set pages to 2 and 3 and
 * notify AsyncDispatcher.
 */
package com.nd.android.chat.message.request;

import android.text.TextUtils;

import com.nd.android.chat.config.cache.DaoManager;
import com.nd.android.chat.message.HttpRequestManager;
import com.nd.android.chat.message.dispatch.AsyncDispatcher;
import com.nd.android.chat.message.factory.MessageBuilderRegistry;
import com.nd.android.chat.message.factory.ParserRegistry;
import com.nd.android.chat.message.model.ChatHandler;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.DbRecord;
import com.nd.android.chat.message.model.MediaFile;
import com.nd.android.chat.message.model.MessageDao;
import com.nd.android.chat.message.model.TextFormatter;
import com.nd.android.chat.util.FileLogger;

import ims.IMSdk;

import java.io.File;

public class MessageHandler implements ChatHandler {

	/**
	 * The DAO is fixed at construction from the message's direction, so every method here and in
	 * subclasses uses that one DAO.
	 */
	public MessageHandler(ChatMessage msg) {
		super();
		this.message = msg;
		int tp = msg.getDirection();
		dbOperator = DaoManager.getInstance().getDao(tp);
	}

	/**
	 * A message with id 0 is a repeat when an equal record exists; a non-zero id is a repeat when
	 * deleteById with that id returns true.
	 */
	protected boolean isRepeatMessage() {
		long wid = message.getId();
		if (wid == 0) {
			if (dbOperator.exists(message.getRecord())) {
				FileLogger.error("DB_ERROR", "repeat message:" + message.getTitle());
				return true;
			}
		} else if(dbOperator.deleteById(wid)) {
			FileLogger.error("DB_ERROR", "repeat message:" + message.getExtra());
			return true;
		}
		return false;
	}

	protected MessageDao dbOperator;

	public ChatMessage getMessage() {
		return message;
	}

	public boolean save() {
		// check msgId
		if (message.getId() == 0) {
			long node = (IMSdk.computeServertime() << 32) + IMSdk.getWseq();
			message.setTime(node);
		}
		boolean success;
		// handle status
		DbRecord cv = message.getRecord();
		// An existing record is updated and sets pages to 1. A new record is inserted and sets
		// pages to 0. The result is false when that DAO call fails.
		if(dbOperator.exists(cv)) {
			if((success = dbOperator.update(cv))) {
				message.setPages(1);
			}
		} else if ((success = dbOperator.insert(cv))) {
			message.setPages(0);
		}
		return success;
	}

	/**
	 * Uses path type 3 when the media is on the SD card and type 0 otherwise. An empty path or a
	 * missing or zero-length file sets status 4 and returns false. A transfer already running for
	 * this key and path returns false and leaves the status alone. Otherwise status 3 is set
	 * before queueing and becomes 4 if no transfer could start.
	 */
	public boolean upload() {
		boolean ret = false;
		MediaFile media = message.getMediaFile();
		int st = media.isInSD() ? 3 : 0;
		String urlStr = media.getPathForType(st);

		if (TextUtils.isEmpty(urlStr)) {
			message.setStatus(4);
			FileLogger.error("CHAT", "doUpload:empty url");
		} else {
			File file = new File(urlStr);
			if (file == null || !file.exists() || file.length() == 0) {
				message.setStatus(4);
				FileLogger.error("CHAT", "doUpload:empty file");
			} else {
				Object requestKey = message.getPrimaryKey();
				if (HttpRequestManager.INSTANCE.isRequesting(requestKey, urlStr)) {
					FileLogger.error("download", "doUpload:file uploading");
				} else {
					message.setStatus(3);
					ret = startTransfer(media, st, urlStr);
					if (!ret) {
						message.setStatus(4);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Created by the first transfer and then reused, so later transfers on this handler keep the
	 * parser chosen for the first type.
	 */
	TextFormatter uploadTask;

	/**
	 * Returns false only when no parser exists for the type and sender id; true means the runnable
	 * was queued, not that the transfer finished.
	 */
	private boolean startTransfer(MediaFile mediaFile, int type, String path) {
		int tp = message.getSenderId();
		if (uploadTask == null) {
			uploadTask = ParserRegistry.INSTANCE.createParser(type, tp);
		}
		if (uploadTask == null) { // error type
			return false;
		}
		Runnable run = new TransferRunnable(this, path, mediaFile, type);
		HttpRequestManager.INSTANCE.execute(run);
		return true;
	}

	/**
	 * Sets status 1 and flags the SDK message as priority before handing it over.
	 */
	public void send() {
		message.setStatus(1);
		message.getNDMessage().isPriority = true;
		IMSdk.sendMessage(message.getNDMessage());
	}

	public void ackReceive() {
		IMSdk.ackReceiveMessage(message.getNDMessage());
	}

	/**
	 * Builds a blank message of the same direction tagged with this message's key. If the DAO
	 * reports its record failed, the message is reset through its holder and passed to isSaved.
	 */
	public void recover() {
		int t = message.getDirection();
		ChatMessage test = MessageBuilderRegistry.INSTANCE.create(t,
				"0", 0);
		test.setTag(message.getPrimaryKey());
		if (dbOperator.isFailed(test.getRecord())) {
			test.getHolder().reset();
			dbOperator.isSaved(test.getRecord());
		}
	}

	/**
	 * Downloads always use path type 1. An empty url gives status 8, and a running request returns
	 * false without a status change. Otherwise status 6 is set, and it becomes 8 if the transfer
	 * could not start.
	 */
	public boolean download() {
		boolean ret = false;
		MediaFile media = message.getMediaFile();
		String urlStr = media.getPathForType(1);
		if (TextUtils.isEmpty(urlStr)) {
			message.setStatus(8);
			FileLogger.error("CHAT", "doDownload:empty url");
		} else {
			Object requestKey = message.getPrimaryKey();
			if (HttpRequestManager.INSTANCE.isRequesting(requestKey, urlStr)) {
				FileLogger.error("CHAT", "doDownload:url downloading");
			} else {
				message.setStatus(6);
				ret = startTransfer(media, 1, urlStr);
				if (!ret) {
					message.setStatus(8);
				}
			}
		}
		return ret;
	}

	/**
	 * Same flow as upload, but with path type 2 and no local file check.
	 */
	public boolean repost() {
		boolean ret = false;
		MediaFile media = message.getMediaFile();
		String urlStr = media.getPathForType(2);
		if (TextUtils.isEmpty(urlStr)) {
			message.setStatus(4);
			FileLogger.error("CHAT", "doRepost:empty url");
		} else {
			Object requestKey = message.getPrimaryKey();
			if (HttpRequestManager.INSTANCE.isRequesting(requestKey, urlStr)) {
				FileLogger.error("download", "doRepost:file uploading");
			} else {
				message.setStatus(3);
				ret = startTransfer(media, 2, urlStr);
				if (!ret) {
					message.setStatus(4);
				}
			}
		}
		return ret;
	}

	/**
	 * Non-repeats that are already read are only acknowledged, not saved. Unread ones are saved,
	 * and a successful save of a system message also clears its state.
	 */
	public void handle(boolean sysMessage) {
		message.getTableName();
		if (!isRepeatMessage()) {
			if (message.isRead()) {
				ackReceive();
			} else if(!save()) {
				FileLogger.error("DB", "save to db fail：" + message.getTitle());
			} else if (sysMessage) {
				message.clearState();
			}
		}
	}

	/**
	 * On a successful write, pages becomes 2 and AsyncDispatcher is notified with type 10; nothing
	 * is dispatched when the update fails.
	 */
	public boolean updateSent() {
		boolean ret = dbOperator.update(message.getRecord());
		if (ret) {
			message.setPages(2);
			AsyncDispatcher.getInstance().notifyChangedWithType(
					message, 10);
		}
		return ret;
	}


	/**
	 * Plain write-back with no pages change and no notification.
	 */
	public boolean refresh() {
		return dbOperator.update(message.getRecord());
	}

	/**
	 * Success is decided by isDeleted on the record; on true, pages becomes 3 and AsyncDispatcher
	 * gets type 11.
	 */
	public boolean updateDelivered() {
		boolean ret = dbOperator.isDeleted(message.getRecord());
		if (ret) {
			message.setPages(3);
			AsyncDispatcher.getInstance().notifyChangedWithType(
					message, 11);
		}
		return ret;
	}

	/**
	 * A message left sending or transferring when the app stopped takes the state of what still runs
	 * (setEnabled: 1 to 2, 3 to 4, 6 to 8); other messages keep theirs.
	 */
	public void reset() {
		message.setEnabled(false);
		dbOperator.update(message.getRecord());
	}

	/** A received voice or file not yet on this device (or gone from it) is fetched by its url. */
	public boolean isEnabled() {
		return download();
	}

	/**
	 * The message is dispatched only after the DAO delete succeeds.
	 */
	public boolean delete() {
		boolean ret = dbOperator.delete(message.getRecord());
		if (ret) {
			AsyncDispatcher.getInstance().dispatch(message);
		}
		return ret;
	}

	/**
	 * The handled message, which every method here reads or changes in place.
	 */
	protected ChatMessage message;
}

package com.nd.android.u.f.session;

import android.database.Cursor;
import android.text.TextUtils;

import com.nd.android.chat.config.cache.DaoManager;
import com.nd.android.chat.message.dispatch.AsyncDispatcher;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageDao;
import com.nd.android.chat.message.model.MessageStore;
import com.nd.android.chat.message.request.MessageHandler;
import com.nd.android.chat.message.request.MessageInfo;
import com.nd.android.chat.message.request.base.RecentContact;

import java.io.File;

/**
 * The messages of one chat: subclasses list and count them; save writes an outgoing message to
 * the database, shows it and sends it (a text at once, a file after its upload).
 */
public abstract class MessageSession implements MessageStore {

	/** The peer of this chat. */
	protected long sessionId;
	/** Id of the oldest message listed so far. */
	protected long lastMsgId;

	protected abstract RecentContact buildRecord();

	public abstract ChatMessage createMessage();

	/**
	 * type is the content type (0 text, 2 image or big smiley, 3 voice, 80 file); text the
	 * message's text, file the file to upload, duration a voice clip's length in seconds.
	 */
	@Override
	public void save(int type, String text, File file, int duration) {
		ChatMessage msg = createMessage();
		msg.setPriority(type);
		msg.setSenderId(sessionId);
		if (text != null) {
			msg.setBody(text);
			if (type == 2 && file == null) {
				// a big smiley: its id, as the chat's markup lists it
				MessageInfo smiley = new MessageInfo();
				smiley.setType(257);
				smiley.setData(text);
				msg.getItems().add(smiley);
			}
		}
		if (file != null) {
			msg.setTitle(file.getPath());
			msg.setExtraText(file.getName());
			msg.setFileSize(file.length());
			msg.setChatType(duration);
			if (type == 2) {
				// the picture, as the chat's markup lists it: its path until the upload gives its key
				MessageInfo image = new MessageInfo();
				image.setType(1);
				image.setData(file.getPath());
				msg.getItems().add(image);
			}
		}
		send(msg, file == null);
	}

	/**
	 * Forwards the stored message whose generated id is key into this chat: its text again, its
	 * file by the server's copy (or the local file when it has none).
	 */
	@Override
	public void remove(String key) {
		ChatMessage query = createMessage();
		query.setTag(" 1 = 1 ");
		MessageDao dao = DaoManager.getInstance().getDao(query.getDirection());
		Cursor cursor = dao.queryPage(query.getRecord(), 0, Integer.MAX_VALUE);
		ChatMessage original = null;
		while (original == null && cursor != null && cursor.moveToNext()) {
			ChatMessage stored = createMessage();
			stored.getRecord().readCursor(cursor);
			if (key.equals(stored.getTableName())) {
				original = stored;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		if (original == null) {
			return;
		}
		ChatMessage msg = createMessage();
		msg.setPriority(original.getSenderId());
		msg.setSenderId(sessionId);
		msg.setBody(original.getTitle());
		msg.setGroupName(original.getFileName());
		msg.setTitle(original.getBody());
		msg.setExtraText(original.getNote());
		msg.setFileSize(original.getNDMessage().totalSize);
		msg.getItems().addAll(original.getItems());
		send(msg, TextUtils.isEmpty(original.getFileName()) && TextUtils.isEmpty(original.getBody()));
	}

	/** Stores msg, shows it, then sends a text at once or starts the file's transfer. */
	private void send(ChatMessage msg, boolean text) {
		MessageHandler handler = (MessageHandler) msg.getHolder();
		if (!handler.save()) {
			return;
		}
		AsyncDispatcher.getInstance().notifyChangedWithType(msg, -1);
		if (text) {
			// a person's text goes as 32, a group's as 65088
			msg.getNDMessage().IMSCmd = msg.getDirection() == 1 ? 65088 : 32;
			handler.send();
		} else {
			msg.setRead(true);
		}
	}
}

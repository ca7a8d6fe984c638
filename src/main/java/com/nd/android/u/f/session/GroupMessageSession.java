package com.nd.android.u.f.session;

import android.database.Cursor;

import com.nd.android.chat.config.cache.DaoManager;
import com.nd.android.chat.message.factory.MessageBuilderRegistry;
import com.nd.android.chat.message.factory.SessionRecordRegistry;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageDao;
import com.nd.android.chat.message.request.base.GroupContact;
import com.nd.android.chat.message.request.base.RecentContact;
import com.nd.android.chat.message.sync.RecentContactList;
import com.nd.android.u.f.event.GroupEventLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The messages of one group chat (message type 1): the group's stored messages, and its recent contact's
 * unread count. The store MessageSessionFactory creates for ChatActivity_Group.
 */
public class GroupMessageSession extends MessageSession {
	private final int groupType;
	private final MessageDao source = DaoManager.getInstance().getDao(1);
	private final ChatMessage query;
	private final RecentContact state;

	public GroupMessageSession(int type, long groupId, int groupType, String extra) {
		sessionId = groupId;
		this.groupType = groupType;
		query = createMessage();
		state = buildRecord();
	}

	@Override
	protected RecentContact buildRecord() {
		GroupContact record = (GroupContact) SessionRecordRegistry.INSTANCE.findRecord(1);
		record.setExtraId(String.valueOf(sessionId));
		record.setSubType(groupType);
		return record;
	}

	@Override
	public ChatMessage createMessage() {
		return MessageBuilderRegistry.INSTANCE.createByKey(String.valueOf(sessionId), groupType);
	}

	/** A page of the group's messages before lastId (the latest with none), oldest first. */
	@Override
	public List<ChatMessage> listPage(long lastId, int pageSize) {
		List<ChatMessage> page = new ArrayList<ChatMessage>();
		Cursor cursor = source.queryPage(query.getRecord(), lastId, pageSize);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ChatMessage msg = createMessage();
				msg.getRecord().readCursor(cursor);
				page.add(msg);
			}
			cursor.close();
		}
		Collections.reverse(page);
		long offset = 0L;
		for (int i = 0; i < page.size(); i++) {
			offset = page.get(i).getTimeOffset(offset);
			page.get(i).setEnabled(i == page.size() - 1);
		}
		if (!page.isEmpty()) {
			lastMsgId = page.get(0).getId();
		}
		return page;
	}

	@Override
	public int getCount() {
		return source.countByStatus(query.getRecord(), getSize());
	}

	@Override
	public int getSize() {
		RecentContact item = RecentContactList.INSTANCE.findItem(state);
		return item == null ? 0 : item.getUnreadCount();
	}

	@Override
	public long getLastTime() {
		return lastMsgId;
	}

	@Override
	public void clear() {
		if (getSize() > 0) {
			RecentContactList.INSTANCE.markRead(state);
			EventBus.getDefault().post(new GroupEventLogger());
		}
	}

	@Override
	public boolean contains(Object obj) {
		return obj != null && query.matchesTag(obj);
	}
}

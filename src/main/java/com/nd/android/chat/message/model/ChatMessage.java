/*
 * Declares the chat message model: text fields, timing, sender and receiver ids, file and media
 * details, flags, read and visible state, and its database record. AsyncDispatcher reads getStatus
 * to decide whether to report a message and getDirection to choose which listeners hear about it.
 */
package com.nd.android.chat.message.model;

import android.content.Context;
import android.widget.ImageView;

import ims.bean.NDMessage;

import java.util.ArrayList;

public interface ChatMessage {

	NDMessage getNDMessage();

	long getId();

	String getName();

	String getNote();

	String getDate();

	long getTimeOffset(long base);

	String getHeader();
	String getBody();

	String getExtra();

	int getStatus();

	String getTitle();

	String getSubject();

	long getTimestamp();

	/**
	 * Returns an int, while setSenderId takes a long.
	 */
	int getSenderId();

	void setSenderId(long senderId);

	void setSender(String sender);

	String getUrl();

	int getLength();

	/** The length of a voice message in seconds. */
	int getCount();

	void setMsgId(long msgId);

	void setChatType(int chatType);

	int getChatType();

	void setReceiverId(long receiverId);

	void setGroupName(String groupName);

	void setGroupId(long groupId);

	void setTime(long timeStamp);

	void setPriority(int priority);

	void setType(int msgType);

	void setSubject(String subject);

	void setPages(int totalSize);

	void setFileType(int fileType);

	void setDuration(long duration);

	void setFileSize(long fileSize);

	void setRead(boolean read);

	void setStatus(int status);

	// flags
	void setFlag(int flag, boolean value);

	// data model
	String getTableName();

	/**
	 * Same signature as DbRecord.getPrimaryKey, as getTableName matches DbRecord.getTableName;
	 * getRecord returns the DbRecord itself.
	 */
	Object getPrimaryKey();

	// control
	void clearState();

	void reset();

	void setEnabled(boolean enabled);

	void setExtraText(String extraText);

	boolean matchesTag(Object tag);

	void setTag(Object tag);

	void setTitle(String title);

	void setUrl(String url);

	void setBody(String body);

	boolean isRead();

	boolean isEnabled();

	void setVisible(boolean value, Context context);

	boolean isGroup();

	MediaFile getMediaFile();

	void setFileName(String fileName);

	String getFileName();

	ChatHandler getHolder();

	ArrayList<Object> getItems();

	void bindContext(Context context);

	void loadImage(ImageView imageView, boolean highQuality);

	/**
	 * ListenerRegistry callers use this value as the listener type key, so it must match the types
	 * that listeners register under.
	 */
	int getDirection();

	boolean isSent();

	DbRecord getRecord();

}

/*
 * Carries a message id, two int parameters and a map of named extras; the one-argument constructor
 * sets both parameters to -1.
 */
package com.nd.commplatform.controlcenter;

import java.util.HashMap;

public class ContentMessage {

	// 消息类型
	protected int messageId;

	// 消息携带的参数
	protected int param1;
	protected int param2;

	protected HashMap<String, Object> extras;

	public ContentMessage(int messageId) {
		this(messageId, -1, -1);
	}

	public ContentMessage(int messageId, int param1, int param2) {
		this.messageId = messageId;
		this.param1 = param1;
		this.param2 = param2;
		this.extras = new HashMap<String, Object>();
	}

	public int getMessageId() {
		return this.messageId;
	}

	/**
	 * Removes before putting, so the returned previous value is always null.
	 */
	public Object putExtra(String key, Object value) {
		extras.remove(key);
		return extras.put(key, value);
	}

	public Object getExtra(String key) {
		return extras.get(key);
	}

	public Object removeExtra(String key) {
		return extras.remove(key);
	}

	/**
	 * After release the extras map is null, so any later extra call throws NullPointerException.
	 */
	public void release() {
		extras = null;
	}
}

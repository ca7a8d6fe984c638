/*
 * Entry of an ItemList with content, a position that ItemList.refreshPositions rewrites, and a
 * uuid that starts as a random UUID and can be replaced with setUuid.
 */
package com.nd.android.chat.message.request;

import com.nd.android.cache.DownloadRegistry;

import java.util.UUID;

public class PendingItem {
	private String content;
	private String uuid;
	private long createTime = DownloadRegistry.INSTANCE.session.getUid();
	private int position;
	
	public PendingItem() {
		uuid = UUID.randomUUID().toString();
	}
	
	public void setPosition(int position) {
		this.position = position;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	public int getPosition() {
		return position;
	}

	public String getContent() {
		return content;
	}
	
	public String getUuid() {
		return uuid;
	}
}

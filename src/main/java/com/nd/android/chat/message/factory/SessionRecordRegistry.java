/*
 * Holds one RecentItemFactory shared by all session types; until setFactory is called, findRecord
 * returns null.
 */
package com.nd.android.chat.message.factory;

import com.nd.android.chat.message.request.base.RecentContact;
import com.nd.android.u.f.callbacks.RecentItemFactory;

/**
 * Builds the recent-contact record of a session type.
 */
public enum SessionRecordRegistry {
	INSTANCE;

	private RecentItemFactory factory;

	public void setFactory(RecentItemFactory factory) {
		this.factory = factory;
	}

	public RecentContact findRecord(int type) {
		return factory == null ? null : factory.create(type);
	}
}

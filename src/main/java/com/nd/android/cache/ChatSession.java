package com.nd.android.cache;

import com.common.AppSession;
import com.nd.android.u.apprecord.manager.AppRecordManager;

/**
 * The signed-in account as the chat module reads it (DownloadRegistry.session): ChatSdk.prepareLogin
 * fills it from AppSession, where the app's sign-in leaves the uid and sid.
 */
public class ChatSession {
	private long uid;
	private String sid;
	private boolean offline = true;
	private boolean identityExpired;

	public ChatSession(long uid, String sid) {
		this.uid = uid;
		this.sid = sid;
	}

	public String getSid() {
		return sid;
	}

	public long getSelfUid() {
		return uid;
	}

	public long getUid() {
		return uid;
	}

	public long getAccountId() {
		return uid;
	}

	public int getUnitId() {
		return AppSession.INSTANCE.getTaskType();
	}

	/** The service runs while an account is signed in whose sid the server has not refused. */
	public boolean isNeedStartService() {
		return uid != 0 && sid != null && !identityExpired;
	}

	/** The server refused the sid: the chat signs in again only after the app's next sign-in. */
	public void clearSession() {
		sid = null;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	public void setIdentityExpired(boolean expired) {
		identityExpired = expired;
	}

	public boolean isBlocked(long uid) {
		return AppRecordManager.getInstance().isLocked(uid);
	}
}

package com.nd.android.cache;

import android.content.Context;
import android.os.Bundle;

import com.common.AppSession;
import com.nd.android.chat.util.HeadImageLoader;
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

	/** The uid as the file server takes it. */
	public String getUserId() {
		return String.valueOf(uid);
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

	/** A user's nickname as the app knows it (the uid while it is not known yet). */
	public String getUserName(long uid) {
		Object name = AppRecordManager.getInstance().getUserField(uid, 1);
		return name != null ? name.toString() : String.valueOf(uid);
	}

	/** No signatures are kept here: presence changes reach the screens through setSignature. */
	public String getUserSign(long uid) {
		return "";
	}

	/** The app's page of a user. */
	public void openUserInfo(Context context, long uid) {
		Bundle bundle = new Bundle();
		bundle.putLong("fid", uid);
		AppRecordManager.getInstance().open(context, bundle, 1);
	}

	/** A peer's signature changed: broadcast to whoever shows it. */
	public void setSignature(long uid, String signature) {
		AppRecordManager.getInstance().record(uid, 1, signature);
	}

	/** A peer's avatar changed: its cached head image is dropped so the new one loads. */
	public void setSysAvatar(long uid, int type) {
		HeadImageLoader.removeCache(AppRecordManager.getInstance().getHeadImage(uid));
	}

	/** A message with a peer changed state: the unread count is broadcast again. */
	public void onFileChanged(long uid) {
		AppRecordManager.getInstance().record(uid, 2, AppRecordManager.getInstance().getPendingCount());
	}

	/** The name shown for messages of an app on the platform: this app's label. */
	public String getAppName(int appId, String appCode) {
		Context context = AppSession.INSTANCE.context;
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/** An app message's page: the host app decides (tag 2). */
	public void open(int appId, String appCode, String businessId, Context context, boolean fromNotify) {
		Bundle bundle = new Bundle();
		bundle.putInt("APPID", appId);
		bundle.putString("APPCODE", appCode);
		bundle.putString("businessid", businessId);
		AppRecordManager.getInstance().open(context, bundle, 2);
	}

	/** This app has no group chats of its own: a group's page is left to the host app (tag 2). */
	public void openGroup(Context context, Bundle bundle) {
		AppRecordManager.getInstance().open(context, bundle, 2);
	}

	/** This app keeps no group names: a group shows its id. */
	public String getGroupName(int groupType, long groupId) {
		return String.valueOf(groupId);
	}
}

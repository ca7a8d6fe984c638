package com.nd.android.chat.message;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.nd.android.cache.DownloadRegistry;
import com.nd.android.u.api.ChatServiceImpl;
import com.nd.android.u.apprecord.api.AppRecordApi;
import com.nd.android.u.apprecord.manager.AppRecordManager;

import java.util.ArrayList;

/** The host app's account as the chat module reads it through AppRecordManager: one signed-in user who blocks no one. */
public class SignedInAccount implements AppRecordApi {
	private final long uid;

	private SignedInAccount(long uid) {
		this.uid = uid;
	}

	/** Signs the chat module in as uid, as ChatSdk.init and ImLauncher.init wire it. */
	public static void signIn(long uid) {
		AppRecordManager.getInstance().setApi(new SignedInAccount(uid));
		DownloadRegistry.INSTANCE.session = new ChatServiceImpl();
	}

	public boolean isVibrateEnabled() { return false; }
	public long getUid() { return uid; }
	public boolean shouldBlock(long id) { return false; }
	public boolean canNotify(long id) { return true; }
	public String getMessageTitle(String key) { return key; }
	public Object getUserField(long id, int type) { return null; }
	public String getSid() { return "sid" + uid; }
	public Uri getRingtoneUri() { return null; }
	public void onAction(Context context, Bundle b, int id) { }
	public String getAvatarUrl(long id) { return ""; }
	public ArrayList<Long> getBlockedIds(long id) { return new ArrayList<Long>(); }
	public String[] getLocation() { return new String[] { "116.4", "39.9" }; }
	public String formatDistance(String key, String value) { return ""; }
	public void logEvent(String key, String value) { }
	public void relogin() { }
}

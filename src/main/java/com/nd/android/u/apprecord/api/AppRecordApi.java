/*
 * Declares the callbacks a host app supplies to this module: user, session and avatar lookups,
 * block and notify checks, ringtone and vibration settings, location, distance text, event
 * logging, action dispatch and re-login.
 */
package com.nd.android.u.apprecord.api;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

public interface AppRecordApi {
	boolean isVibrateEnabled();
	long getUid();
	boolean shouldBlock(long id);
	boolean canNotify(long id);
	String getMessageTitle(String key);
	Object getUserField(long id, int type);
	String getSid();
	Uri getRingtoneUri();
	void onAction(Context context, Bundle b, int id);
	String getAvatarUrl(long id);
	ArrayList<Long> getBlockedIds(long id);
	String[] getLocation();
	String formatDistance(String key, String value);
	void logEvent(String key, String value);
	void relogin();
}

package com.nd.android.u.apprecord.api;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * This is the backend contract that AppRecordManager forwards to. The manager supplies fixed
 * defaults while no implementation has been set.
 */
public interface AppRecordApi {
	boolean isReady();
	long getCount();
	boolean isLocked(long id);
	boolean isVisible(long id);
	String getString(String key);
	Object getValue(long id, int type);
	String getSummary();
	Uri getUri();
	void startAction(Context context, Bundle b, int id);
	String getLabel(long id);
	ArrayList<Long> getIds(long id);
	String[] getKeys();
	String lookup(String key, String value);
	void put(String key, String value);
	void clear();
}

/*
 * Stores and reads string settings as key/value rows through the content provider at
 * SysConfigContract.CONTENT_URI, with the key in CONFIG_KEY and the value in CONFIG_VAL. Every
 * method catches any exception, prints its stack trace and then returns false, null or nothing
 * instead of throwing.
 */
package com.nd.calendar.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.nd.calendar.provider.SysConfigContract;

public class ConfigDao implements com.nd.calendar.data.KeyValueStore {

	@Override
	public boolean setValue(Context context, String key, String value) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("CONFIG_KEY", key);
			cv.put("CONFIG_VAL", value);
			// Success depends only on the resolver returning a non-null row Uri; a null Uri or an
			// exception gives false.
			Uri uu = context.getContentResolver().insert(SysConfigContract.CONTENT_URI, cv);
			if (null != uu) { return true; }
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public String getValue(Context context, String key) {
		Cursor c = null;
		try {
			String columns[] = {"CONFIG_VAL"};
			String selection = "CONFIG_KEY = ? ";
			String[] selectionArgs = {key};
			c = context.getContentResolver().query(SysConfigContract.CONTENT_URI, columns, selection, selectionArgs, null);
			if (null != c) {
				// The loop returns on the first row, so if several rows share a key only the first
				// one the provider yields is used; no rows gives null. The finally block still
				// closes the cursor after this early return.
				while (c.moveToNext()) {
					return c.getString(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
		}

		return null;
	}

	@Override
	public void removeValue(Context context, String key) {
		try {
			String selection = "CONFIG_KEY = ?";
			String[] selectionArgs = {key};
			// The deleted-row count is discarded, so callers cannot tell whether the key existed.
			context.getContentResolver().delete(SysConfigContract.CONTENT_URI, selection, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

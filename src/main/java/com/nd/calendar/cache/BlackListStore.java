/*
 * Keeps blacklist entries, each pairing a user id with a blocked id and a memo, in the blacklist
 * content provider. toContentValues maps uid to userId and friendid to blackId, and delete and
 * exists identify an entry by that same pair. loadAll and countBlackList read entries back.
 * Exceptions are printed and turned into false or 0.
 */
package com.nd.calendar.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.nd.calendar.data.BlackListDao;
import com.nd.calendar.provider.BlackInfoContract;
import com.nd.yuanweather.business.model.BlackInfo;

import java.util.ArrayList;

public class BlackListStore implements BlackListDao
{
	/**
	 * Returns true once the provider hands back a row URI; a null URI or an exception gives false.
	 */
	@Override
	public boolean insert(Context context, BlackInfo info)
	{
		boolean result = false;
		try {
			ContentValues values = toContentValues(info);
			Uri uri = context.getContentResolver().insert(BlackInfoContract.CONTENT_URI, values);
			if (uri != null) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Update issues a plain insert of the same values rather than an update query.
	 */
	@Override
	public boolean update(Context context, BlackInfo info)
	{
		return insert(context, info);
	}

	/**
	 * Removes the rows where userId equals info.uid and blackId equals info.friendid; true if any
	 * were removed.
	 */
	@Override
	public boolean delete(Context context, BlackInfo info)
	{
		boolean result = false;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("userId").append("=").append(info.uid).append(" and ");
			sb.append("blackId").append("=").append(info.friendid);
			int rows = context.getContentResolver().delete(BlackInfoContract.CONTENT_URI, sb.toString(), null);
			if (rows > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A null info or either id at zero or below returns false without querying.
	 */
	@Override
	public boolean exists(Context context, BlackInfo info)
	{
		boolean result = false;

		if (info != null && info.uid > 0 && info.friendid > 0) {
			try {
				// Only the number of matching rows is used, so a single column is projected.
				String[] projections = new String[1];
				projections[0] = "userId";
				StringBuilder sb = new StringBuilder();
				sb.append("userId").append("=").append(info.uid).append(" and ");
				sb.append("blackId").append("=").append(info.friendid);
				Cursor cursor = context.getContentResolver().query(BlackInfoContract.CONTENT_URI, projections, sb.toString(), null, null);
				if (cursor != null) {
					try {
						return cursor.getCount() > 0;
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}
	
	/**
	 * Appends the entries of every user, with no filter and without clearing blacks; true whenever
	 * a cursor came back, even an empty one.
	 */
	@Override
	public boolean loadAll(Context context, ArrayList<BlackInfo> blacks)
	{
		boolean result = false;

		if (blacks == null) {
			
			return false;
		}

		try {
			String[] projections = new String[3];
			projections[0] = "userId";
			projections[1] = "blackId";
			projections[2] = "memo";
			Cursor cursor = context.getContentResolver().query(BlackInfoContract.CONTENT_URI, projections, null, null, null);
			if (cursor != null) {
				try {
					while (cursor.moveToNext()) {
						BlackInfo info = new BlackInfo();
						info.uid = cursor.getLong(0);
						info.friendid = cursor.getLong(1);
						info.comment = cursor.getString(2);
						blacks.add(info);
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				return true;
			}
			if (cursor != null) {
				cursor.close();
			}								
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	private ContentValues toContentValues(BlackInfo info)
	{
		ContentValues values = new ContentValues();
		values.put("userId", Long.valueOf(info.uid));
		values.put("blackId", Long.valueOf(info.friendid));
		values.put("memo", info.comment);
		return values;
	}

	/**
	 * Counts one user's entries through a count(1) projection, which yields a single row holding
	 * the number; a null or empty cursor or an exception gives 0.
	 */
	@Override
	public int countBlackList(Context context, long uid) {
		try {
			String[] projections = new String[1];
			projections[0] = "count(1)";
			StringBuilder sb = new StringBuilder();
			sb.append("userId").append("=").append(uid);
			Cursor cursor = context.getContentResolver().query(BlackInfoContract.CONTENT_URI, projections, sb.toString(), null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getInt(0);
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}
}

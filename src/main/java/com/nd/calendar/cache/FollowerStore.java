/*
 * Keeps follow relations in the follow content provider, each row holding the owner in userId, the
 * followed user in friendId and a type. In FollowerInfo the owner is selfUid and the other side is
 * uid, and toContentValues, delete, exists and loadFollowers all keep that mapping. Failed writes
 * and exceptions give false, counting failures give 0, and loadAll does nothing and returns false.
 */
package com.nd.calendar.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.nd.calendar.data.FollowerDao;
import com.nd.calendar.provider.FollowInfoContract;
import com.nd.yuanweather.business.model.FollowerInfo;

import java.util.ArrayList;

public class FollowerStore implements FollowerDao
{
	/**
	 * Returns true once the provider hands back a row URI; a null URI or an exception gives false.
	 */
	@Override
	public boolean insert(Context context, FollowerInfo info)
	{
		boolean result = false;
		try {
			ContentValues values = toContentValues(info);
			Uri uri = context.getContentResolver().insert(FollowInfoContract.CONTENT_URI, values);
			if (uri != null) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Update issues the same insert rather than an update query.
	 */
	@Override
	public boolean update(Context context, FollowerInfo info)
	{
		return insert(context, info);
	}
	
	@Override
	public boolean loadAll(Context context, ArrayList<FollowerInfo> follows) {
		return false;
	}
	
	/**
	 * Removes the relation with selfUid as userId and uid as friendId; true if any row was
	 * removed.
	 */
	@Override
	public boolean delete(Context context, FollowerInfo info)
	{
		boolean result = false;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("userId").append("=").append(info.selfUid).append(" and ");
			sb.append("friendId").append("=").append(info.uid);
			int rows = context.getContentResolver().delete(FollowInfoContract.CONTENT_URI, sb.toString(), null);
			if (rows > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Needs both ids above zero, otherwise returns false without querying; the relation exists
	 * when at least one row matches.
	 */
	@Override
	public boolean exists(Context context, FollowerInfo info)
	{
		boolean result = false;

		if (info != null && info.uid > 0 && info.selfUid > 0) {
			try {
				String[] projections = new String[1];
				projections[0] = "friendId";
				StringBuilder sb = new StringBuilder();
				sb.append("userId").append("=").append(info.selfUid).append(" and ");
				sb.append("friendId").append("=").append(info.uid);
				Cursor cursor = context.getContentResolver().query(FollowInfoContract.CONTENT_URI, projections, sb.toString(), null, null);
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
	 * Appends each relation whose userId equals uid, without clearing follows; true whenever a
	 * cursor came back, even an empty one.
	 */
	@Override
	public boolean loadFollowers(Context context, long uid, ArrayList<FollowerInfo> follows)
	{
		boolean result = false;

		if (follows == null) {
			return false;
		}

		try {
			String[] projections = new String[3];
			projections[0] = "userId";
			projections[1] = "friendId";
			projections[2] = "type";
			StringBuilder sb = new StringBuilder();
			sb.append("userId").append("=").append(uid);
			Cursor cursor = context.getContentResolver().query(FollowInfoContract.CONTENT_URI, projections, sb.toString(), null, null);
			if (cursor != null) {
				try {
					while (cursor.moveToNext()) {
						FollowerInfo info = new FollowerInfo();
						// Columns map back the way toContentValues wrote them: userId to selfUid,
						// friendId to uid.
						info.selfUid = cursor.getLong(0);
						info.uid = cursor.getLong(1);
						info.type = cursor.getInt(2);
						follows.add(info);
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

	private ContentValues toContentValues(FollowerInfo info)
	{
		ContentValues values = new ContentValues();
		values.put("userId", Long.valueOf(info.selfUid));
		values.put("friendId", Long.valueOf(info.uid));
		values.put("type", Integer.valueOf(info.type));
		return values;
	}

	/**
	 * Counts relations owned by uid through a single count(1) row; a missing row, a null cursor or
	 * an exception gives 0.
	 */
	@Override
	public int countFollowers(Context context, long uid) {
		try {
			String[] projections = new String[1];
			projections[0] = "count(1)";
			StringBuilder sb = new StringBuilder();
			sb.append("userId").append("=").append(uid);
			Cursor cursor = context.getContentResolver().query(FollowInfoContract.CONTENT_URI, projections, sb.toString(), null, null);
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

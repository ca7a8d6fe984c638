/*
 * Stores divination history rows in the history content provider. insert writes every field,
 * update writes only the fields that are set, and queryHistory reads back at most 300 rows, newest
 * first. update and deleteHistory locate rows by ruleid plus custominfo.
 */
package com.nd.calendar.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.ralrazo.CommData.DivineHistoryInfo;
import com.nd.calendar.data.DivineHistoryDao;
import com.nd.calendar.provider.DivineHistoryContract;

import java.util.ArrayList;

/**
 * History rows are identified by ruleid plus custominfo when updating or deleting. loadAll,
 * delete and replaceHistory do nothing and return false.
 */
public class DivineHistoryStore implements DivineHistoryDao
{
	@Override
	public boolean loadAll(Context context, ArrayList<DivineHistoryInfo> history) {
		return false;
	}
	
	@Override
	public boolean insert(Context context, DivineHistoryInfo info)
	{
		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			// uid is written as 0 for every inserted row.
			values.put("uid", Integer.valueOf(0));
			values.put("custominfo", info.custominfo);
			values.put("ruleid", info.ruleid);
			values.put("ispay", info.ispay);
			values.put("paytype", info.paytype);
			values.put("price", info.price);
			values.put("exmemo", info.exmemo);
			values.put("gmt_create", info.gmt_create);
			values.put("out_trade_no", info.out_trade_no);
			// update_time is the write moment in epoch milliseconds; queryHistory sorts by it.
			values.put("update_time", System.currentTimeMillis());
			values.put("divineResult", info.divineResult);
			Uri uri = context.getContentResolver().insert(DivineHistoryContract.CONTENT_URI, values);
			if (uri != null) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean update(Context context, DivineHistoryInfo info)
	{
		boolean result = false;

		// Without a positive ruleid and a non-empty custominfo there is no row key, so nothing is
		// sent and false is returned.
		if (info.ruleid > 0 && !TextUtils.isEmpty(info.custominfo)) {
			try {
				ContentValues values = new ContentValues();
				// Unset fields are left out so they keep their stored values: ispay counts when 0
				// or more, paytype when above 0, strings when non-empty. For example ispay -1 with
				// an empty price changes neither column, while update_time is still refreshed.
				if (info.ispay >= 0) {
					values.put("ispay", info.ispay);
				}
				if (info.paytype > 0) {
					values.put("paytype", info.paytype);
				}
				if (!TextUtils.isEmpty(info.price)) {
					values.put("price", info.price);
				}
				if (!TextUtils.isEmpty(info.exmemo)) {
					values.put("exmemo", info.exmemo);
				}
				if (!TextUtils.isEmpty(info.gmt_create)) {
					values.put("gmt_create", info.gmt_create);
				}
				if (!TextUtils.isEmpty(info.out_trade_no)) {
					values.put("out_trade_no", info.out_trade_no);
				}
				values.put("update_time", System.currentTimeMillis());
				if (!TextUtils.isEmpty(info.divineResult)) {
					values.put("divineResult", info.divineResult);
				}
				
				StringBuilder sb = new StringBuilder();
				// Both key values are bound as arguments; ruleid is turned into text to fit the
				// String[] args.
				sb.append("ruleid").append("=? and ");
				sb.append("custominfo").append("=? ");
				String[] args = new String[2];
				args[0] = Integer.toString(info.ruleid);
				args[1] = info.custominfo;
				int rows = context.getContentResolver().update(DivineHistoryContract.CONTENT_URI, values, sb.toString(), args);
				if (rows > 0) {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public boolean delete(Context context, DivineHistoryInfo info)
	{
		return false;
	}

	/**
	 * Clears histories first, so it ends up holding only this query's rows; returns true whenever
	 * a cursor came back, even with no rows.
	 */
	@Override
	public boolean queryHistory(Context context, int[] ruleids, int ispay, ArrayList<DivineHistoryInfo> histories)
	{
		boolean result = false;
		if (histories == null) {
			return false;
		}
		histories.clear();

		Cursor cursor = null;

		try {
			String[] projections = new String[10];
			projections[0] = "custominfo";
			projections[1] = "ruleid";
			projections[2] = "ispay";
			projections[3] = "paytype";
			projections[4] = "price";
			projections[5] = "exmemo";

			projections[6] = "gmt_create";
			projections[7] = "out_trade_no";
			projections[8] = "update_time";
			projections[9] = "divineResult";

			StringBuilder sb = new StringBuilder();
			// For ruleids {3, 7} and ispay 1 the loop builds "ruleid in(3,7,", the trailing comma
			// is removed, and " and ispay=1" is appended. A null or empty array drops the ruleid
			// test, a negative ispay drops the pay test, and with neither, where stays null and
			// all rows match.
			if (ruleids != null && ruleids.length > 0) {
				sb.append("ruleid").append(" in(");
				for (int id : ruleids) {
					sb.append(id).append(",");
				}
				sb.deleteCharAt(sb.length() - 1);
				sb.append(") ");
			}
			if (ispay >= 0) {
				if (sb.length() > 0) {
					sb.append(" and ");
				}
				sb.append("ispay").append("=").append(ispay);
			}
			
			String where = null;
			if (sb.length() > 0) {
				where = sb.toString();
			}
			// The limit rides on the sort clause, so at most 300 rows return, newest update_time
			// first.
			cursor = context.getContentResolver().query(DivineHistoryContract.CONTENT_URI, projections, where, null, "update_time desc limit 300");
			if (cursor != null) {
				try {
					while (cursor.moveToNext()) {
						DivineHistoryInfo info = new DivineHistoryInfo();
						info.custominfo = cursor.getString(0);
						info.ruleid = cursor.getInt(1);
						info.ispay = cursor.getInt(2);
						info.paytype = cursor.getInt(3);
						info.price = cursor.getString(4);
						info.exmemo = cursor.getString(5);
						info.gmt_create = cursor.getString(6);
						info.out_trade_no = cursor.getString(7);
						info.update_time = cursor.getLong(8);
						info.divineResult = cursor.getString(9);
						histories.add(info);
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
	
	public boolean replaceHistory(Context context, DivineHistoryInfo info)
	{
		return false;
	}

	@Override
	public boolean deleteHistory(Context context, DivineHistoryInfo info)
	{
		// 按custominfo和ruleid删除对应的记录
		boolean result = false;

		// ruleid is not checked, so a ruleid of 0 still deletes rows stored with ruleid 0.
		if (info == null || TextUtils.isEmpty(info.custominfo)) {
			return false;
		}

		StringBuilder sb = new StringBuilder();
		sb.append("custominfo=? and ");
		sb.append("ruleid=").append(info.ruleid);
		String[] args = new String[1];
		args[0] = info.custominfo;
		// No try block surrounds this call, so a resolver exception reaches the caller instead of
		// becoming false.
		int rows = context.getContentResolver().delete(DivineHistoryContract.CONTENT_URI, sb.toString(), args);
		if (rows > 0) {
			result = true;
		}
		return result;
	}
}

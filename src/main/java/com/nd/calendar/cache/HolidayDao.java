/*
 * Saves and reads holiday entries through the HolidayInfoContract provider, with the date in
 * dDate, the name in sHoliday and the rest flag in iRest. Range queries compare dDate with
 * "between", so bounds must use the same text form as the stored dates. The year-based count and
 * delete build that range from a year number, for example 2024 gives "2024-01-01" to "2024-12-31".
 * Failures are caught and printed, then reported as false or 0.
 */
package com.nd.calendar.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ralrazo.CommData.HolidayInfo;
import com.nd.calendar.provider.HolidayInfoContract;

import java.util.ArrayList;

public class HolidayDao implements com.nd.calendar.data.HolidayDao {

	@Override
	public boolean saveHoliday(Context context, HolidayInfo holiday) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("dDate", holiday.mDate);
			cv.put("sHoliday", holiday.mHoliday);
			cv.put("iRest", holiday.getRest());

			Uri uri = context.getContentResolver().insert(HolidayInfoContract.CONTENT_URI, cv);
			if (null != uri) { return true; }
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public boolean loadHolidays(Context context, String startDate, String endDate,
			ArrayList<HolidayInfo> holidayList) {
		Cursor c = null;
		try {
			// strftime splits dDate into year, month and day, and the casts make them integers, so
			// "2024-10-01" gives 2024, 10 and 1. The order of these columns must match the cursor
			// indexes 0 to 4 read below.
			String columns[] = {
					"cast(strftime('%Y', dDate) as int) as dy",
					"cast(strftime('%m', dDate) as int) as dm",
					"cast(strftime('%d', dDate) as int) as dt",
					"sHoliday",
					"iRest"};
			String selection = "dDate between ? and ? ";
			String[] selectionArgs = {startDate, endDate};
			c = context.getContentResolver().query(HolidayInfoContract.CONTENT_URI, columns, selection, selectionArgs, null);
			if (null != c) {
				while (c.moveToNext()) {
					// Rows are appended, so any entries the caller already put in holidayList stay
					// there.
					holidayList.add(new HolidayInfo(c.getInt(0), c.getInt(1), c.getInt(2),
							c.getString(3), c.getInt(4)));
				}

				// True only when the range matched at least one row; a null cursor or an exception
				// falls through to false.
				return c.getCount() > 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
		}

		return false;
	}

	@Override
	public int getHolidayCount(Context context, int iyear) {
		Cursor c = null;
		try {
			String startDate = iyear + "-01-01";
			String endDate = iyear + "-12-31";
			String columns[] = {"count(*) as cnt"};
			String selection = "dDate between ? and ? ";
			String[] selectionArgs = {startDate, endDate};

			c = context.getContentResolver().query(HolidayInfoContract.CONTENT_URI, columns, selection, selectionArgs, null);
			if (null != c) {
				while (c.moveToNext()) {
					// count(*) returns a single row, so this returns its value at once. An
					// exception or a null cursor also gives 0, which looks the same as an empty
					// year.
					return c.getInt(0);
				}
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
		}

		return 0;
	}

	@Override
	public boolean deleteHolidays(Context context, int iyear) {
		try {
			String startDate = iyear + "-01-01";
			String endDate = iyear + "-12-31";
			String selection = "dDate between ? and ? ";
			String[] selectionArgs = {startDate, endDate};

			int count = context.getContentResolver().delete(HolidayInfoContract.CONTENT_URI,
					selection, selectionArgs);
			// A year with no rows deletes 0 rows and still returns true; only an exception leads
			// to false.
			if (count >= 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

}

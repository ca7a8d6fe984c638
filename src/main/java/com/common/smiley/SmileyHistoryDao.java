/*
 * Records and reads back the smileys used last in the uu_smiley_history table. map inserts a use
 * and then trims the rows beyond a cap, and list turns the rows into Smiley objects. Both select
 * rows by the value AppSession's getLoginTime returns, so they agree on which rows belong
 * together.
 */
package com.common.smiley;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.common.AppSession;
import com.common.db.CommonDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The smileys the user used last (table uu_smiley_history of the common database), newest first.
 */
public class SmileyHistoryDao {

	/** Records a use; keeps the newest max entries. Returns the row id, or -1. */
	public long map(Smiley smiley, int max) {
		SQLiteDatabase db = CommonDatabase.INSTANCE.getDatabase();
		long uid = AppSession.INSTANCE.getLoginTime();
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("smiley_id", smiley.smileyId);
		values.put("name", smiley.name);
		values.put("path", smiley.previewPath);
		values.put("time", smiley.time);
		// A row that clashes with an existing one under the table's constraints replaces it; the
		// call returns -1 on failure.
		long id = db.insertWithOnConflict("uu_smiley_history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		// Runs after the insert, so the new use counts among the max kept; with max 10 and 12
		// rows, the 2 oldest smiley ids go, and max 0 removes every row of this uid.
		db.execSQL("DELETE FROM uu_smiley_history WHERE uid = ? AND smiley_id NOT IN (SELECT smiley_id FROM"
				+ " uu_smiley_history WHERE uid = ? ORDER BY time DESC LIMIT ?)", new Object[] { uid, uid, max });
		return id;
	}

	public List<Smiley> list() {
		List<Smiley> list = new ArrayList<Smiley>();
		Cursor c = CommonDatabase.INSTANCE.getDatabase().query("uu_smiley_history",
				new String[] { "smiley_id", "name", "path", "time" }, "uid = ?",
				new String[] { String.valueOf(AppSession.INSTANCE.getLoginTime()) }, null, null, "time DESC");
		try {
			while (c.moveToNext()) {
				Smiley s = new Smiley();
				// The columns are read by position, in the order the projection above names them.
				s.smileyId = c.getInt(0);
				s.name = c.getString(1);
				s.previewPath = c.getString(2);
				s.time = c.getLong(3);
				list.add(s);
			}
		} finally {
			c.close();
		}
		return list;
	}
}

/*
 * Static helpers for parsing JSON text, reordering a name list in place, converting ASCII to
 * full-width characters, and turning space-separated date strings into display text or Date
 * values. Both date readers take the second token as 'y/m/d' or 'm/d', fill in any missing part
 * from currentDate, and treat months as 1-based.
 */
package com.nd.calendar.util;

import android.graphics.Paint;
import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;

import java.util.Date;

import org.json.JSONObject;

public class DataUtil {
	/**
	 * Null, empty or malformed text yields null, and parse errors are printed rather than thrown.
	 */
	public static JSONObject parseJson(String data) {
		try {
			if (!TextUtils.isEmpty(data)) {
				return new JSONObject(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Inserts name among the first userCount entries. With find set and name present, the entries
	 * before it shift down one slot, so [a,b,c] with c gives [c,a,b]. Otherwise name goes to
	 * data[index] and each displaced entry is pushed one slot further until index reaches
	 * userCount, so [a,b,c] with d from index 0 gives [d,a,b] and c is dropped. The searched
	 * entries must be non-null.
	 */
	public static void moveToFront(String [] data, String name, int index, int userCount, boolean find) {
		if (index == userCount)
			return;
		
		boolean found = false;
		if (find) {
			for (int i = 0; i < userCount; i++) {
				if (data[i].equals(name)) {
					found = true;
					index = i;
					break;
				}
			}
		}
		
		if (found) {
			while (index > 0) {
				data[index] = data[index - 1];
				index--;
			}
			
			data[0] = name;
		} else {
			String tmp = data[index];
			data[index] = name;
			
			moveToFront(data, tmp, index + 1, userCount, false);
		}
	}
	
	public static String toFullWidth(String s) {
		if (s == null) {
			return null;
		}

		char[] str = s.toCharArray();
		for (int i = 0; i < str.length; i++) {
			if (str[i] == ' ') {
				str[i] = '\u3000';
			} else if (str[i] < '\177') {
				// Characters below 127 move by 0xFEE0 into the full-width block, so 'A' (0x41)
				// becomes 0xFF21.
				str[i] = (char) (str[i] + 65248);
			}
		}
		return new String(str);
	}
	
	/**
	 * Any exception, including one from a null date, is printed and the input is returned as it
	 * is. A date with a single token also comes back unchanged.
	 */
	public static String formatRelativeDate(String date, DateInfo currentDate, boolean showDays) {
		try {
			String[] datas = date.split(" ");
			if (datas != null && datas.length > 1) {
				String[] days = datas[1].split("/");
				if (days != null) {
					int year = currentDate.getYear();
					int month = currentDate.getMonth();
					int day = currentDate.getDay();
					if (days.length == 3) {
						year = Integer.valueOf(days[0]);
						month = Integer.valueOf(days[1]);
						day = Integer.valueOf(days[2]);
					} else if (days.length == 2) {
						month = Integer.valueOf(days[0]);
						day = Integer.valueOf(days[1]);
					}
					
					// Today's date becomes '今日' followed by the third and first tokens, but only
					// when a third token exists. Another date, with showDays set, becomes the
					// absolute whole-day gap plus the first token, so 'X 5/3' with today at 5/1
					// gives '2天后X'.
					if (year == currentDate.getYear() && month == currentDate.getMonth() && day == currentDate.getDay()) {
						if (datas.length > 2) {
							date = String.format("今日%s %s", datas[2], datas[0]);
						}
					} else {
						if (showDays) {
							Date nominatedDate = new Date(year, month - 1, day);
							Date todayDate = new Date(currentDate.getYear(), currentDate.getMonth() - 1, currentDate.getDay());
							int ret = (int)((Math.abs(nominatedDate.getTime() - todayDate.getTime())) / (1000 * 60 * 60 * 24));
							date = String.format("%d天后%s", ret, datas[0]);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	
	public static Date parseDate(DateInfo currentDate, String[] days) {
		try {
			if (days != null && days.length > 1) {
				String[] dates = days[1].split("/");
				if (dates != null) {
					int year = currentDate.getYear();
					int month = currentDate.getMonth();
					int day = currentDate.getDay();
					if (dates.length == 3) {
						year = Integer.valueOf(dates[0]);
						month = Integer.valueOf(dates[1]);
						day = Integer.valueOf(dates[2]);
					} else if (dates.length == 2) {
						month = Integer.valueOf(dates[0]);
						day = Integer.valueOf(dates[1]);
					}
					
					int hour = 0;
					int minute = 0;
					if (days.length > 2) {
						dates = days[2].split(":");
						hour = Integer.parseInt(dates[0]);
						minute = Integer.parseInt(dates[1]);
					}
					
					// The deprecated Date constructor counts years from 1900 and months from 0, so
					// 2024/5/3 08:30 becomes Date(124, 4, 3, 8, 30, 0). Any parse failure returns
					// null.
					return new Date(year - 1900, month - 1, day, hour, minute, 0);
				}
			}
		} catch (Exception e) {
			
		}
		
		return null;
	}
	
	public static float measureTextWidth(Paint paint, String text) {
		return paint.measureText(text);
	}
}

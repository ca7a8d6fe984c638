/*
 * A mutable date and time with a 1-based month and an isRunYue flag. It converts to and from
 * java.util.Date in the device's default zone, to and from JSON with one key per field, and
 * through a Parcel as a seven-int array. Fields are public and also have getters and setters, and
 * no method checks that a date is valid. getDateHash packs year, month and day into one sortable
 * int.
 */
package com.ralrazo.CommData;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * A date and time with a 1-based month. For a lunar date isRunYue marks the leap month.
 */
public class DateInfo implements ICommData, Serializable, Parcelable {
	private static final long serialVersionUID = 1L;

	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;
	/**
	 * fromDate never sets this flag, so converting from a Date keeps whatever value was already
	 * here.
	 */
	public boolean isRunYue;

	public DateInfo() {
	}

	public DateInfo(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public DateInfo(Date date) {
		fromDate(date);
	}

	public DateInfo(DateInfo d) {
		setDate(d);
	}

	/**
	 * Parses s with a SimpleDateFormat pattern; an unparseable string leaves every field 0.
	 */
	public DateInfo(String s, String pattern) {
		// A parse failure is only logged, so a caller cannot tell "unparseable" from a real
		// all-zero date without checking the fields.
		try {
			fromDate(new SimpleDateFormat(pattern).parse(s));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDate(DateInfo d) {
		year = d.year;
		month = d.month;
		day = d.day;
		hour = d.hour;
		minute = d.minute;
		second = d.second;
		isRunYue = d.isRunYue;
	}

	public void fromDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		year = c.get(Calendar.YEAR);
		// Calendar months run 0 to 11, so one is added here and subtracted again in toDate.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		second = c.get(Calendar.SECOND);
	}

	public Date toDate() {
		Calendar c = Calendar.getInstance();
		// Clearing first zeroes the milliseconds and other fields, so equal DateInfos give equal
		// Dates. Out-of-range values roll over, as Calendar is lenient by default.
		c.clear();
		c.set(year, month - 1, day, hour, minute, second);
		return c.getTime();
	}

	public boolean isToday() {
		// Compared in the device's default zone, through the same conversion as fromDate.
		DateInfo t = new DateInfo(new Date());
		return t.year == year && t.month == month && t.day == day;
	}

	public int getDateHash() {
		return getDateHash(year, month, day);
	}

	public static int getDateHash(int year, int month, int day) {
		// Month and day each fit in two decimal digits, so the value is unique per day and sorts
		// in date order.
		return year * 10000 + month * 100 + day;
	}

	/**
	 * format receives year, month, day, hour, minute and second in that order.
	 */
	public String getDateTime(String format) {
		// The arguments are passed positionally, so "%04d-%02d-%02d" uses only year, month and
		// day. A pattern asking for more than six values throws.
		return String.format(format, year, month, day, hour, minute, second);
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	public boolean getIsRunYue() {
		return isRunYue;
	}

	public void setIsRunYue(boolean isRunYue) {
		this.isRunYue = isRunYue;
	}

	@Override
	public int GetType() {
		return 0;
	}

	@Override
	public JSONObject ToJsonObject() {
		JSONObject o = new JSONObject();
		try {
			o.put("year", year);
			o.put("month", month);
			o.put("day", day);
			o.put("hour", hour);
			o.put("minute", minute);
			o.put("second", second);
			o.put("isRunYue", isRunYue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}

	@Override
	public boolean SetJsonString(String s) {
		try {
			JSONObject o = new JSONObject(s);
			// Missing keys read as 0 or false. The method returns false only when the string is
			// not a JSON object, and then no field changes.
			year = o.optInt("year");
			month = o.optInt("month");
			day = o.optInt("day");
			hour = o.optInt("hour");
			minute = o.optInt("minute");
			second = o.optInt("second");
			isRunYue = o.optBoolean("isRunYue");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public String toString() {
		return getDateTime("%04d-%02d-%02d %02d:%02d:%02d");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The array order must match the indexes read in createFromParcel; the flag travels as 1
		// or 0.
		dest.writeIntArray(new int[] { year, month, day, hour, minute, second, isRunYue ? 1 : 0 });
	}

	public static final Parcelable.Creator<DateInfo> CREATOR = new Parcelable.Creator<DateInfo>() {
		@Override
		public DateInfo createFromParcel(Parcel in) {
			int[] v = in.createIntArray();
			// Hour, minute, second and the flag are set after construction because this
			// constructor takes only the date.
			DateInfo d = new DateInfo(v[0], v[1], v[2]);
			d.hour = v[3];
			d.minute = v[4];
			d.second = v[5];
			d.isRunYue = v[6] != 0;
			return d;
		}

		@Override
		public DateInfo[] newArray(int size) {
			return new DateInfo[size];
		}
	};
}

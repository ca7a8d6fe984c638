/*
 * Holds one repeating alarm and lets it travel through an Android Parcel. An alarm has a time of
 * day, a vibrate flag, an on/off flag and seven weekday switches. The weekday switches convert to
 * and from a 7-bit mask. getNextAlarmTime turns the hour, minute and switches into the next firing
 * moment in epoch milliseconds.
 */
package com.nd.yuanweather.business.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class AlarmInfo implements Parcelable {
	public int alarmId;
	public int hour;
	public int minute;
	public boolean vibrate;
	/**
	 * Index 0 is Monday and index 6 is Sunday; getNextAlarmTime reads seven entries, and
	 * getWeekBinary returns 0 for a shorter array.
	 */
	public boolean[] week = new boolean[7];
	
	public boolean use;
	
	public static final Creator<AlarmInfo> CREATOR = new Creator<AlarmInfo>() {
		@Override
		public AlarmInfo[] newArray(int size) {
			return new AlarmInfo[size];
		}

		@Override
		public AlarmInfo createFromParcel(Parcel inParcel) {
			return new AlarmInfo(inParcel);
		}
	};

	public AlarmInfo() {
		super();
	}
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing one side without
	 * the other shifts every later field.
	 */
	AlarmInfo(Parcel parcel){
		alarmId = parcel.readInt();
		hour = parcel.readInt();
		minute = parcel.readInt();
		vibrate = parcel.readByte() != 0;
		week = parcel.createBooleanArray();
		use = parcel.readByte() != 0;
	}
	
	/**
	 * Bit i is set when week[i] is true, so Monday plus Wednesday gives 1 | 4 = 5.
	 */
	public int getWeekBinary(){
		int result = 0;
		if (week.length >= 7) {
			for (int i = 0; i < 7; i++) {
				if (week[i]) {
					result |= 1<<i;
				}
			}
		}
		return result;
	}
	
	/**
	 * Inverse of getWeekBinary: only bits 0 through length-1 are read, and higher bits are
	 * ignored.
	 */
	public void setWeek(int weekBinary){
		for (int i = 0,length = week.length; i < length; i++) {
			week[i] = (weekBinary & (1 << i)) != 0;
		}
	}
	
	public long getNextAlarmTime(){
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// If hour:minute today is now or already past, the search starts tomorrow.
		if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
			calendar.add(Calendar.DATE, 1);
		}
		// Steps forward until it reaches an enabled weekday. Example: alarm at 07:00, now Friday
		// 08:00, only Monday on: Saturday, Sunday, Monday 07:00. With no day on, the sixth pass
		// steps back six days, so the starting day is returned.
		for (int i = 0; i < 7; i++) {
			// week[0] is Monday, week[6] is Sunday
			int index = calendar.get(Calendar.DAY_OF_WEEK) - 2;
			// Calendar.SUNDAY is 1, which gives -1 above and is moved to 6.
			if (index < 0) {
				index = 6;
			}
			if (week[index]) {
				break;
			}
			if (i == 6) {
				calendar.add(Calendar.DATE, -6);
			}else {
				calendar.add(Calendar.DATE, 1);
			}
		}
		return calendar.getTimeInMillis();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(alarmId);
		dest.writeInt(hour);
		dest.writeInt(minute);
		dest.writeByte(vibrate? (byte)1 : (byte) 0);
		dest.writeBooleanArray(week);
		dest.writeByte(use? (byte)1 : (byte) 0);
	}
}

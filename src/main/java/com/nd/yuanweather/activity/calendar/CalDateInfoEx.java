/*
 * Extends a calendar day with festival, lunar date and schedule list slots, each null until set,
 * and compares the day with today.
 */
package com.nd.yuanweather.activity.calendar;

import java.util.ArrayList;
import java.util.Date;

import com.nd.todo.task.entity.Schedule;
import com.ralrazo.CommData.CalDateInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.CommData.LunarInfo;

/**
 * A calendar day with its festivals, lunar date and schedules.
 */
public class CalDateInfoEx extends CalDateInfo {
	private static final long serialVersionUID = 1L;

	private FestivalInfo festival;
	private LunarInfo lunar;
	private ArrayList<Schedule> schedules;

	public CalDateInfoEx() {
	}

	public CalDateInfoEx(Date date) {
		super(date);
	}

	public FestivalInfo getFestival() {
		return festival;
	}

	public void setFestival(FestivalInfo festival) {
		this.festival = festival;
	}

	public LunarInfo getLunar() {
		return lunar;
	}

	public void setLunar(LunarInfo lunar) {
		this.lunar = lunar;
	}

	public ArrayList<Schedule> getSchedules() {
		return schedules;
	}

	public void setSchedules(ArrayList<Schedule> schedules) {
		this.schedules = schedules;
	}

	/** 0 for today, 1 for a day before today, 2 for a day after it. */
	public int isDiffTime() {
		// Integer.compare gives -1, 0 or 1; a date hash below today's gives -1, so the method
		// returns 1.
		int diff = Integer.compare(getDateHash(), new DateInfo(new Date()).getDateHash());
		return diff == 0 ? 0 : (diff < 0 ? 1 : 2);
	}
}

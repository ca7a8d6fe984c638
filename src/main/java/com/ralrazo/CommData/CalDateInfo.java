package com.ralrazo.CommData;

/**
 * One cell of a month view: the date, whether it holds tasks, and its holiday.
 */
public class CalDateInfo extends DateInfo {
	private static final long serialVersionUID = 1L;

	private boolean hasTask;
	private HolidayInfo holidayInfo;

	public CalDateInfo() {
	}

	public CalDateInfo(java.util.Date date) {
		super(date);
	}

	public boolean isHasTask() {
		return hasTask;
	}

	public void setHasTask(boolean hasTask) {
		this.hasTask = hasTask;
	}

	public HolidayInfo getHolidayInfo() {
		return holidayInfo;
	}

	public void setHolidayInfo(HolidayInfo holidayInfo) {
		this.holidayInfo = holidayInfo;
	}
}

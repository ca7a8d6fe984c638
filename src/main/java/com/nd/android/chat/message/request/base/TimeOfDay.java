package com.nd.android.chat.message.request.base;

/**
 * 一天中的时间（小时和分钟）
 */
public class TimeOfDay {

	/**
	 * Range 0 to 23.
	 */
	private int hours;              
	/**
	 * Range 0 to 59.
	 */
	private int minutes;            
	
	/**
	 * Constructor for a TimeOfDay object.
	 */
	public TimeOfDay(int hours, int minutes) {
		this.hours = hours;
		this.minutes = minutes;

		checkHours(this.hours);
		checkMinutes(this.minutes);
	}

	/**
	 * 检查小时是否在范围内
	 */
	private void checkHours(int hours) {

		if (!isValidHour(hours)) {
			throw new IllegalArgumentException("Invalid value for hours");
		}
	}

	/**
	 * 检查分钟是否有效
	 */
	private void checkMinutes(int minutes) {

		if (!isValidMinute(this.minutes)) {
			throw new IllegalArgumentException("Invalid value for minutes");
		}
	}

	/**
	 * 检查小时是否在范围内
	 */
	private boolean isValidHour(int hour) {

		return isInRange(hour, 0, 23);
	}

	/**
	 * 检查分钟是否有效
	 */
	private boolean isValidMinute(int minute) {

		return isInRange(minute, 0, 59);
	}

	/**
	 * 是否在正常范围
	 */
	private boolean isInRange(int num, int min, int max) {
		return (num >= min && num <= max);
	}

	/**
	 * Sets the hours for a TimeOfDay object.
	 * 
	 * @param hours
	 *            The hours to set.
	 */
	public void setHours(int hours) {
		this.hours = hours;

		checkHours(this.hours);
	}

	/**
	 * Sets the minutes for a TimeOfDay object.
	 * 
	 * @param minutes
	 *            The minutes to set.
	 */
	public void setMinutes(int minutes) {
		this.minutes = minutes;

		checkMinutes(this.minutes);
	}
	
	public int getHours() {
		return hours;
	}
	
	public int getMinutes() {
		return minutes;
	}

}

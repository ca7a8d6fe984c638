package com.nd.yuanweather.business;

import com.nd.todo.task.entity.Schedule;

import java.util.ArrayList;

/**
 * Helpers of the schedule reminders: the month's occurrences of a repeating schedule, and the
 * alarm request code of a schedule id.
 */
public class ScheduleUtil {
	/** Adds the occurrences of the repeating schedule in month ("yyyy-MM") to schedules. */
	public static void addRepeatSchedules(ArrayList<Schedule> schedules, Schedule schedule, String month) {
		ScheduleManager.expandRepeats(schedules, schedule, month);
	}

	/** The request code of the schedule's reminder alarms: the numeric id, else its hash. */
	public static int getRequestCode(String id) {
		try {
			return (int) Long.parseLong(id);
		} catch (NumberFormatException e) {
			return id == null ? 0 : id.hashCode();
		}
	}
}

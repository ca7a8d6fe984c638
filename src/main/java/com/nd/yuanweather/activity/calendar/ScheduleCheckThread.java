package com.nd.yuanweather.activity.calendar;

/**
 * Runs the service's check of this month's reminders off the main thread.
 */
class ScheduleCheckThread extends Thread {
	private final TodoCheckService service;

	ScheduleCheckThread(TodoCheckService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.checkSchedules();
	}
}

package com.nd.todo.common;

/**
 * Status of a task or schedule row. Open items are NOT_STARTED or IN_PROGRESS; DONE and UNDONE
 * are the screens' names of FINISHED and UNFINISHED; PENDING is an open item waiting for its
 * reminder (the status a new schedule gets); HOLIDAY marks a holiday entry.
 */
public final class ScheduleStatus {
	public static final int NOT_STARTED = 0;
	public static final int UNFINISHED = 0;
	public static final int UNDONE = 0;
	public static final int PENDING = 1;
	public static final int IN_PROGRESS = 1;
	public static final int FINISHED = 2;
	public static final int DONE = 2;
	public static final int DELETED = 3;
	public static final int HOLIDAY = 4;

	private ScheduleStatus() {
	}
}

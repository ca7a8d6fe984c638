package com.nd.todo.common;

/**
 * Settings and sync state of the todo module: which task server to use, the sync versions of
 * tasks and schedules (kept here between calls) and the defaults of a new task.
 */
public final class AppConstants {
	/** The public task server; the intranet one is for the maker's own network. */
	public static NetworkType networkType = NetworkType.ntExtranet;

	public static long taskVersion;
	public static long latestTaskVersion;
	public static long scheduleVersion;
	public static long latestScheduleVersion;
	public static long reschVersion;
	public static String taskVersionId;
	public static String scheduleVersionId;
	public static String taskSyncId = "";
	public static String scheduleSyncId = "";
	public static String taskSrcId = "";
	public static String scheduleSrcId = "";

	public static final int DEFAULT_STAR = 0;
	public static final int DEFAULT_PRIORITY = 0;

	private AppConstants() {
	}
}

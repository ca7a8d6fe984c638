/*
 * Holds the content URI for tb_schedule under WeatherTodoProvider's authority.
 */
package com.nd.todo.provider;

import android.net.Uri;

public final class ScheduleUris {
    public static final Uri scheduleUri = Uri.parse("content://com.nd.calendar.WeatherTodoProvider/tb_schedule");
}

/*
 * Holds the content URI for tb_task under WeatherTodoProvider's authority.
 */
package com.nd.todo.provider;

import android.net.Uri;

public final class TaskUris {

    public static final Uri taskUri = Uri.parse("content://com.nd.calendar.WeatherTodoProvider/tb_task");

}

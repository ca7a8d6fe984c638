/*
 * Holds the content URI for tb_version under WeatherTodoProvider's authority.
 */
package com.nd.todo.provider;

import android.net.Uri;

public final class VersionUris {
    public static final Uri versionUri = Uri.parse("content://com.nd.calendar.WeatherTodoProvider/tb_version");
}

/*
 * Builds a service PendingIntent and schedules or cancels a one-shot wakeup alarm for it through
 * AlarmManager. createServiceIntent yields the intent that setAlarm and cancelAlarm take.
 */
package com.nd.calendar.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class AlarmHelper {

    public static PendingIntent createServiceIntent(Context ctx, Intent intent, int id) {
        // setFlags replaces any flags the caller already put on the intent.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return PendingIntent.getService(ctx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void setAlarm(Context ctx, long timeInMillis, PendingIntent intent) {
        // A null intent, or a time not in the future, is skipped silently and no alarm is set.
        if (intent != null && timeInMillis > System.currentTimeMillis()) {
            AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.RTC_WAKEUP, timeInMillis, intent);
        }
    }

    public static void cancelAlarm(Context ctx, PendingIntent intent) {
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        am.cancel(intent);
    }
}

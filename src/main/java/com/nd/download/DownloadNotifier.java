/*
 * Builds and posts the status-bar notifications for a download: an ongoing progress notification
 * with a custom layout, then a finish or failure notification that takes its place, or a plain
 * cancel. Each public method passes the caller's id through Math.abs, so all four calls address
 * the same notification for one id. Two private builders choose between Notification.Builder and
 * the older Notification constructor by SDK level.
 */
package com.nd.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.nd.downloadservice.R;

public final class DownloadNotifier {
    
    /**
     * Builds a standard notification with icon, ticker, title, text and tap intent; below API 11
     * the older constructor plus setLatestEventInfo carries the same title, text and intent.
     */
    private static Notification buildNotification(final Context context, final int icon, final String ticker, final String title, final String message, final PendingIntent mClickIntent) {
        final Notification notif;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(icon);
            builder.setTicker(ticker);
            builder.setContentIntent(mClickIntent);
            builder.setWhen(System.currentTimeMillis());
            builder.setContentTitle(title);
            builder.setContentText(message);
            // build() exists from API 16; on API 11 to 15 getNotification() finishes the builder
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notif = builder.build();
            } else {
                notif = builder.getNotification();
            }
        } else {
            notif = new Notification(icon, ticker, System.currentTimeMillis());
            notif.setLatestEventInfo(context, title, message, mClickIntent);
        }
        return notif;
    }
    
    /**
     * Sets only icon, ticker and time, because showProgressNotification attaches the custom
     * content view and the tap intent afterwards.
     */
    private static Notification buildStartNotification(final Context context, final int icon, final String title) {
        final Notification notif;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(icon);
            builder.setTicker(title);
            builder.setWhen(System.currentTimeMillis());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notif = builder.build();
            } else {
                notif = builder.getNotification();
            }
        } else {
            notif = new Notification(icon, title, System.currentTimeMillis());
            // On the pre-API 11 path the icon becomes the system download icon, whatever icon was
            // passed in.
            notif.icon = android.R.drawable.stat_sys_download;
        }
        return notif;
    }
    
    public static void showFinishNotification(Context context, int id, String softname, String apkpath, PendingIntent mClickIntent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With Math.abs, ids -7 and 7 map to notification 7; Integer.MIN_VALUE stays negative
        // because its absolute value overflows.
        id = Math.abs(id);
        // Removes whatever is posted under this id, such as the progress notification, before the
        // finish notification goes up.
        notificationManager.cancel(id);
        String tip = softname + context.getString(R.string.nd_download_finish);
        Notification updateNotification = buildNotification(context,
                android.R.drawable.stat_sys_download_done, tip, softname, tip, mClickIntent);
        // Plain assignment replaces any flags the builder set and leaves only auto-cancel, so a
        // tap dismisses the notification.
        updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(id, updateNotification);
    }

    /**
     * Same steps as showFinishNotification with an error icon and the fail text, except the
     * notification is built before the old one is cancelled.
     */
    public static void showFailNotification(Context ctx, int id, String softname, PendingIntent mClickIntent) {
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        String msg = softname + ctx.getString(R.string.nd_download_fail);

        Notification updateNotification = buildNotification(ctx, android.R.drawable.stat_notify_error, msg, softname, msg, mClickIntent);
        updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
        id = Math.abs(id);
        notificationManager.cancel(id);
        notificationManager.notify(id, updateNotification);
    }

    /**
     * 显示下载进度通知
     */
    public static void showProgressNotification(Context context, int id, String softname, PendingIntent mClickIntent,
            int downloadSize) {
        id = Math.abs(id);
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // At 0 percent any earlier notification under this id, for example one from a previous
            // run, is cancelled so the progress starts as a new entry.
            if (downloadSize == 0) {
                notificationManager.cancel(id);
            }

            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification);
            // The maximum is 100, so downloadSize is a percentage: 45 fills the bar to 45 of 100
            // and the text shows "45%".
            contentView.setProgressBar(R.id.download_notification_down_progress_bar, 100, downloadSize, false);
            contentView.setTextViewText(R.id.download_notification_down_progress, downloadSize + "%");
            contentView.setTextViewText(R.id.download_notification_soft, context.getString(R.string.nd_downloading) + softname);
            contentView.setViewVisibility(R.id.download_notification_progressblock, View.VISIBLE);
            String tip = context.getString(R.string.nd_download_start) + softname;

            Notification updateNotification = buildStartNotification(context, android.R.drawable.stat_sys_download, tip);
            // OR-ing keeps the builder's flags and adds no-clear, so the user cannot swipe the
            // notification away while it updates.
            updateNotification.flags |= Notification.FLAG_NO_CLEAR;
            updateNotification.contentView = contentView;
            updateNotification.contentIntent = mClickIntent;
            notificationManager.notify(id, updateNotification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelNotification(Context context, int id) {
        // Same Math.abs mapping as the show methods, so it removes the notification they posted
        // for this id.
        id = Math.abs(id);
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

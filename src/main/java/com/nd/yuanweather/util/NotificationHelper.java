/*
 * Builds notifications with NotificationCompat. One carries a title, text, a large icon, a tap
 * intent and an expandable big-text body; the other has only a small icon and a ticker. Both stamp
 * the current time and leave posting to the caller.
 */
package com.nd.yuanweather.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;

public final class NotificationHelper {
    
    public static Notification buildBigTextNotification(Context context, int largeIconRsc, int smallIconRsc, String tickerText, String title, String content, PendingIntent contentIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);  
        builder.setSmallIcon(smallIconRsc);  
        // The large icon resource must resolve to a BitmapDrawable; any other drawable type makes
        // this cast throw ClassCastException.
        Bitmap roundIcon = ((BitmapDrawable) context.getResources().getDrawable(largeIconRsc)).getBitmap();
        builder.setLargeIcon(roundIcon);
        builder.setTicker(tickerText);
        builder.setContentIntent(contentIntent);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(title);  
        builder.setContentText(content);
        
        // The big-text style repeats the content so the full text shows when expanded, while
        // setContentText supplies the collapsed line.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(content);
        builder.setStyle(style);
        return builder.build();
    }
    
    /**
     * Only the icon, ticker and time are set: no title, text or content intent.
     */
    public static Notification buildSimpleNotification(Context context, int smallIconRsc, String tickerText) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);  
        builder.setSmallIcon(smallIconRsc);  
        builder.setTicker(tickerText);
        builder.setWhen(System.currentTimeMillis());
        return builder.build();
    }
}

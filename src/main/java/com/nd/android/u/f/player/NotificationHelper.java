/*
 * Posts and cancels the app's chat notifications through one singleton that is built as soon as
 * the class loads. scheduleNotification posts after one second on a single background thread, and
 * each new call cancels the pending one, so a burst inside that window shows only the last. The
 * main notification uses id R.string.app_name and the LED one uses that id plus 2, and the cancel
 * methods target those ids. createNotification builds the Notification and may vibrate right away;
 * posting it is left to the schedule methods.
 */
package com.nd.android.u.f.player;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.nd.android.u.AppConstants;
import com.nd.android.u.apprecord.manager.AppRecordManager;
import com.nd.android.u.chat.R;
import com.nd.android.chat.message.ChatConfig;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.request.MessageState;

import ims.IMSdkEntry;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class NotificationHelper {
	ScheduledFuture<?> scheduledTask;
	NotificationManager notificationManager;
	/**
	 * This one object is reused for every LED post, so flags set on it accumulate across calls.
	 */
	private Notification notification = new Notification();
	private Vibrator vibrator;
	/**
	 * Off and on durations in milliseconds for Vibrator.vibrate: wait 50, vibrate 300, then two
	 * zero entries.
	 */
	private long[] vibratePattern = new long[]{50, 300, 0, 0};

	private ScheduledExecutorService executor;

	/**
	 * Created when the class loads, so IMSdkEntry's context must already be set when the
	 * constructor fetches system services.
	 */
	private static NotificationHelper instance = new NotificationHelper();

	private NotificationHelper() {
		vibrator = (Vibrator) IMSdkEntry.INSTANCE.context.getSystemService(Context.VIBRATOR_SERVICE);
		notificationManager = (NotificationManager) IMSdkEntry.INSTANCE.context.getSystemService(Context.NOTIFICATION_SERVICE);
		executor = Executors.newSingleThreadScheduledExecutor();
	}

	public static NotificationHelper getInstance() {
		return instance;
	}

	final void showLedNotification() {

		// Posts only when the cache manager reports the LED_NOTIFY state. The light blinks blue,
		// 300 ms on and 6000 ms off.
		if (ChatConfig.getInstance().getCacheManager().getState() == MessageState.LED_NOTIFY) {
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.ledARGB = Color.BLUE;
			notification.ledOnMS = 300;
			notification.ledOffMS = 6000;
			
			notificationManager.notify(R.string.app_name + 2, notification);
		}
	}

	public void cancelAllNotifications() {
		if (notificationManager != null) {
			try {
				notificationManager.cancelAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void cancelMainNotification() {
		if (notificationManager != null) {
			try {
				notificationManager.cancel(R.string.app_name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void cancelSecondaryNotification() {
		if (notificationManager != null) {
			try {
				// Unlike the other cancel methods, this one drops failures without printing them.
				notificationManager.cancel(R.string.app_name + 2);
			} catch (Exception e) {
			}
		}
	}

	public void cancelNotifications() {
		cancelMainNotification();
		cancelSecondaryNotification();
	}

	public void postNotification(final Notification notification, final ChatMessage message, final Boolean once) {
		scheduleNotification(notification, message, once, false, null);
	}

	public synchronized void scheduleNotification(final Notification notification, final ChatMessage message, final Boolean once, final boolean alert, final Bundle schedule) {
		if (scheduledTask != null) {
			// Cancelling the pending post means only the most recent request within the one-second
			// window gets shown.
			scheduledTask.cancel(true);
			scheduledTask = null;
		}

		// The one-element array lets the runnable see its own future, which is known only after
		// schedule returns.
		final ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
		scheduledTask = self[0] = executor.schedule(new Runnable() {
			@Override
			public void run() {
				if (notification != null) {
					// Clears every notification the app has posted first, so the main one replaces
					// the old ones rather than adding to them.
					cancelAllNotifications();
					notificationManager.notify(R.string.app_name, notification);
					showLedNotification();				
					
					synchronized (NotificationHelper.this) {
						// Clears the field only if it still holds this task, so a newer schedule
						// is left alone.
						if (scheduledTask == self[0]) {
							scheduledTask.cancel(true);
							scheduledTask = null;
						}
					}
				}
			}
		}, 1, TimeUnit.SECONDS);
	}

	public static Notification buildNotification(Context context, int largeIcon, int smallIcon, String tickerText, String contentTitle, String contenText, PendingIntent contentIntent) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(smallIcon);
		// largeIcon must resolve to a BitmapDrawable, or the cast throws.
		builder.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(largeIcon)).getBitmap());
		builder.setTicker(tickerText);
		builder.setContentIntent(contentIntent);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentTitle(contentTitle);
		builder.setContentText(contenText);
		builder.setStyle(new NotificationCompat.BigTextStyle().bigText(contenText));
		
		return builder.build();
	}


	public Notification createNotification(boolean enableNotification, String tickerText, String contentTitle, String contenText, Intent intent) 
	{
		Context context = IMSdkEntry.INSTANCE.context;
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for matching intents
		// and replaces its extras with the newest ones. setFlags above also overwrites any flags
		// the caller put on the intent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent,PendingIntent.FLAG_UPDATE_CURRENT);


		Notification n = buildNotification(context, AppConstants.LARGE_ICON_RES, AppConstants.SMALL_ICON_RES, tickerText, contentTitle,
				contenText, contentIntent);
		n.sound=AppRecordManager.getInstance().getSoundUri();
		
		if (AppRecordManager.getInstance().isVibrateEnabled()) {
			// Vibrates now, at build time, and only while nothing is unread; -1 makes the pattern
			// play once.
			if (!ChatConfig.getInstance().hasUnread) {
				vibrator.vibrate(vibratePattern, -1);
			}
		}
		else {
			// Masking with 0xfffd clears the bit of value 2 in defaults.
			n.defaults &= 0xfffd;
		}

		n.flags |= Notification.FLAG_AUTO_CANCEL;

		return n;
	}
}

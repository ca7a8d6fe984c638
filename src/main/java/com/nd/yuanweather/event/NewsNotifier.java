/*
 * Shows one notification for cached news without blocking the caller. loadNewsNotification checks
 * the push_news_open preference (default true) and the network on TaskExecutor. It then passes the
 * first cached item and the list size to showNewsNotification, which posts a big-text notification
 * that opens NotifyInfosActivity with the item as the info extra.
 */
package com.nd.yuanweather.event;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.nd.calendar.common.ConfigUtil;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.info.NotifyInfosActivity;
import com.nd.yuanweather.task.TaskExecutor;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.model.NewsItem;
import com.nd.yuanweather.util.NotificationHelper;

import java.util.ArrayList;

public final class NewsNotifier {
	public static void loadNewsNotification(final Context context) {
		TaskExecutor.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				if (ConfigUtil.getBoolean(context, "push_news_open", true)) {
					if (!HttpUtil.isNetworkAvailable(context)) {
						return;
					}
					WeatherBackgroundManager mgr = WeatherBackgroundManager.getInstance(context);
					ArrayList<NewsItem> listData = mgr.getNewsDataSource().getCachedNews();
					// A null or empty cache posts nothing; only the first item is shown, and the
					// list size only feeds the count text.
					if (listData != null && listData.size() > 0) {
						showNewsNotification(context, listData.get(0), listData.size());
					}
				}
				
			}
		});
	}
	
	static void showNewsNotification(Context context, NewsItem n, int count) {
		try {
			StringBuilder info = new StringBuilder();
			info.append(n.title);
			
			if (count > 0) {
				info.append(context.getResources().getString(R.string.news_counts, count));
			}
			Intent notificationIntent = new Intent(context, NotifyInfosActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.putExtra("info", n);
			// The fixed request code with FLAG_UPDATE_CURRENT keeps one PendingIntent and replaces
			// its extra with the newest item.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 3010, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			String str = info.toString();
			Notification notification =  NotificationHelper.buildBigTextNotification(context,
					R.drawable.rm_time_remind_icon,
					R.drawable.rm_news,
					str,
					str,
					n.desc,
					contentIntent);
			// A null result from the helper posts nothing.
			if (notification != null) {
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Id 3010 is cancelled and then reused, so each news notification replaces the one
				// before it.
				manager.cancel(3010);
				manager.notify(3010, notification);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
}

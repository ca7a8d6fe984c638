/*
 * Schedules and posts solar term reminders as a chain of alarms. scheduleNext hands work to
 * TaskExecutor: it cancels the pending alarm and, when the jieqi_notify preference is on, finds
 * the nearest term whose reminder window is open, builds its text and trigger time, and sets an
 * alarm that starts TimeService with them. handleAlarmIntent receives such an intent, posts the
 * notification if the alarm is less than an hour old, and always calls scheduleNext, which sets
 * the next link. The window rule in isInNotifyWindow and the trigger times in buildAlarmText both
 * use 07:30 on the term's day or 19:30 the day before.
 */
package com.nd.yuanweather.event;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.AlarmHelper;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.DataUtil;
import com.nd.calendar.util.DateUtil;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingActivity;
import com.nd.yuanweather.appwidget.helper.WidgetActions;
import com.nd.yuanweather.task.TaskExecutor;
import com.nd.yuanweather.service.TimeService;
import com.nd.yuanweather.util.NotificationHelper;

import java.util.Calendar;
import java.util.Date;

public final class NotifyHelper {

	public static void scheduleNext(final Context context) {
		if (context == null) {
			return;
		}
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Cancels first, so the previous alarm is cleared even when the preference is
					// now off.
					PendingIntent pendingIntent = buildAlarmPendingIntent(context, null);
					AlarmHelper.cancelAlarm(context, pendingIntent);
					SharedPreferences preferences = WidgetActions.getWidgetPrefs(context, "calendarSet");
					// Defaults to on when the preference was never saved.
					boolean isOn = preferences.getBoolean("jieqi_notify", true);
					if (isOn) {
						DatedText datedText = findAlarmDate(LunarCalendarUtil.today());
						if (datedText != null) {
							TimestampedText timestampedText = buildAlarmText(context, datedText);
							// An alarm is set only when a term was found and its text could be
							// built.
							if (timestampedText != null && !TextUtils.isEmpty(timestampedText.text)) {
								PendingIntent pendingIntent2 = buildAlarmPendingIntent(context, timestampedText);
								AlarmHelper.setAlarm(context, timestampedText.timestamp, pendingIntent2);
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 创建触发节气提醒的服务Intent
	 */
	private static PendingIntent buildAlarmPendingIntent(Context context, TimestampedText timestampedText) {
		Intent intent = new Intent(context, TimeService.class);
		intent.putExtra("action_type", 60);
		if (timestampedText != null) {
			intent.putExtra("alarm_info", timestampedText.text);
			intent.putExtra("alarm_time", timestampedText.timestamp);
		}
		// Every call uses request code 8001 for TimeService, and the intents differ only in
		// extras, so the cancel and the set in scheduleNext address the same alarm.
		return AlarmHelper.createServiceIntent(context, intent, 8001);
	}

	/**
	 * 处理通知相关事件
	 */
	public static void handleAlarmIntent(Context context, Intent intent) {
		if (context == null) {
			return;
		}
		// A null intent only reschedules.
		if (intent == null) {
			scheduleNext(context);
			return;
		}
		try {
			String info = intent.getStringExtra("alarm_info");
			if (!TextUtils.isEmpty(info)) {
				long triggerTime = intent.getLongExtra("alarm_time", 0);
				// 超过一小时就不再显示通知
				if (System.currentTimeMillis() - triggerTime < 60 * 60 * 1000) {
					NotificationManager notificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					
					Notification notification = NotificationHelper.buildSimpleNotification(context,
							R.drawable.icon_small, info);
					// Swaps the helper's content view for jq_notify_item, showing the reminder
					// text.
					notification.contentView = new RemoteViews(context.getApplicationInfo().packageName,
							R.layout.jq_notify_item);
					notification.contentView.setTextViewText(R.id.text, info);
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.contentIntent = buildOpenAppIntent(context);
					// The fixed id 3008 replaces any earlier solar term notice rather than adding
					// a second one.
					notificationManager.cancel(3008);
					notificationManager.notify(3008, notification);
				}
			}
		} finally {
			// Runs even when building the notification throws, so the chain of alarms continues.
			scheduleNext(context);
		}
	}

	/**
	 * 创建点击通知打开的应用的Intent
	 * 
	 * @param context
	 * @return
	 */
	private static PendingIntent buildOpenAppIntent(Context context) {
		Intent intent = new Intent(context, LoadingActivity.class);
		intent.setAction(Integer.toString(4));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return PendingIntent.getActivity(context, 8002, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Returns the term's position in solar_terms_name, or -1; buildAlarmText uses that index in
	 * the parallel content arrays.
	 */
	private static int indexOfSolarTerm(Context context, String term) {
		String[] solarTerm = context.getResources().getStringArray(R.array.solar_terms_name);
		for (int i = 0, count = solarTerm.length; i < count; ++i) {
			if (solarTerm[i].equals(term)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 获取附近的节气
	 */
	private static DatedText findAlarmDate(DateInfo date) {
		// Asks for the solar term near the date and, while its window is closed, moves the query
		// on by one day; an unusable result or any exception returns null.
		try {
			while (true) {
				String dateString = LunarCalendarUtil.getInstance().getSolarTermNearby(date);
				// monthAndDay[0] is kept as the term name, which buildAlarmText looks up in
				// solar_terms_name; the whole array goes to DataUtil.parseDate.
				String[] monthAndDay = dateString.split(" ");
				if ((monthAndDay != null) && (monthAndDay.length > 1)) {
					Date m = DataUtil.parseDate(date, monthAndDay);
					if (m != null) {
						if (isInNotifyWindow(m)) {
							return new DatedText(m, monthAndDay[0]);
						} else {
							date = CommonUtils.shiftDays(1, date);
							continue;
						}
					}
				}
				// Reached when the text has no space or parseDate returns null, ending the search
				// with null.
				break;
			}
		} catch (Exception e) {
		}
		return null;
	}

	private static boolean isSameDay(long timestamp1, long timestamp2) {
		return DateUtil.isSameDay(timestamp1, timestamp2);
	}

	/**
	 * 判断目前的时间是否在预定的节气通知提醒时间内。
	 */
	private static boolean isInNotifyWindow(Date m) {
		// Decides, case by case below, whether the term's reminder can still be set; findAlarmDate
		// moves to a later date whenever this is false.
		boolean r = false;

		long now = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();

		calendar.setTimeInMillis(System.currentTimeMillis());
		int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
		int nowMinutes = calendar.get(Calendar.MINUTE);

		calendar.setTime(m);
		calendar.add(Calendar.DATE, -1);
		long yesterdayTs = calendar.getTimeInMillis();

		calendar.setTime(m);
		long target = calendar.getTimeInMillis();

		// A term at or before now is always outside the window.
		if (target > now) {
			int h = calendar.get(Calendar.HOUR_OF_DAY);
			int min = calendar.get(Calendar.MINUTE);

			// 跟当天的比较
			if (isSameDay(now, target) && ((h > 7) || (h == 7 && min >= 30))) {
				// Term later today at 07:30 or after: open only while now is before 07:30.
				if (((nowHour > 7) || (nowHour == 7 && nowMinutes >= 30))) {
					r = false;
				} else {
					r = true;
				}
			} else {
				// All other future terms are open, unless the term is tomorrow before 07:30 and
				// now is 19:30 or later; a term tomorrow at 05:10 checked at 20:00 gives false.
				if (!isSameDay(now, yesterdayTs) || ((h > 7) || (h == 7 && min >= 30))) {
					r = true;
				} else {
					if (((nowHour > 19) || (nowHour == 19 && nowMinutes >= 30))) {
						r = false;
					} else {
						r = true;
					}
				}
			}
		}
		return r;
	}

	/**
	 * 构造通知内容
	 */
	private static TimestampedText buildAlarmText(Context context, DatedText datedText) {
		// Returns the alarm time and text for a term, or null when its name is not in
		// solar_terms_name or any step throws.
		try {
			StringBuilder sb = new StringBuilder();

			int index = indexOfSolarTerm(context, datedText.text);
			if (index != -1) {
				Resources r = context.getResources();
				String jqContent = r.getStringArray(R.array.solar_terms_content)[index];
				String jqTitle = r.getStringArray(R.array.solar_terms_simple_content)[index];

				Date m = datedText.date;
				Calendar calendar = Calendar.getInstance();

				calendar.setTimeInMillis(System.currentTimeMillis());
				int nowHours = calendar.get(Calendar.HOUR_OF_DAY);

				calendar.setTime(m);
				int h = calendar.get(Calendar.HOUR_OF_DAY);
				int min = calendar.get(Calendar.MINUTE);

				// Moves the calendar to noon on the term's day; the branches below shift it to the
				// alarm time, with seconds and milliseconds left at zero.
				calendar.set(Calendar.HOUR_OF_DAY, 12);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				// Whole days from now to that noon, truncated: now Monday 09:00 and a term
				// Thursday 14:00 give 3 days 3 hours, so t1 is 3.
				int t1 = (int) ((calendar.getTimeInMillis() - System.currentTimeMillis()) / (24 * 60 * 60 * 1000));
				// Three or more days ahead and before noon: the alarm moves to noon three days
				// earlier, in the example Monday 12:00, three hours from now.
				if (t1 >= 3 && nowHours < 12) {
					// 提前三天告知
					calendar.add(Calendar.DAY_OF_MONTH, -3);

					sb.append(jqTitle).append("，3天后 ").append(datedText.text).append("(节气)；");
					sb.append(jqContent);
				} else {
					// The text carries the term's own time as HH:mm, for example 05:10.
					String target = String.format("%02d:%02d", h, min);
					sb.append(jqTitle);
					if (h < 7 || (h == 7 && min < 30)) {// 节气时间早于07:30，
														// 则在前一天19:30告知
						calendar.add(Calendar.DAY_OF_MONTH, -1);
						calendar.set(Calendar.HOUR_OF_DAY, 19);
						calendar.set(Calendar.MINUTE, 30);
						sb.append("，明 ").append(target);
					} else {
						// Term at 07:30 or later: the alarm goes off at 07:30 on the term's day.
						calendar.set(Calendar.HOUR_OF_DAY, 7);
						calendar.set(Calendar.MINUTE, 30);
						sb.append("，今").append(target);
					}
					sb.append(datedText.text).append("(节气); ");
					sb.append(jqContent);
				}
				// The calendar now holds the alarm time that scheduleNext passes to
				// AlarmHelper.setAlarm.
				return new TimestampedText(calendar.getTimeInMillis(), sb.toString());
			}
		} catch (Exception e) {
		}
		return null;
	}
}

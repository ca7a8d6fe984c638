/*
 * Turns schedule reminders into alarms and, when they fire, into notifications.
 * loadScheduleReminders gathers this month's schedules plus expanded repeats, subtracts the
 * offsets in remind from each start, and sets one alarm per offset through AlarmHelper, aimed at
 * TimeService with the schedule key and time. handleTodoAlarm receives that intent; showTodoAlarm
 * then finds the schedule again, recomputes the reminder times and notifies for those close to
 * now. Both paths run on TaskExecutor, and the ringtone and vibrate preferences shape each
 * notification.
 */
package com.nd.yuanweather.event;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.nd.todo.common.DateUtils2;
import com.nd.todo.task.TodoManager;
import com.nd.todo.task.entity.Schedule;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingActivity;
import com.nd.yuanweather.activity.calendar.PrefsHelper;
import com.nd.yuanweather.task.TaskExecutor;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.ScheduleManager;
import com.nd.yuanweather.service.TimeService;
import com.nd.yuanweather.util.NotificationHelper;
import com.nd.calendar.util.AlarmHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class TodoAlarmController {

	public static void startLoadReminders(final Context context) {
		if (context == null) {
			return;
		}
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				loadScheduleReminders(context);
			}
		});
	}
	
	public static void handleTodoAlarm(final Context context, final Intent intent) {
		if (context == null) {
			return;
		}
		// The time extra from buildAlarmIntent is only logged; the window check in showTodoAlarm
		// takes its own clock reading.
		long time = intent.getLongExtra("time", 0L);
		logTime(System.currentTimeMillis(), "todo now");
		logTime(time, "todo End");
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				showTodoAlarm(context, intent);
			}
		});
	}

	static void showTodoAlarm(Context context, Intent intent) {
		Log.d("TodoAlarmContorler", "showTodoAlarm");
		
		if (intent == null) {
			return ;
		}
		String todoAlarmKey = intent.getStringExtra("alarm_info");
		AccountManager userSession = AccountManager.getInstance(context);
		// reloadUserInfo runs before getValidUid, and the uid scopes the lookup by the alarm_info
		// key; an unknown key ends the method here.
		userSession.reloadUserInfo(context);
		long userId = userSession.getValidUid();
		Schedule currentSch = TodoManager.getInstance().findSchedule(context, todoAlarmKey, userId);
		if (currentSch == null) {
			return;
		}
		ArrayList<Schedule> allItems = new ArrayList<Schedule>();
		ArrayList<Schedule> reps = new ArrayList<Schedule>();
		String currMonth1 = DateUtils2.formatNow("yyyy-MM");
		// A repeating schedule is replaced by its occurrences expanded for the current yyyy-MM
		// month; a one-off schedule is checked as it is.
		if (currentSch.repeat_type != 0) {
			ScheduleManager.expandRepeats(reps, currentSch, currMonth1);
			allItems.addAll(reps);
		} else {
			allItems.add(currentSch);
		}
		if (allItems.isEmpty()) {
			return;
		}
		for (Schedule sch : allItems) {
			// remind holds bracketed, comma-separated minute offsets: [15,60] becomes 15,60 and
			// then the array {15, 60}.
			sch.remind = sch.remind.replace("[", "");
			sch.remind = sch.remind.replace("]", "");
			String[] remindMinutes = sch.remind.split(",");
			// A bad date or a non-numeric offset, including one rejected by getRemindLabel, only
			// skips this occurrence.
			try {
				Date start = DateUtils2.parseDate("yyyy-MM-dd HH:mm", sch.start);
				String currDay = DateUtils2.formatDate("yyyy-MM-dd", start);
				// For a full-day schedule the day is joined with the Setting.DefaultRemindTime
				// preference, and start moves to that time only when the preference is not empty;
				// a value of 08:00 makes the reminders count back from 08:00 on that day.
				if (sch.isfullday) {
					currDay += " "+ PrefsHelper.getStringPreference(context, "Setting.DefaultRemindTime");	
				}
				
				if (sch.isfullday && !TextUtils.isEmpty(PrefsHelper.getStringPreference(context, "Setting.DefaultRemindTime"))) {
					start = DateUtils2.parseDate("yyyy-MM-dd HH:mm", currDay);
				}
				long minuteLeft = DateUtils2.minutesFromNow(start);
				// Occurrences with minutesFromNow below zero are skipped here, while
				// loadScheduleReminders requires a value above zero.
				if (minuteLeft >= 0 && remindMinutes != null) {
					long nowTime = System.currentTimeMillis();
					// With exactly two offsets both are checked; any other count uses only the
					// first entry.
					if (remindMinutes.length == 2) {
						long pre0 = Long.parseLong(remindMinutes[0]);
						long pre1 = Long.parseLong(remindMinutes[1]);
						Date remindStart0 = DateUtils2.minusMinutes(start, pre0);
						Date remindStart1 = DateUtils2.minusMinutes(start, pre1);
						long alarmTime0 =remindStart0.getTime() - nowTime;
						// The window accepts a reminder from 5 s before its time to 2 min after
						// it. For a 10:00 start with [15,60] handled at 9:45:01, the 9:45 reminder
						// gives -1000 and shows, while the 9:00 reminder gives -2701000 and is
						// skipped.
						if (alarmTime0 < 5000 && alarmTime0 > -120000) {
							showTodoNotification(context, "日程'" + currentSch.name + "'", 
									getRemindLabel(context, remindMinutes[0]), sch.id);
						}
						long alarmTime1 =remindStart1.getTime() - nowTime;
						if (alarmTime1 < 5000 && alarmTime1 > -120000) {
							showTodoNotification(context, "日程'" + currentSch.name + "'", 
									getRemindLabel(context, remindMinutes[1]), sch.id);
						}
						
					} else {
						Date remindStart = DateUtils2.minusMinutes(start, Long.parseLong(remindMinutes[0]));
						long alarmTime =remindStart.getTime() - nowTime;
						if (alarmTime < 5000 && alarmTime > -120000) {
							showTodoNotification(context, "日程'" + currentSch.name + "'", getRemindLabel(context, remindMinutes[0]), sch.id);
						}
					}
				}		
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The text names the schedule plus remindLabel, with shorter wording when the label equals the
	 * literal checked below; a tap opens LoadingActivity with action 3 through a one-shot
	 * PendingIntent. The notification id is toNumericKey of the schedule id, so a later reminder
	 * with the same key replaces the earlier one.
	 */
	private static void showTodoNotification(Context ctx, String contentId, String remindLabel, String alarmInfo) {
		String title = (String)ctx.getText(R.string.title_reminder);
		String tickText;
		if ("正点".equals(remindLabel)) {
			tickText = contentId + remindLabel + "到期";
		} else {
			tickText = contentId + "将在" + remindLabel + "到期";
		}
		Intent intent = new Intent(ctx, LoadingActivity.class);
		intent.setAction(Integer.toString(3));
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Notification noti =  NotificationHelper.buildBigTextNotification(ctx,
				R.drawable.rm_time_remind_icon,
				R.drawable.icon,
				tickText,
				title,
				tickText,
				PendingIntent.getActivity(ctx, 0, 
						intent, PendingIntent.FLAG_ONE_SHOT));
		// A configured ringtone is set as the sound; with no URI, the default notification sound
		// flag is added instead.
		Uri ringtoneUri = getRingtoneUri(ctx);
		if (ringtoneUri != null) {
			noti.sound = ringtoneUri;	
		} else {
			noti.defaults |= Notification.DEFAULT_SOUND;
		}
		if (isVibrateEnabled(ctx)) {
			noti.defaults |= Notification.DEFAULT_VIBRATE;
		}
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		int todoId = ScheduleManager.toNumericKey(alarmInfo);
		((NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE)).notify(todoId, noti);
	}

	/**
	 * A missing Setting.RemindRing preference falls back to the default_remind_ring string.
	 */
	public static String getRingtoneSetting(Context ctx) {
		String uri = PrefsHelper.getStringPreference(ctx, "Setting.RemindRing");
		if (uri == null) {
			uri = ctx.getString(R.string.default_remind_ring);
		}
		return uri;
	}
	
	public static Uri getRingtoneUri(Context ctx) {
		Uri uri = null;
		String strUri = getRingtoneSetting(ctx);
		if (!TextUtils.isEmpty(strUri)) {
			String dir = "android.resource://" + ctx.getPackageName() + "/";
			if (strUri.equals(ctx.getString(R.string.first_remind_ring))) {
				uri =  Uri.parse(dir + R.raw.a001);
			} else if(strUri.equals(ctx.getString(R.string.second_remind_ring))) {
				uri = Uri.parse(dir + R.raw.a002);
			} else if(strUri.equals(ctx.getString(R.string.third_remind_ring))) {
				uri = Uri.parse(dir + R.raw.a003);
			} else if(strUri.equals(ctx.getString(R.string.fourth_remind_ring))) {
				uri = Uri.parse(dir + R.raw.a004);
			}else {
				uri  = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			}
		}
		return uri;
	}
	
	public static void setVibrate(Context context, boolean enabled) {
		PrefsHelper.putBooleanPreference(context, "setting.vibrate", enabled);
	}
	
	/**
	 * Uses the same setting.vibrate key as setVibrate; showTodoNotification adds default vibration
	 * when it is true.
	 */
	public static boolean isVibrateEnabled(Context context) {
		return PrefsHelper.getBooleanPreference(context, "setting.vibrate");
	}
	/**
	 * Only the offsets 0, 5, 15, 30, 60, 120, 1440, 2880 and 10080 minutes get label resources;
	 * any other number or an empty string gives an empty label, and non-numeric text throws
	 * NumberFormatException.
	 */
	private static String getRemindLabel(Context context, String minuteStr) {
		String label = "";
		if (TextUtils.isEmpty(minuteStr)) {
			return label;
		}
		switch(Integer.parseInt(minuteStr)) {
		case 0:
			label= context.getText(R.string.q_time_group_part0_4).toString();
			break;
		case 5:
			label= context.getText(R.string.q_time_group_part0_5).toString();
			break;
		case 15:
			label=context.getText(R.string.q_time_group_part0_1).toString();
			break;
		case 30:
			label=context.getText(R.string.q_time_group_part0_2).toString();
			break;
		case 60:
			label= context.getText(R.string.q_time_group_part1_0).toString();
			break;
		case 120:
			label= context.getText(R.string.q_time_group_part1_2).toString();
			break;
		case 1440:
			label= context.getText(R.string.q_time_group_part2_0).toString();
			break;
		case 2880:
			label= context.getText(R.string.q_time_group_part2_2).toString();
			break;
		case 10080:
			label= context.getText(R.string.q_time_group_part3_1).toString();
			break;
		} 
		return label;
	}
	
	/**
	 * The same yyyy-MM month string goes to both queries and to every repeat expansion.
	 */
	static void loadScheduleReminders(Context context) {
		Log.d("TodoAlarmContorler", "loadSchRemind");
		String currMonth = DateUtils2.formatNow("yyyy-MM");
		AccountManager userSession = AccountManager.getInstance(context);
		userSession.reloadUserInfo(context);
		long userId = userSession.getValidUid();
		
		TodoManager Database = TodoManager.getInstance();
		// 1 加载当月无repeat type的schedule
		ArrayList<Schedule> allItems = Database.listSchedulesByTask(context, userId, currMonth);
		
		// 2. 以schedule中的时间为准，用schedule中的repeat type来展开后续的repeat schedule
		ArrayList<Schedule> schedules = Database.listActiveSchedules(context, userId, currMonth);
		ArrayList<Schedule> reps;
		long nowTime = System.currentTimeMillis();
		for (Schedule s : schedules) {
			reps = new ArrayList<Schedule>();
			ScheduleManager.expandRepeats(reps, s, currMonth);
			allItems.addAll(reps);
		}
		// 3. 对于allItems中所有有提醒的item, 添加startalarm
		
		if (allItems.isEmpty()) {
			return;
		}
		for (Schedule sch : allItems) {
			sch.remind = sch.remind.replace("[", "");
			sch.remind = sch.remind.replace("]", "");
			String[] remindMinutes = sch.remind.split(",");
			try {
				Date start = DateUtils2.parseDate("yyyy-MM-dd HH:mm", sch.start);
				String currDay = DateUtils2.formatDate("yyyy-MM-dd", start);
				if (sch.isfullday) {
					currDay += " "+ PrefsHelper.getStringPreference(context, "Setting.DefaultRemindTime");	
				}
				
				if (sch.isfullday && !TextUtils.isEmpty(PrefsHelper.getStringPreference(context, "Setting.DefaultRemindTime"))) {
					start = DateUtils2.parseDate("yyyy-MM-dd HH:mm", currDay);
				}
				// Only starts in the future get alarms. Seconds and milliseconds are cleared so
				// the alarm lands on a whole minute: a 10:00 start with [15,60] sets 9:45:00 and
				// 9:00:00.
				if (DateUtils2.minutesFromNow(start) > 0 && remindMinutes != null) {
					Date remindDate = DateUtils2.minusMinutes(start, Long.parseLong(remindMinutes[0]));
					Calendar remindCal = Calendar.getInstance();
					remindCal.setTime(remindDate);
					remindCal.set(Calendar.SECOND, 0);
					remindCal.set(Calendar.MILLISECOND, 0);
					long remindTime = remindCal.getTimeInMillis();
					if (remindMinutes.length == 2) {
						Date remindDate1 = DateUtils2.minusMinutes(start, Long.parseLong(remindMinutes[1]));
						remindCal.setTime(remindDate1);
						remindCal.set(Calendar.SECOND, 0);
						remindCal.set(Calendar.MILLISECOND, 0);
						long remindTime1 = remindCal.getTimeInMillis();
						// The types 8007 and 8008 become part of the alarm id, so the two
						// reminders of one schedule get different ids; a single offset uses 8007
						// only.
						scheduleAlarm(context, nowTime, remindTime, sch.id, 8007);
						scheduleAlarm(context, nowTime, remindTime1, sch.id, 8008);
					} else {
						scheduleAlarm(context, nowTime, remindTime, sch.id, 8007);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Reminder times already in the past are dropped; otherwise the alarm id is
	 * toNumericKey(scheId) plus remindType, so key 100 with type 8007 gives 8107.
	 */
	public static void scheduleAlarm(Context context, long nowTime, long remindTime, String scheId, int remindType) {
		if (remindTime >= nowTime) {
			int alarmId = ScheduleManager.toNumericKey(scheId) + remindType;
			PendingIntent intent = buildAlarmIntent(context, scheId, alarmId, remindTime);
			AlarmHelper.setAlarm(context, remindTime, intent);
			logTime(remindTime, "todo");
		}
	}
	
	public static void logTime(long time, String msg) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		Date date = new Date(time);
		String dt = format.format(date);
		Log.d("todo", msg + ": " + dt);
	}
	
	/**
	 * action_type 190 is always set, but the alarm_info and time extras read by handleTodoAlarm
	 * and showTodoAlarm are added only for a non-null key.
	 */
	private static PendingIntent buildAlarmIntent(Context context, String scheKey,int alarmId, long time) {
		Intent intent  = new Intent(context, TimeService.class);
		intent.putExtra("action_type", 190);
		if (scheKey != null) {
			intent.putExtra("alarm_info", scheKey);
			intent.putExtra("time", time);
		}
		return AlarmHelper.createServiceIntent(context,
				intent, alarmId);
	}

}

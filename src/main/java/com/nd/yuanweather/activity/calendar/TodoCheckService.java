package com.nd.yuanweather.activity.calendar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.nd.todo.common.DateUtil;
import com.nd.yuanweather.business.ScheduleManager;
import com.nd.todo.task.TodoManager;
import com.nd.todo.task.entity.Schedule;
import com.nd.yuanweather.business.AccountManager;

import java.util.ArrayList;
import java.util.Date;

/**
 * 检查当前用户本月所有日程的提醒，重新设置闹钟
 */
public class TodoCheckService extends Service {

	int pendingChecks = 1;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startid) {
		// Exceptions from starting the thread are only logged, and the return value is whatever
		// the superclass returns.
		try {
			(new ScheduleCheckThread(this)).start();  
			this.stopSelf();
		}catch(Exception e){
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startid);
	}


	/**
	 * 循环日程列表
	 * 取得日程和提醒时间，设置闹钟
	 */
	final void checkSchedules() {
		ArrayList<Schedule> schedulesExtra = new ArrayList<Schedule>();
		String midTime = DateUtil.formatNow("yyyy-MM");
		Context context = this.getApplicationContext();
		AccountManager pDialog = AccountManager.getInstance(context);
		pDialog.reloadUserInfo(context);
		ArrayList<Schedule> schedulesAll = TodoManager.getInstance().listSchedulesByTask(context, pDialog.getValidUid(), midTime);
		ArrayList<Schedule> schedulesRepeat = TodoManager.getInstance().listActiveSchedules(context, pDialog.getValidUid(), midTime);
		schedulesAll.addAll(schedulesExtra);

		// Captured once before the loop; the two-reminder branch compares against this value,
		// while the single-reminder branch reads a fresh Date for each occurrence.
		long currTime = (new Date()).getTime();
		for (Schedule schedule : schedulesRepeat)
		{
			ArrayList<Schedule> schedules = new ArrayList<Schedule>();
			ScheduleManager.expandRepeats(schedules, schedule, midTime);
			schedulesAll.addAll(schedules);
		}
		if(schedulesAll.isEmpty()){
			return;
		} else {
			for (Schedule scheduleTemp : schedulesAll) {
				// Same remind parsing as the receiver: "[5,60]" becomes {"5","60"}.
				scheduleTemp.remind = scheduleTemp.remind.replace("[","");
				scheduleTemp.remind = scheduleTemp.remind.replace("]","");
				String[] remindAlerm = scheduleTemp.remind.split(",");

				try {
					String scheduleStartTime = DateUtil.format("yyyy-MM-dd HH:mm", DateUtil.parse("yyyy-MM-dd HH:mm", scheduleTemp.start));
					if (scheduleTemp.isfullday){
						scheduleStartTime = scheduleStartTime.substring(0, 10)
								+ " " 
								+PrefsHelper.getStringPreference(TodoCheckService.this, "Setting.DefaultRemindTime");
					}
					Long diffTime = Long.valueOf(0);
					diffTime = Long.valueOf(DateUtil.diffFromNow(scheduleStartTime));
					// Requires a strictly positive difference, while the receiver also accepts
					// zero.
					if (diffTime > 0) {
						if (remindAlerm != null) {
							if (remindAlerm.length == 2) {
								long remindTime1 = Long.parseLong(remindAlerm[0]);
								long remindTime2 = Long.parseLong(remindAlerm[1]);
								Date remindDate1 = DateUtil.getRemindDate(scheduleStartTime, remindTime1);
								Date remindDate2 = DateUtil.getRemindDate(scheduleStartTime, remindTime2);
								Bundle bundle = new Bundle();
								AlarmManager am = (AlarmManager)TodoCheckService.this.getSystemService(Service.ALARM_SERVICE);
								//提醒时间未过期（允许五十秒误差）才设置闹钟
								if((remindDate1.getTime()+50000) >= currTime)	
								{
									bundle.putString("id", scheduleTemp.id); 
									Intent intent = new Intent(TodoCheckService.this, TodoAlarmBroadcastReceiver.class);
									intent.putExtra("alerm", bundle);
									// The two reminders use request codes key and key+2, so they
									// stay separate PendingIntents; cancel clears any earlier
									// alarm on that PendingIntent before set. A reminder 30 s past
									// still passes the 50 s grace, AlarmManager delivers a past
									// time at once, and the receiver's 60 s window then accepts
									// it.
									PendingIntent sender = PendingIntent.getBroadcast(TodoCheckService.this, ScheduleManager.toNumericKey(scheduleTemp.id), intent, 0);
									am.cancel(sender);
									am.set(AlarmManager.RTC_WAKEUP, remindDate1.getTime(), sender);
								}

								if((remindDate2.getTime()+50000) >= currTime)	
								{
									bundle.putString("id", scheduleTemp.id); 
									Intent intent = new Intent(TodoCheckService.this, TodoAlarmBroadcastReceiver.class);
									intent.putExtra("alerm", bundle);
									PendingIntent sender = PendingIntent.getBroadcast(TodoCheckService.this, ScheduleManager.toNumericKey(scheduleTemp.id)+2, intent, 0);
									am.cancel(sender);
									am.set(AlarmManager.RTC_WAKEUP, remindDate2.getTime(), sender);
								}
							} else {
								// Single-reminder case: request code is the key alone, and the
								// grace is 60 seconds rather than 50.
								long remindTime = Long.parseLong(remindAlerm[0]);
								Date remindTimeFormat = DateUtil.getRemindDate(scheduleStartTime, remindTime);

								if ((remindTimeFormat.getTime() + 60000) >= (new Date()).getTime()){
									Intent intent = new Intent(TodoCheckService.this, TodoAlarmBroadcastReceiver.class);
									Bundle bundle = new Bundle();
									bundle.putString("id", scheduleTemp.id);
									intent.putExtra("alerm", bundle);  
									PendingIntent sender = PendingIntent.getBroadcast(TodoCheckService.this, ScheduleManager.toNumericKey(scheduleTemp.id), intent, 0);
									AlarmManager am = (AlarmManager)TodoCheckService.this.getSystemService(Service.ALARM_SERVICE);
									am.cancel(sender);
									am.set(AlarmManager.RTC_WAKEUP, remindTimeFormat.getTime(), sender);	
								} else {
									continue;
								}
							}

						}
					} else {
						continue;
					}
				} catch (Exception e) {
					// Parse or format failures skip only this occurrence; the loop goes on.
					e.printStackTrace();
				}
			}
		}

		return;
	}
}

package com.nd.yuanweather.activity.calendar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.todo.common.DateUtil;
import com.nd.yuanweather.business.ScheduleManager;
import com.nd.todo.task.entity.Schedule;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingActivity;
import com.nd.yuanweather.business.AccountManager;

import java.util.ArrayList;
import java.util.Date;

public class TodoAlarmBroadcastReceiver extends BroadcastReceiver{

	/**
	 * Reassigned from the context on every showNotification call, so it holds nothing before the
	 * first notification.
	 */
	public NotificationManager notificationManager;
	/* 通知ID */
	int notificationId = 1917243;
	/* Tag */
	String todoTag = "TODO";

	@Override
	public void onReceive(Context context, Intent intent){
        Bundle bundle = intent.getExtras();
        String Id = bundle.getBundle("alerm").getString("id");
        AccountManager pDialog = AccountManager.getInstance(context);
		pDialog.reloadUserInfo(context);
		Schedule schedule = ScheduleManager.getInstance().findSchedule(context, Id);
		// 判断日程是否存在
        if (schedule != null) {
        	ArrayList<Schedule> schedulesAll = new ArrayList<Schedule>();
        	ArrayList<Schedule> schedules = new ArrayList<Schedule>();
        	String midTime = DateUtil.formatNow("yyyy-MM");
        	if (0 != schedule.repeat_type)
			{
				// A repeating schedule contributes only the occurrences expandRepeats adds for the
				// "yyyy-MM" month in midTime; if it adds none, the isEmpty check returns without
				// notifying.
				ScheduleManager.expandRepeats(schedules, schedule, midTime);
				schedulesAll.addAll(schedules);
			}
        	else
			{
				schedulesAll.add(schedule);
			}
			if(schedulesAll.isEmpty()) {
				return;
			}
			for (Schedule scheduleTemp : schedulesAll) {
				// Strips the list brackets before splitting, e.g. "[5,60]" becomes "5,60" and then
				// {"5","60"}.
				scheduleTemp.remind = scheduleTemp.remind.replace("[","");
				scheduleTemp.remind = scheduleTemp.remind.replace("]","");
				String[] remindAlerm = scheduleTemp.remind.split(",");
				try {
					String scheduleStartTime = DateUtil.format("yyyy-MM-dd HH:mm", DateUtil.parse("yyyy-MM-dd HH:mm", scheduleTemp.start));
					if (scheduleTemp.isfullday){
						// For a full-day schedule only the first 10 characters, the yyyy-MM-dd
						// part, are kept, and the time of day comes from the
						// Setting.DefaultRemindTime preference.
						scheduleStartTime = scheduleStartTime.substring(0, 10)
								+ " " 
								+PrefsHelper.getStringPreference(context, "Setting.DefaultRemindTime");
					}
					Long diffTime = Long.valueOf(0);
					diffTime = Long.valueOf(DateUtil.diffFromNow(scheduleStartTime));

					if (diffTime >= 0 && remindAlerm != null) {
						// With exactly two entries both reminders are checked independently; any
						// other count uses only the first entry.
						if (remindAlerm.length == 2){
							long remindTime1 = Long.parseLong(remindAlerm[0]);
							long remindTime2 = Long.parseLong(remindAlerm[1]);
							Date remindDate1 = DateUtil.getRemindDate(scheduleStartTime, remindTime1);
							Date remindDate2 = DateUtil.getRemindDate(scheduleStartTime, remindTime2);
							// A reminder fires only if its time is less than 5 seconds ahead and
							// less than 60 seconds past, e.g. 3000 ms ahead passes and 120000 ms
							// late fails, so the other reminder of the pair, set for another time,
							// stays silent when this alarm fires.
							if((remindDate1.getTime() - System.currentTimeMillis()) < (long)5000 
									&& (remindDate1.getTime() - System.currentTimeMillis()) > (long)-60000){
								// 通知栏提醒
									showNotification(context, 
										"日程'" + schedule.name + "'", 
										getRemindLabel(context,  remindAlerm[0]),
										scheduleTemp.id
									);
							}
							if((remindDate2.getTime() - System.currentTimeMillis()) < (long)5000 
									&& (remindDate2.getTime() - System.currentTimeMillis()) > (long)-60000){
								// 通知栏提醒
									showNotification(context, 
										"日程'" + schedule.name + "'", 
										getRemindLabel(context,  remindAlerm[1]),
										scheduleTemp.id
									);
							}
						} else {
							// An empty remind string splits to {""}, so parseLong throws
							// NumberFormatException here and the catch skips this occurrence.
							long remindTime = Long.parseLong(remindAlerm[0]);
							Date remindDate = DateUtil.getRemindDate(scheduleStartTime, remindTime);
							//提醒时间距当前时间在五秒内或已过不到一分钟才提醒
							if((remindDate.getTime() - System.currentTimeMillis()) < (long)5000 
									&& (remindDate.getTime() - System.currentTimeMillis()) > (long)-60000)
							{
								// 通知栏提醒
								showNotification(context, 
										"日程'" + schedule.name + "'", 
										getRemindLabel(context, remindAlerm[0]),
										scheduleTemp.id
										);
							}
						}
					}
				} catch (Exception e){
					// A failure in one occurrence is only logged; the loop goes on with the next
					// one.
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 简单的通知消息
	 * @param context
	 */
	private void showNotification(Context context,String scheduleName, String remindLabel, String data) {
		String title = (String)context.getText(R.string.todo_notice_title);
		String text = "";
		// The label "正点" gets no "将在" prefix, so the text reads name plus label plus "到期"; other
		// labels, such as the 5-minute one, read name plus "将在" plus label plus "到期".
		if (remindLabel.equals("正点"))
		{
			text = scheduleName + remindLabel + "到期";
		}
		else
		{
			text = scheduleName + "将在" + remindLabel + "到期";
		}
		

	     //The intent to launch when the user clicks the notification
		 Intent toLaunch = new Intent(context, LoadingActivity.class);
		 toLaunch.setAction(Integer.toString(3));
		 toLaunch.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		 
	     // Every notification built here uses request code 0 with an equal intent, so they share
	     // one PendingIntent, and FLAG_ONE_SHOT lets it be sent only once.
	     PendingIntent intentBack = PendingIntent.getActivity(context, 0, toLaunch, PendingIntent.FLAG_ONE_SHOT);
		 notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	     
		  int icon = R.drawable.todo_notification_icon;
		  long when = System.currentTimeMillis();
		  Notification notification = new Notification(icon, text, when);

	     if (!PrefsHelper.getStringPreference(context, "Setting.RemindRing").equals("")){

	    	 Intent todoNotice = new Intent();
	    	 todoNotice.setClass(context,TodoNoticeService.class);
		     context.startService(todoNotice); 
		    
		     notification.sound = null;
	     }else{ 
		     //声音提醒
		     notification.defaults |= Notification.DEFAULT_SOUND;
	     }

	    //震动提醒
	    notification.defaults |= Notification.DEFAULT_VIBRATE;
	    notification.flags |= Notification.FLAG_AUTO_CANCEL;//点击后自动清除

	    notification.setLatestEventInfo(context, title, text, intentBack);

	    // The key comes from the occurrence id, so a later notify for the same id replaces the
	    // earlier notification rather than adding another.
	    int notificationId = ScheduleManager.toNumericKey(data);
	    notificationManager.notify( notificationId , notification);
	       
	}

	/**
	 * 根据提醒时间(分钟数)获取提醒标签
	 * @param context
	 * @param remindMinute
	 * @return
	 */
	private String getRemindLabel(Context context,String remindMinute) {
		// An empty string or any minute count not listed below yields an empty label; a
		// non-numeric string throws NumberFormatException, which reaches the caller's catch.
		String retString = "";
		if (remindMinute.equals("")){
			return retString;
		}

		switch (Integer.parseInt(remindMinute)) {
		case 0:
			retString = context.getText(R.string.todo_detail_remind_on_time).toString();
			break;
		case 5:
			retString = context.getText(R.string.todo_detail_remind_5minute).toString();
			break;
		case 15:
			retString = context.getText(R.string.todo_detail_remind_15minute).toString();
			break;
		case 30:
			retString = context.getText(R.string.todo_detail_remind_30minute).toString();
			break;
		case 60:
			retString = context.getText(R.string.todo_detail_remind_1hour).toString();
			break;
		case 120:
			retString = context.getText(R.string.todo_detail_remind_2hour).toString();
			break;
		case 1440:
			retString = context.getText(R.string.todo_detail_remind_1day).toString();
			break;
		case 2880:
			retString = context.getText(R.string.todo_detail_remind_2day).toString();
			break;
		case 10080:
			retString = context.getText(R.string.todo_detail_remind_1week).toString();
			break;
		default:
			break;
		}

		return retString;
	}

}

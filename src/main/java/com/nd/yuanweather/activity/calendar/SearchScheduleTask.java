/*
 * Loads data for SearchScheduleAty in one of two modes and writes it into the activity's views.
 * computeResult picks the mode. A non-empty keyword searches schedules and returns 1. Otherwise it
 * loads calendar days from the activity's start date to the end of its year and returns 0.
 * onResult then fills either the schedule adapter or the day adapter; in day mode it also sets the
 * list's offset from the days it received.
 */
package com.nd.yuanweather.activity.calendar;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.todo.task.entity.Schedule;
import com.nd.yuanweather.business.ScheduleManager;

import java.util.ArrayList;

class SearchScheduleTask extends CancellableAsyncTask
{
	private ArrayList<CalDateInfoEx> days;
	private ArrayList<Schedule> schedules;
	final SearchScheduleAty activity;
	
	SearchScheduleTask(SearchScheduleAty activity)
	{
		super();
		this.activity = activity;
	}
	@Override
	protected int computeResult()
	{
		int result = 0;
		ScheduleManager manager = ScheduleManager.getInstance();
		if(activity.keyword != null && !TextUtils.isEmpty(activity.keyword)){
			schedules = manager.listSchedules(activity.getApplicationContext(),activity.keyword);
			result = 1;
		}
		else
		{
			try {
				// The end date is year followed by "-12-31", so the range stops at the last day of
				// activity.year. An exception is only printed; days stays null and onResult treats
				// it as empty.
				days = manager.getCalendarDays(activity.getApplicationContext(), activity.startDate, activity.year + "-12-31");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	@Override
	protected void onResult(int result)
	{
		// If the task was cancelled or the activity is closing, the views are left untouched.
		if(isCancelled() || activity.isFinishing())return;
		
		activity.resultView.setVisibility(View.GONE);

		if(result == 0)
		{
			if(days == null){
				days = new ArrayList<CalDateInfoEx>();
			}
			
			activity.dateInfos = days;
			activity.dateAdapter.setDays(activity.dateInfos);
			activity.dateAdapter.notifyDataSetChanged();
			activity.yearTitleView.setText(activity.year + "年");
			
			//设置当天的位置，定位
			if(!activity.dateInfos.isEmpty())
			{
				//定位标记，0 定位
				int locationIndex = -1;
				int thisIndex = -1;
				int lastIndex = -1;
				// The first day whose isDiffTime is 0 ends the scan. Failing that, the last day
				// returning 1 is used, then the last returning 2. For the values 2, 1, 2, 1,
				// lastIndex is 3 and the offset is 4.
				for(int i = 0,mi = days.size();i < mi;++i)
				{
					CalDateInfoEx dInfo =activity.dateInfos.get(i);
					int  re =dInfo.isDiffTime();
					if(re==0)
					{
						locationIndex = i;
						break;
					}else if(re==1)
					{
						lastIndex = i;
					}else if(re==2)
					{
						thisIndex = i;
					}
				}
				
				if(locationIndex!=-1)
				{
					// The offset is always the chosen index plus one, so the fallback with index 0
					// sets 1.
					activity.refreshList.setBottomOffset(locationIndex + 1);
				
				}else if(lastIndex!=-1)
				{
					locationIndex = lastIndex;
					activity.refreshList.setBottomOffset(locationIndex + 1);
				}else if(thisIndex!=-1)
				{
					locationIndex = thisIndex;
					activity.refreshList.setBottomOffset(locationIndex + 1);				
				}
				else  //表明没有查好坐标，从开始
				{
					locationIndex = 0;
					
					activity.refreshList.setBottomOffset(locationIndex + 1);					
				}
	
				//滚动5个像素点，进行定位
				activity.refreshList.scrollBy(0, 5);
			}
			else
			{
				Toast.makeText(activity.getApplicationContext(), "无数据", Toast.LENGTH_LONG).show();
			}
				
			activity.refreshList.finishLoading();
		}
		else
		{
			// A null result becomes an empty list, so the adapter shows no rows rather than
			// failing in getCount.
			if(schedules == null){
				schedules = new ArrayList<Schedule>();
			}
			
			activity.schedules = schedules;
			activity.scheduleAdapter.setSchedules(activity.schedules);
			activity.scheduleAdapter.notifyDataSetChanged();
		}
	}
}

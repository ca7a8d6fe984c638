/*
 * Renders one row per calendar day: the month and day, a weekday-and-lunar line, and a stack of
 * that day's schedules. getView reuses a DayCellHolder kept in the row's tag, and bindSchedules
 * rebuilds the schedule stack from CalDateInfoEx.getSchedules(). Clicks on a schedule's check box
 * or frame come back to onClick through the Schedule stored in the view's tag. That schedule's
 * status is toggled through ScheduleManager and every row is bound again. Tapping a schedule row
 * instead opens EditScheduleAty with the schedule id.
 */
package com.nd.yuanweather.activity.calendar;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.LunarInfo;
import com.nd.todo.common.ScheduleStatus;
import com.nd.todo.task.entity.Schedule;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.ScheduleManager;

import java.util.ArrayList;

public class CalendarDayAdapter extends BaseAdapter implements OnClickListener {
	/**
	 * getCount and getView read this list directly, so it must not be null.
	 */
	private ArrayList<CalDateInfoEx> days;
	Context context;
	private LayoutInflater inflater;
	private Resources resources;
	
	@Override
	public Object getItem(int position) {
		return getDayInfo(position);
	}
	
	public CalendarDayAdapter(Context context,ArrayList<CalDateInfoEx> days){
		this.context = context;
		this.days = days;
		inflater = LayoutInflater.from(this.context);
		resources = this.context.getResources();
	}
	
	/**
	 * Only replaces the list; the caller must call notifyDataSetChanged to redraw, as
	 * SearchScheduleTask does.
	 */
	public void setDays(ArrayList<CalDateInfoEx> days){
		this.days=days;
	}
	@Override
	public int getCount() {
		return days.size();
	}
	public CalDateInfoEx getDayInfo(int pos){
		return days.get(pos);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		CalDateInfoEx day = days.get(index);
		final DayCellHolder holder;
		
		// A recycled view without a tag gets a fresh row, so the cast in the else branch only runs
		// on rows this adapter built.
		if(convertView == null || convertView.getTag() == null){
			View view = inflater.inflate(R.layout.calendar_day_item_view,
					null);
			holder = new DayCellHolder();
			holder.dateView = (TextView) view.findViewById(R.id.date_field);
			holder.lunarView = (TextView)view.findViewById(R.id.lunar_view);
			holder.scheduleContainer = (LinearLayout)view.findViewById(R.id.schedule_container);
			convertView = view;
			view.setTag(holder);
		}
		else
		{
			holder = (DayCellHolder)convertView.getTag();
		}
		// The month and day are zero-padded: month 3, day 7 gives "03-07".
		holder.dateView.setText(String.format("%02d-%02d", day.getMonth(), day.getDay()));
		int weekday = ScheduleManager.getWeekday(day);
		
		if(day.isToday()){
			holder.dateView.setTextColor(resources.getColor(R.color.for_today_color));
			holder.lunarView.setTextColor(resources.getColor(R.color.lunar_color));
		}else
		{
			holder.dateView.setTextColor(resources.getColor(R.color.date_color));
			holder.lunarView.setTextColor(resources.getColor(R.color.lunar_color));
		}
		
		LunarInfo info = day.getLunar();
		// weekday is used as a 1-based index, so a value of 1 picks the first weekdaystr entry.
		// The line reads: weekday name, three spaces, 闰 only for a leap lunar month, then the
		// month name, 月 and the day name.
		holder.lunarView.setText(new StringBuilder().append(resources.getStringArray(R.array.weekdaystr)[weekday-1]).append("   ")
				.append(info.isLeepMonth()?"闰":"")
				.append(info.getMonthname())
				.append("月").append(info.getDayname()).toString());
		
		//schedules
		bindSchedules(day,holder);
		
		return convertView;
	}
	
	public void bindSchedules(CalDateInfoEx day,DayCellHolder holder)
	{
		// Clearing first stops the schedules of the day last bound to a recycled row from showing.
		holder.scheduleContainer.removeAllViews();
		
		ArrayList<Schedule> schedules = day.getSchedules();
		if(schedules != null && !schedules.isEmpty())
		{
			// The array is new on each bind, so every slot starts null and each schedule row is
			// inflated again. A day without schedules keeps the old array but gets an empty
			// container.
			holder.itemHolders = new DayScheduleItemHolder[schedules.size()];
			for(int i = 0,mi = schedules.size();i < mi;++i)
			{
				final Schedule sch = schedules.get(i);
				DayScheduleItemHolder scheduleHolder = holder.itemHolders[i];
				if(scheduleHolder == null)
				{
					scheduleHolder = new DayScheduleItemHolder();
					holder.itemHolders[i] = scheduleHolder;
					
					scheduleHolder.itemView = inflater.inflate(R.layout.schedule_list_item_view,
							null);
					scheduleHolder.nameView = (TextView) scheduleHolder.itemView.findViewById(R.id.sch_txt);
					scheduleHolder.timeView = (TextView)scheduleHolder.itemView.findViewById(R.id.time_txt);
					scheduleHolder.checkBox = (CheckBox)scheduleHolder.itemView.findViewById(R.id.check_box_view);
					scheduleHolder.frame = (FrameLayout)scheduleHolder.itemView.findViewById(R.id.check_btn_frame);
					scheduleHolder.repeatIcon = (ImageView)scheduleHolder.itemView.findViewById(R.id.time_repeat_icon);
					scheduleHolder.remindIcon = (ImageView)scheduleHolder.itemView.findViewById(R.id.time_remind_icon);
					
					// The check box and the frame around it both reach onClick, which reads the
					// Schedule tagged on them below.
					scheduleHolder.checkBox.setOnClickListener(this);
					scheduleHolder.frame.setOnClickListener(this);
				}
				

				if(!TextUtils.isEmpty(sch.remind)){
					scheduleHolder.remindIcon.setVisibility(View.VISIBLE);
				}else{
					scheduleHolder.remindIcon.setVisibility(View.GONE);
				}
				
				if(sch.repeat_type != 0){
					scheduleHolder.repeatIcon.setVisibility(View.VISIBLE);
				}else{
					scheduleHolder.repeatIcon.setVisibility(View.GONE);
				}
				
				final TextView nameView = scheduleHolder.nameView;
				final CheckBox checkBox = scheduleHolder.checkBox;
				checkBox.setTag(sch);
				scheduleHolder.frame.setTag(sch);
				
				if (sch.status == ScheduleStatus.DONE) {
					// setFlags replaces every paint flag. Both branches therefore set
					// anti-aliasing again, and the not-done branch removes a strike-through left
					// by a reused row.
					nameView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					nameView.setTextColor(resources.getColor(R.color.sch_done_color));
					checkBox.setChecked(true);
				} else {
					nameView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
					nameView.setTextColor(resources.getColor(R.color.sch_name_color));
					checkBox.setChecked(false);
				}
				nameView.setText(sch.name);
				
				if(sch.isfullday){
					scheduleHolder.timeView.setText("全天");
				}else{
					// Takes characters 11 to 15 of start, so start must be at least 16 characters
					// long or substring throws.
					scheduleHolder.timeView.setText(sch.start.substring(11, 16));
				}
					
				// The click listener below captures sch, so tapping the row opens the schedule
				// bound on this pass.
				holder.scheduleContainer.addView(scheduleHolder.itemView);
				
				//add onclick event
				scheduleHolder.itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,EditScheduleAty.class);
						intent.putExtra("id", sch.id);
						context.startActivity(intent);
					}
				});
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// A view without a Schedule tag is ignored. Otherwise notifyDataSetChanged runs getView
		// again, so the check box, colour and strike-through follow the new status.
		final Schedule sch = (Schedule)v.getTag();
		if(sch != null)
		{
			ScheduleManager.getInstance().toggleStatus(context, sch);
			
			notifyDataSetChanged();
		}
	}

}

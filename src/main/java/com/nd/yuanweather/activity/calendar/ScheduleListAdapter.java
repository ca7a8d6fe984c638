/*
 * Lists schedules, each row showing a name, a start time, remind and repeat icons and a done check
 * box. Each row reuses a ListItemHolder kept in its tag. The list comes from the constructor and
 * must not be null, since getCount and getView read it directly. The check box and frame carry the
 * row's Schedule as their tag; onClick toggles that schedule through ScheduleManager and binds all
 * rows again. Tapping a row opens EditScheduleAty with the schedule id.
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
import android.widget.TextView;

import com.nd.todo.common.ScheduleStatus;
import com.nd.todo.task.entity.Schedule;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.ScheduleManager;

import java.util.ArrayList;

public class ScheduleListAdapter extends BaseAdapter implements
		OnClickListener {

	private ArrayList<Schedule> schedules;
	private int normalColor;
	private int doneColor;
	private LayoutInflater inflater;
	Context context;
	
	@Override
	public Object getItem(int i){
		return getSchedule(i);
	}
	
	public ScheduleListAdapter(Context context,ArrayList<Schedule> schedules) {
		this.context = context;
		this.schedules = schedules;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both colours are read once here, so getView does no resource lookup per row.
		Resources resources = this.context.getResources();
		this.doneColor = resources.getColor(R.color.sch_done_color);
		this.normalColor = resources.getColor(R.color.sch_name_color);
	}
	
	/**
	 * Only replaces the list; call notifyDataSetChanged afterwards to redraw.
	 */
	public void setSchedules(ArrayList<Schedule> schedules) {
		this.schedules = schedules;
	}


	@Override
	public int getCount() {
		return schedules.size();
	}

	public Schedule getSchedule(int pos) {
		return schedules.get(pos);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		final Schedule schedule = schedules.get(index);
		final ListItemHolder holder;
		if(convertView == null || convertView.getTag() == null){
			View view = inflater.inflate(R.layout.schedule_list_item_view,
					null);
			holder = new ListItemHolder();
			holder.nameView = (TextView) view.findViewById(R.id.sch_txt);
			holder.timeView = (TextView)view.findViewById(R.id.time_txt);
			holder.checkBox = (CheckBox)view.findViewById(R.id.check_box_view);
			holder.remindIcon = (ImageView)view.findViewById(R.id.time_remind_icon);
			holder.repeatIcon = (ImageView)view.findViewById(R.id.time_repeat_icon);
			holder.frame = (FrameLayout)view.findViewById(R.id.check_btn_frame);
			
			convertView = view;
			view.setTag(holder);
		}
		else
		{
			holder = (ListItemHolder)convertView.getTag();
		}
		
		holder.nameView.setText(schedule.name);
		if(schedule.isfullday){
			holder.timeView.setText("全天");
		}else{
				// The whole start value is shown here, with no substring taken from it.
				holder.timeView.setText(schedule.start);
		}
		
		//add repeat and remind icon
		if(TextUtils.isEmpty(schedule.remind)){
			holder.remindIcon.setVisibility(View.GONE);
		}else{
			holder.remindIcon.setVisibility(View.VISIBLE);
		}
		
		if(schedule.repeat_type != 0){
			holder.repeatIcon.setVisibility(View.VISIBLE);
		}else{
			holder.repeatIcon.setVisibility(View.GONE);
		}
		// Tagging the Schedule itself lets onClick toggle the right object without an index, even
		// if positions have shifted.
		holder.checkBox.setTag(schedule);
		holder.frame.setTag(schedule);
		if (schedule.status == ScheduleStatus.DONE) {
			// setFlags replaces every flag, so the not-done branch clears any strike-through left
			// on a recycled row.
			holder.nameView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.nameView.setTextColor(doneColor);
			holder.checkBox.setChecked(true);
		} else {
			holder.nameView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
			holder.nameView.setTextColor(normalColor);
			holder.checkBox.setChecked(false);
		}
		
		// The listener is set again on every bind, so a recycled row opens the schedule it shows
		// now.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,EditScheduleAty.class);
				intent.putExtra("id", schedule.id);
				context.startActivity(intent);
			}
		});
		
		holder.checkBox.setOnClickListener(this);
		holder.frame.setOnClickListener(this);
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// A view whose tag is not a Schedule is skipped by the null check.
		Schedule sch = (Schedule)v.getTag();
		if(sch != null)
		{
			ScheduleManager.getInstance().toggleStatus(context, sch);
			
			notifyDataSetChanged();
		}
	}

}

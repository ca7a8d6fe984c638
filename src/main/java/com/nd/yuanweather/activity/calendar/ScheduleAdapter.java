/*
 * Shows a flat list of schedules; each row has a name, a time, remind and repeat icons, and a done
 * check box. createOrBindView reuses a ScheduleItemHolder stored in the row tag and fills it from
 * the schedule at that position. The check box and frame carry the row position as their tag.
 * onClick looks that position up in the current list, toggles the schedule through ScheduleManager
 * and redraws. Tapping the full row opens EditScheduleAty with the schedule id. Both text colours
 * are read from theme attributes once, in the constructor.
 */
package com.nd.yuanweather.activity.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextPaint;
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
import com.nd.yuanweather.scenelib.state.SceneViewUtils;

import java.util.ArrayList;

public class ScheduleAdapter extends BaseAdapter implements
		OnClickListener {

	private ArrayList<Schedule> schedules;
	private int normalColor;
	private int doneColor;
	private LayoutInflater inflater;
	Context context;
	
	public ScheduleAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.normalColor = SceneViewUtils.getThemeColor(context,R.attr.scheduleNormalColor);
		this.doneColor = SceneViewUtils.getThemeColor(context,R.attr.scheduleFinishColor);
		
	}
	
	/**
	 * The list may be null; getCount then returns 0 and getItem returns null. This method does not
	 * redraw; SearchScheduleTask calls notifyDataSetChanged after it.
	 */
	public void setSchedules(ArrayList<Schedule> schedules) {
		this.schedules = schedules;
	}


	@Override
	public int getCount() {
		return schedules == null ? 0 : schedules.size();
	}

	@Override
	public Object getItem(int index) {
		return schedules != null?schedules.get(index):null;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		
		return createOrBindView(index, convertView);
	}
	
	private View createOrBindView(int index, View convertView) {
		final ScheduleItemHolder holder;
		if(convertView == null || convertView.getTag() == null){
			View view = inflater.inflate(R.layout.schedule_list_item_view,
					null);
			holder = new ScheduleItemHolder(this);
			holder.nameView = (TextView) view.findViewById(R.id.sch_txt);
			holder.timeView = (TextView)view.findViewById(R.id.time_txt);
			holder.checkBox = (CheckBox)view.findViewById(R.id.check_box_view);
			holder.frame = (FrameLayout)view.findViewById(R.id.check_btn_frame);
			holder.rowView = view.findViewById(R.id.sch_full_row);
			holder.remindIcon = (ImageView)view.findViewById(R.id.time_remind_icon);
			holder.repeatIcon = (ImageView)view.findViewById(R.id.time_repeat_icon);
			convertView = view;
			view.setTag(holder);
		}
		else
		{
			holder = (ScheduleItemHolder)convertView.getTag();
		}
		
		// With a null list, the inflated or recycled row is returned without new data.
		if(schedules != null)
		{
			final Schedule schedule = schedules.get(index);
			holder.nameView.setText(schedule.name);
			
			//show remind and repeat icons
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
			// A new listener on each bind replaces the old one, so a recycled row opens the
			// schedule it shows now.
			holder.rowView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,EditScheduleAty.class);
					intent.putExtra("id", schedule.id);
					context.startActivity(intent);
				}
			});
			
			TextPaint tp = holder.nameView.getPaint();
			holder.frame.setOnClickListener(this);
			holder.checkBox.setOnClickListener(this);
			// The position is stored boxed as an Integer. onClick resolves it against the list
			// that is current at click time.
			holder.frame.setTag(index);
			holder.checkBox.setTag(index);
			if (schedule.status == ScheduleStatus.DONE) {
				// setFlags overwrites every flag, so both branches set anti-aliasing again and the
				// not-done branch drops a strike-through left on a reused row.
				tp.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				holder.nameView.setTextColor(doneColor);
				holder.checkBox.setChecked(true);
			} else {
				tp.setFlags(Paint.ANTI_ALIAS_FLAG);
				holder.nameView.setTextColor(normalColor);
				holder.checkBox.setChecked(false);
			}
			
			if(schedule.isfullday){
				holder.timeView.setText("全天");
			}else{
				// Characters 11 to 15 of start; a start shorter than 16 characters makes substring
				// throw.
				holder.timeView.setText(schedule.start.substring(11, 16));
			}
		}
		
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		// Every view wired to this listener gets an Integer position tag before it, so the
		// unboxing cast holds.
		int index = (Integer)v.getTag();
		final Schedule schedule = schedules.get(index);
		ScheduleManager.getInstance().toggleStatus(context, schedule);
		
		this.notifyDataSetChanged();
	}

}

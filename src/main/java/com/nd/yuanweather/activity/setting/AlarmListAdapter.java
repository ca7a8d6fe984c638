/*
 * Adapts a list of alarm records into list rows, each showing time, vibrate text, weekday repeat
 * and an on/off switch. getView reuses rows through a view holder stored in the row tag. It also
 * puts the current AlarmInfo on the switch tag, so onCheckedChanged can tell the presenter which
 * alarm was toggled. A tap on a row's click area becomes a switch click and follows the same path.
 * setAlarms only swaps the list reference and does not call notifyDataSetChanged itself.
 */
package com.nd.yuanweather.activity.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.alarm.AlarmSwitchView;
import com.nd.yuanweather.business.model.AlarmInfo;

import java.util.ArrayList;

class AlarmListAdapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private final Context context;
	private final LayoutInflater inflater;
	private ArrayList<AlarmInfo> alarms;
	private AlarmSwitchView presenter;

	AlarmListAdapter(Context context, AlarmSwitchView presenter) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.presenter = presenter;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list can be drawn before setAlarms is called.
		return alarms == null || alarms.isEmpty() ? 0 : alarms.size();
	}

	@Override
	public Object getItem(int position) {
		return alarms == null || alarms.size() < position ? null : alarms.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The alarm's own id is used as the row id.
		return alarms.get(position).alarmId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlarmViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_alarm_item, null);
			holder = new AlarmViewHolder(convertView);
			// The click listener is attached only when a row is first created; recycled rows keep
			// it.
			holder.clickArea.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (AlarmViewHolder) convertView.getTag();
		}
		AlarmInfo item = (AlarmInfo) getItem(position);
		holder.vibrateText.setText(item.vibrate ? context.getString(R.string.alarm_vibrate_is_on) : null);
		holder.timeText.setText(context.getString(R.string.alarm_time_text, item.hour, item.minute));
		// The listener is removed before setChecked, so binding a recycled row to another alarm
		// does not report a false toggle to the presenter. It is attached again right after.
		holder.enableSwitch.setOnCheckedChangeListener(null);
		holder.enableSwitch.setChecked(item.use);
		holder.enableSwitch.setOnCheckedChangeListener(this);
		// The tag is rewritten on every bind, so a recycled switch always refers to the alarm it
		// now shows.
		holder.enableSwitch.setTag(item);
		String week = UpdateHelper.formatWeekRepeat(context, item.week);
		holder.weekText.setText(week);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Forward clicks on the click area to the item's switch
		CheckBox switchBox = (CheckBox) v.findViewById(R.id.enable_switch);
		// performClick toggles the checkbox and fires onCheckedChanged, so a row tap and a direct
		// switch tap reach the presenter the same way.
		switchBox.performClick();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AlarmInfo info = (AlarmInfo) buttonView.getTag();
		// The alarm comes from the tag set in getView.
		presenter.setAlarmEnabled(info, isChecked);
	}

	public void setAlarms(ArrayList<AlarmInfo> alarms) {
		this.alarms = alarms;
	}

}

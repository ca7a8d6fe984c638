/*
 * Holds the views of one alarm row, looked up by id once when the row is inflated, so
 * AlarmListAdapter does not search the layout on every bind.
 */
package com.nd.yuanweather.activity.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nd.yuanweather.R;

class AlarmViewHolder {
	CheckBox enableSwitch;
	TextView timeText;
	TextView vibrateText;
	TextView weekText;
	View clickArea;

	AlarmViewHolder(View view) {
		enableSwitch = (CheckBox) view.findViewById(R.id.enable_switch);
		timeText = (TextView) view.findViewById(R.id.time_text);
		vibrateText = (TextView) view.findViewById(R.id.alarm_vibrate_text);
		weekText = (TextView) view.findViewById(R.id.alarm_week_text);
		clickArea = view.findViewById(R.id.click_area);
	}
}

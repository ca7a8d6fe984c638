/*
 * Shows the notification colour choices held in static lists on UISettingNotificationColorAty, one
 * radio row per entry with a name, a swatch and a check state. Selection is tracked by colour
 * value, not by position. So setSelectedColor takes a colour directly, and selectByIndex converts
 * an index to its colour before redrawing.
 */
package com.nd.yuanweather.activity.setting;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nd.yuanweather.R;

class NotificationColorAdapter extends BaseAdapter {
	private Context context;
	final UISettingNotificationColorAty activity;

	/**
	 * Starts at -1; a row is checked when its colour value equals this field.
	 */
	private int selectedColor = -1;

	public NotificationColorAdapter(UISettingNotificationColorAty activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Row count follows colorValues, so colorNames needs at least as many entries, because
		// getView reads both at the same position.
		return UISettingNotificationColorAty.colorValues.size();
	}

	@Override
	public Object getItem(int position) {
		return UISettingNotificationColorAty.colorValues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NotificationColorViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated against the parent with attachToRoot false, so the row gets the parent's
			// layout params without being added to it here.
			convertView = inflater.inflate(R.layout.listview_notification_color_item, parent, false);

			holder = new NotificationColorViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.label);
			holder.colorView = convertView.findViewById(R.id.colorView);
			holder.radio = (RadioButton) convertView.findViewById(R.id.radio);
			convertView.setTag(holder);
		} else {
			holder = (NotificationColorViewHolder) convertView.getTag();
		}
		holder.label.setText(UISettingNotificationColorAty.colorNames.get(position));

		int color = UISettingNotificationColorAty.colorValues.get(position);

		// The value 9999 is drawn as a transparent swatch instead of being used as a colour.
		holder.colorView.setBackgroundColor(color == 9999 ? Color.TRANSPARENT : color);

		// Because values are compared, two entries with the same colour would both show as
		// checked.
		holder.radio.setChecked(selectedColor == color);

		return convertView;
	}

	/**
	 * Unlike selectByIndex, this does not call notifyDataSetChanged.
	 */
	public void setSelectedColor(int c) {
		selectedColor = c;
	}

	public void selectByIndex(int index) {

		selectedColor = UISettingNotificationColorAty.colorValues.get(index);

		notifyDataSetChanged();
	}

}

package com.nd.yuanweather.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Views of one warning row (weather_warning_item); the guide part opens and closes on a tap. */
public class WarningViewHolder {
	public ImageView iconView;
	public TextView titleView;
	public TextView contentView;
	public TextView timeView;
	public TextView standardInfoView;
	public TextView standardLabelView;
	public TextView guideInfoView;
	public TextView guideLabelView;
	public TextView standardsView;
	public LinearLayout guideLayout;
}

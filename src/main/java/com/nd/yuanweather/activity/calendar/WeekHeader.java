/*
 * Labels the seven weekday columns of a calendar header in Chinese, putting Sunday or Monday first
 * according to the stored "Week" setting. The constructor binds the seven TextViews and fixes a
 * text size from the shorter screen edge. refresh reads the setting and rewrites labels and size
 * only when it differs from the last applied value.
 */
package com.nd.yuanweather.activity.calendar;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.nd.calendar.common.ConfigHelper;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;

public class WeekHeader {

	private View container;
	private Context context;
	private ConfigHelper settings = null;
	private TextView[] dayViews;
	/**
	 * Starts false, so a first refresh that reads Monday-first changes nothing, and the layout's
	 * own labels and text size remain.
	 */
	private boolean sundayFirst = false;

	private static final String[] MON_FIRST_LABELS =
		{ "一", "二", "三", "四", "五", "六", "日" };
	private static final String[] SUN_FIRST_LABELS =
		{ "日", "一", "二", "三", "四", "五", "六" };
	private int textSize;

	public WeekHeader(Activity activity, View view)
	{
		this.container = view;
		this.context = activity;
		settings = ConfigHelper.getInstance(this.context);
		// The size is 28/640 of the shorter edge: a 720 px edge gives 20160/640f = 31.5, rounded
		// to 32 px.
		textSize = Math.round(UpdateHelper.getMinScreenSize(activity) * 28 / 640f);
		
		bindViews();
	}

	private void bindViews()
	{
		// The array holds view slots in layout order. setLabels writes label i into slot i,
		// whatever weekday id that slot's view carries.
		dayViews = new TextView[7];
		dayViews[0] = (TextView) container.findViewById(R.id.label_sun);
		dayViews[1] = (TextView) container.findViewById(R.id.label_mon);
		dayViews[2] = (TextView) container.findViewById(R.id.label_tue);
		dayViews[3] = (TextView) container.findViewById(R.id.label_wed);
		dayViews[4] = (TextView) container.findViewById(R.id.label_thu);
		dayViews[5] = (TextView) container.findViewById(R.id.label_fri);
		dayViews[6] = (TextView) container.findViewById(R.id.label_sat);
	}

	public void refresh()
	{
		try {
			boolean sunFirst = settings.getBoolean("Week", false);
			if(sundayFirst != sunFirst) {
				if(sunFirst) {
					setLabels(SUN_FIRST_LABELS);
				} else {
					setLabels(MON_FIRST_LABELS);
				}
				sundayFirst = sunFirst;
			}
		} catch (Exception e) {
			// A failed read is logged and sundayFirst is left unchanged, so the next refresh tries
			// again.
			e.printStackTrace();
		}
	}

	private void setLabels(String[] labels) {
		final int n = dayViews.length;
		for(int i = 0; i < n; ++i) {
			dayViews[i].setText(labels[i]);
			// The size is set in raw pixels because it was computed from screen pixels.
			dayViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
	}
}

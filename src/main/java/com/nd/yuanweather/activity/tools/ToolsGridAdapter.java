package com.nd.yuanweather.activity.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.calendar.common.CalendarConstants;
import com.nd.yuanweather.R;

/**
 * Position indexes iconIds, badgeIds and CalendarConstants.zodiacAnimalNames together. getCount
 * uses iconIds, so the other two must be at least as long.
 */
public class ToolsGridAdapter extends BaseAdapter {

	private int[] iconIds = { 2130838555, 2130837888,
			2130838775, 2130838546,
			2130838005, 2130838732,
			2130838070, 2130838708,
			2130838323, 2130837930,
			2130838001, 2130838535 };

	// badge drawable per item, 0 means no badge
	private int[] badgeIds = { 2130838077, 2130838078, 0,
			2130838079, 0, 0, 2130838080, 0, 0,
			0, 0, 0 };

	private LayoutInflater inflater;

	public ToolsGridAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return iconIds.length;
	}

	@Override
	public Object getItem(int position) {
		return iconIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View conveView, ViewGroup parent) {
		if (conveView == null) {
			conveView = inflater.inflate(2130903189, null);
		}
		ImageView iconView = (ImageView) conveView.findViewById(R.id.img_icon);
		TextView title = (TextView) conveView.findViewById(R.id.txt_title);
		ImageView iconBadge = (ImageView) conveView
				.findViewById(R.id.img_icon_badge);
		// A recycled view still shows its old badge, so the badge is cleared when this entry has
		// none.
		if (badgeIds[index] != 0) {
			iconBadge.setImageResource(badgeIds[index]);
		} else {
			iconBadge.setImageDrawable(null);
		}

		iconView.setImageResource(iconIds[index]);
		title.setText(CalendarConstants.zodiacAnimalNames[index]);
		return conveView;
	}

}

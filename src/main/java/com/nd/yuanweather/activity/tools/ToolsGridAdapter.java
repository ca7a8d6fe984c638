/*
 * Fills a grid with one cell per zodiac icon. The cell at position i uses iconIds[i], badgeIds[i]
 * and CalendarConstants.zodiacAnimalNames[i], so these three must stay in the same order and must
 * not be shorter than iconIds. Cell views are reused when Android passes one back.
 */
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

public class ToolsGridAdapter extends BaseAdapter {

	/**
	 * The length of this array sets getCount, which is twelve cells.
	 */
	private int[] iconIds = { R.drawable.rat_yellow, R.drawable.cattle_yellow,
			R.drawable.tiger_yellow, R.drawable.rabbit_yellow,
			R.drawable.dragon_yellow, R.drawable.snake_yellow,
			R.drawable.horse_yellow, R.drawable.sheep_yellow,
			R.drawable.monkey_yellow, R.drawable.chicken_yellow,
			R.drawable.dog_yellow, R.drawable.pig_yellow };

	// badge drawable per item, 0 means no badge
	private int[] badgeIds = { R.drawable.huangli_taisui_c, R.drawable.huangli_taisui_h, 0,
			R.drawable.huangli_taisui_p, 0, 0, R.drawable.huangli_taisui_x, 0, 0,
			0, 0, 0 };

	/**
	 * Created once from the constructor's context and used to inflate each new cell.
	 */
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
		// The item is the icon's drawable id, not a name.
		return iconIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View conveView, ViewGroup parent) {
		if (conveView == null) {
			// A new cell is inflated only when no reusable view is passed in.
			conveView = inflater.inflate(R.layout.item_shengxiao, null);
		}
		ImageView iconView = (ImageView) conveView.findViewById(R.id.img_icon);
		TextView title = (TextView) conveView.findViewById(R.id.txt_title);
		ImageView iconBadge = (ImageView) conveView
				.findViewById(R.id.img_icon_badge);
		if (badgeIds[index] != 0) {
			iconBadge.setImageResource(badgeIds[index]);
		} else {
			// Clearing the badge matters because a reused cell could still show the badge of its
			// previous position.
			iconBadge.setImageDrawable(null);
		}

		iconView.setImageResource(iconIds[index]);
		// zodiacAnimalNames must have an entry for each icon index, or this lookup goes out of
		// bounds.
		title.setText(CalendarConstants.zodiacAnimalNames[index]);
		return conveView;
	}

}

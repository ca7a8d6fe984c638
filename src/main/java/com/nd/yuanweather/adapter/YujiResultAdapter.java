/*
 * Binds each YujiItem into a yujiseachitem row: the date, the description, and three label/text
 * pairs for yi, ji and chong. The texts are rendered as HTML, so the marked-up display forms show
 * their highlighting. Every label and text gets a fresh holder with the item and an index, plus
 * the listeners from setClickListeners. A handler can therefore tell which part of which day was
 * tapped.
 */
package com.nd.yuanweather.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.tools.YujiItem;
import com.nd.yuanweather.activity.tools.YujiItemHolder;

import java.util.List;

/**
 * Rows of the yi/ji search result. A label tap (yi 0, ji 1, chong 2) goes to the term listener, a
 * text tap (yi 1, ji 2, chong 3) to the content listener; each view carries a YujiItemHolder.
 */
public class YujiResultAdapter extends BaseAdapter {
	/**
	 * LABEL_IDS and TEXT_IDS are parallel arrays: index 0 is yi, 1 is ji and 2 is chong.
	 */
	private static final int[] LABEL_IDS = { R.id.yj_yi_label, R.id.yj_ji_label, R.id.yj_chong_label };
	private static final int[] TEXT_IDS = { R.id.yj_yi, R.id.yj_ji, R.id.yj_chong };

	private final LayoutInflater inflater;
	private final List<YujiItem> items;
	private View.OnClickListener termListener;
	private View.OnClickListener contentListener;

	public YujiResultAdapter(Context context, List<YujiItem> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	/**
	 * The listeners are read in getView, so rows bound earlier keep the old listeners until they
	 * are bound again.
	 */
	public void setClickListeners(View.OnClickListener termListener, View.OnClickListener contentListener) {
		this.termListener = termListener;
		this.contentListener = contentListener;
	}

	@Override
	public int getCount() {
		// A null list counts as no rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.yujiseachitem, parent, false);
		}
		YujiItem item = items.get(position);
		((TextView) convertView.findViewById(R.id.yj_date)).setText(item.dateText);
		((TextView) convertView.findViewById(R.id.yj_desc)).setText(item.description);
		// chong is the plain text rather than a display form, but it also passes through
		// Html.fromHtml.
		String[] texts = { item.yiDisplay, item.jiDisplay, item.chong };
		for (int i = 0; i < 3; i++) {
			TextView label = (TextView) convertView.findViewById(LABEL_IDS[i]);
			label.setTag(holder(i, item));
			label.setOnClickListener(termListener);
			TextView text = (TextView) convertView.findViewById(TEXT_IDS[i]);
			// Null text shows as empty rather than as "null".
			text.setText(texts[i] == null ? "" : Html.fromHtml(texts[i]));
			// Text indexes are shifted by one, so the ji label holds 1 while the ji text holds 2.
			// Each handler must read index in the scheme of its own listener.
			text.setTag(holder(i + 1, item));
			text.setOnClickListener(contentListener);
		}
		return convertView;
	}

	private static YujiItemHolder holder(int index, YujiItem item) {
		YujiItemHolder holder = new YujiItemHolder();
		holder.index = index;
		holder.item = item;
		return holder;
	}
}

/*
 * Rows are names, and a heading above a row marks where a section starts. When recent rows exist,
 * "recent" heads row 0. A letter heads each keyword row whose key differs from the row before it.
 */
package com.nd.yuanweather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.yuanweather.R;

/**
 * Yi/ji keywords for the search: first the recent searches (recentCount rows, under a "recent"
 * heading), then the keywords, each letter group under its letter. keys[i] belongs to
 * names[i + recentCount].
 */
public class YujiNounAdapter extends BaseAdapter {
	private final Context context;
	private String[] names = new String[0];
	private String[] keys = new String[0];
	private int recentCount;

	public YujiNounAdapter(Context context) {
		this.context = context;
	}

	public void setData(String[] names, String[] keys, int recentCount) {
		// Null arrays become empty ones, giving zero rows.
		this.names = names == null ? new String[0] : names;
		this.keys = keys == null ? new String[0] : keys;
		this.recentCount = recentCount;
		notifyDataSetChanged();
	}

	public String getNoun(int position) {
		return names[position];
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private String keyOf(int position) {
		// Shifts past the recent rows, so recent rows and positions beyond keys get null.
		int i = position - recentCount;
		return i >= 0 && i < keys.length ? keys[i] : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.yijiselectnounitem, parent, false);
		}
		TextView header = (TextView) convertView.findViewById(R.id.yj_noun_key);
		String heading = null;
		// With recentCount 2, row 0 gets the recent heading and row 1 gets none.
		if (position < recentCount) {
			if (position == 0) {
				heading = context.getString(R.string.yiji_recent);
			}
		} else {
			String key = keyOf(position);
			// Row recentCount opens the first letter group whenever it has a key. Later rows get a
			// heading only when the letter changes, so keys B, B, C head rows 2 and 4 but not row
			// 3.
			if (key != null && (position == recentCount || !key.equals(keyOf(position - 1)))) {
				heading = key;
			}
		}
		// Set on every bind, because a recycled view may still carry the heading of its former
		// row.
		header.setText(heading);
		header.setVisibility(heading == null ? View.GONE : View.VISIBLE);
		((TextView) convertView.findViewById(R.id.yj_noun)).setText(names[position]);
		return convertView;
	}
}

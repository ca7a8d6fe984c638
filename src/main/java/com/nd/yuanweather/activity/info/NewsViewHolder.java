/*
 * Holds the title, description, cover and view-count views of one inflated list row, looked up
 * once when the row is created so that NewsListAdapter can refill recycled rows without searching
 * again.
 */
package com.nd.yuanweather.activity.info;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.yuanweather.R;

class NewsViewHolder {
	final NewsListAdapter adapter;
	public TextView titleView;
	public TextView descView;
	public ImageView coverView;
	public TextView seeNumView;

	public NewsViewHolder(NewsListAdapter adapter, View convertView) {
		this.adapter = adapter;
		titleView = (TextView) convertView.findViewById(R.id.title);
		descView = (TextView) convertView.findViewById(R.id.desc);
		coverView = (ImageView) convertView.findViewById(R.id.media);
		seeNumView = (TextView) convertView.findViewById(R.id.see_num);
	}

}

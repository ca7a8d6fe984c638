/*
 * Backs the rows of one news page's list with every item except the first, which the page header
 * shows. Rows are recycled through a NewsViewHolder kept in each row view's tag, and cover images
 * load through InfosActivity.loadCover at the thumbnail width. InfoPagerAdapter sets the loaded
 * flag after a first-page result, and InfosActivity reads it to decide whether a page still needs
 * loading.
 */
package com.nd.yuanweather.activity.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.model.NewsItem;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;

import java.util.ArrayList;

class NewsListAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final Context context;
	private ArrayList<NewsItem> items;
	public boolean loaded = false;

	private final DisplayImageOptions imageOptions;

	NewsListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		imageOptions = SceneViewUtils.createDisplayOptionsBuilder(this.context)
				.showImageForEmptyUri(R.drawable.bg_loading)
				.showImageOnFail(R.drawable.bg_loading)
				.build();
	}

	@Override
	public int getCount() {
		// the first item is shown in the list header
		return items != null
				&& items.size() >= 2 ? items.size() - 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		// Row p maps to items[p + 1]: with five items, row 3 returns items[4] and row 4 returns
		// null.
		return (items != null && getCount() >= position + 1) ? items.get(position + 1) : null;
	}

	@Override
	public long getItemId(int position) {
		NewsItem newsItem = (NewsItem) getItem(position);
		return newsItem != null ? newsItem.id : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.infos_list_view_item, null);
			holder = new NewsViewHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			holder = (NewsViewHolder) convertView.getTag();
		}

		NewsItem viewItem = (NewsItem) getItem(position);
		holder.titleView.setText(viewItem.title);
		holder.descView.setText(viewItem.desc);
		// Counts of 10000 and up are shown in ten-thousands, so 25000 passes 2.5 to the format
		// string.
		if (viewItem.see_num < 10000)
			holder.seeNumView.setText(String.valueOf(viewItem.see_num));
		else
			holder.seeNumView.setText(String.format(context.getString(R.string.see_num_ten_thousands), viewItem.see_num / 10000f));

		InfosActivity.loadCover(holder.coverView, viewItem, imageOptions, SceneApi.thumbWidth);

		return convertView;
	}

	public void setItems(ArrayList<NewsItem> items) {
		this.items = items;
	}

	public NewsItem getLastItem() {
		if (items != null) {
			int lastItemIndex = items.size() - 1;
			// Index 0 belongs to the header, so a single-item list yields null, as does an empty
			// one.
			return lastItemIndex > 0 ? items.get(lastItemIndex) : null;
		} else
			return null;
	}

	public void appendItems(ArrayList<NewsItem> items) {
		// Adds to the current list rather than replacing it, creating the list if needed; any list
		// passed earlier to setItems is the one that grows.
		if (this.items == null)
			this.items = new ArrayList<NewsItem>();
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}
}

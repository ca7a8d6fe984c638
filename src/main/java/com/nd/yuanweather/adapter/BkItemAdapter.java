package com.nd.yuanweather.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.CommData.BkItemInfo;

import java.util.List;

/**
 * The background grid (two columns): each cell shows the picture, its name and, on the online
 * tab, whether it is already downloaded. Online items show their preview URL, installed ones their
 * file.
 */
public class BkItemAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final int cellWidth;
	private List<BkItemInfo> items;
	private boolean online;

	public BkItemAdapter(Context context, Display display) {
		inflater = LayoutInflater.from(context);
		cellWidth = display.getWidth() / 2;
	}

	public void setItems(List<BkItemInfo> items, boolean online) {
		this.items = items;
		this.online = online;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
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
			convertView = inflater.inflate(R.layout.widget_skin_item, parent, false);
		}
		BkItemInfo item = items.get(position);
		TextView nameView = (TextView) convertView.findViewById(R.id.skin_name);
		TextView stateView = (TextView) convertView.findViewById(R.id.skin_state);
		ImageView previewView = (ImageView) convertView.findViewById(R.id.skin_preview);
		nameView.setText(TextUtils.isEmpty(item.getSkinName()) ? item.getM_strName() : item.getSkinName());
		stateView.setText(R.string.bk_intro_down_loaded);
		stateView.setVisibility(online && item.isSetuped() ? View.VISIBLE : View.GONE);
		previewView.getLayoutParams().width = cellWidth;
		previewView.getLayoutParams().height = cellWidth;
		String uri = online && !item.isSetuped() ? item.getPreviewUrl() : "file://" + item.getM_strPath();
		if (ImageLoader.getInstance().isInited() && !TextUtils.isEmpty(uri)) {
			ImageLoader.getInstance().displayImage(uri, previewView);
		}
		return convertView;
	}
}

/*
 * Shows background items in a grid of cells, each an image over a name. setItems switches the
 * source. Online items load their preview through the shared ImageLoader and show the skin name.
 * Local items decode the file at their path and show their stored name.
 */
package com.nd.yuanweather.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.CommData.BkItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 背景列表的格子：预览图和名称。在线背景按previewUrl加载，已安装的按本地路径加载；
 * 格子宽度为屏幕宽度的三分之一
 */
public class BkItemAdapter extends BaseAdapter {
	private final Activity activity;
	private final int cellWidth;
	private List<BkItemInfo> items = new ArrayList<BkItemInfo>();
	private boolean online;

	public BkItemAdapter(Activity activity, Display display) {
		this.activity = activity;
		// A display 1080 pixels wide gives 360-pixel cells.
		this.cellWidth = display.getWidth() / 3;
	}

	public void setItems(List<BkItemInfo> items, boolean online) {
		// Keeps the given list itself and does not notify, so the grid shows it only after
		// notifyDataSetChanged or a new setAdapter.
		this.items = items;
		this.online = online;
	}

	@Override
	public int getCount() {
		return items.size();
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
		// Recycled cells are ones built below, so child 0 is the image and child 1 is the name.
		LinearLayout cell = (LinearLayout) convertView;
		if (cell == null) {
			cell = new LinearLayout(activity);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setLayoutParams(new AbsListView.LayoutParams(cellWidth, AbsListView.LayoutParams.WRAP_CONTENT));
			ImageView image = new ImageView(activity);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The image is half again as tall as it is wide, for example 360 by 540.
			cell.addView(image, new LinearLayout.LayoutParams(cellWidth, cellWidth * 3 / 2));
			cell.addView(new TextView(activity));
		}
		BkItemInfo item = items.get(position);
		ImageView image = (ImageView) cell.getChildAt(0);
		if (online) {
			ImageLoader.getInstance().displayImage(item.getPreviewUrl(), image);
		} else {
			// A null path clears the recycled image instead of leaving the previous item's
			// picture. Decoding runs on the calling thread.
			image.setImageBitmap(item.getM_strPath() == null ? null : BitmapFactory.decodeFile(item.getM_strPath()));
		}
		((TextView) cell.getChildAt(1)).setText(online ? item.getSkinName() : item.getM_strName());
		return cell;
	}
}

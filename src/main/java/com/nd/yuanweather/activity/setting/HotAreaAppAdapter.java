/*
 * Lists app entries with each app's name. The entry whose package name and app name both equal the
 * activity's configured values is marked with green text and a selected icon background. Rows are
 * reused through a holder kept in the view tag. Every bind, new or recycled, sets both the title
 * and the highlight, so a recycled row never keeps the previous item's look.
 */
package com.nd.yuanweather.activity.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.CommData.HotAreaAppInfo;
import com.nd.yuanweather.R;

import java.util.List;

/**
 * ListView adapter for the list of hot area apps
 * 
 * @see HotAreaAppViewHolder
 */
class HotAreaAppAdapter extends ArrayAdapter<HotAreaAppInfo> {
	private Context context;
	final UIHotAreaAppListAty activity;

	List<HotAreaAppInfo> items;

	public HotAreaAppAdapter(UIHotAreaAppListAty activity, Context context, int textViewResourceId,
			List<HotAreaAppInfo> objects) {
		super(context, textViewResourceId, objects);
		this.activity = activity;
		items = objects;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HotAreaAppInfo hotAreaAppInfo = getItem(position);
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(context);
			// Inflated without a parent, so layout params from the item layout's root are not
			// applied.
			v = vi.inflate(R.layout.hotartapp_config_item, null);
			HotAreaAppViewHolder viewHolder = new HotAreaAppViewHolder();
			viewHolder.title = (TextView) v.findViewById(R.id.hotArea);
			viewHolder.icon = (ImageView) v.findViewById(R.id.hotAreaIco);
			viewHolder.title.setText(hotAreaAppInfo.getAppName());
			bindHighlight(viewHolder, hotAreaAppInfo);
			v.setTag(viewHolder);

		} else {
			// A recycled row already holds its views in the tag; only the text and highlight are
			// rebound.
			HotAreaAppViewHolder viewHolder = (HotAreaAppViewHolder) v.getTag();
			viewHolder.title.setText(hotAreaAppInfo.getAppName());
			bindHighlight(viewHolder, hotAreaAppInfo);
		}
		return v;
	}

	/**
	 * Highlights the item that matches the configured app.
	 */
	private void bindHighlight(HotAreaAppViewHolder viewHolder, HotAreaAppInfo hotAreaAppInfo) {
		// configPackageName and configAppName are dereferenced here, so both must be non-null. A
		// null name on the app info simply fails to match.
		if (activity.configPackageName.equals(hotAreaAppInfo.getPackageName())
				&& activity.configAppName.equals(hotAreaAppInfo.getAppName())) {
			viewHolder.title.setTextColor(0xff4da300);
			viewHolder.icon.setBackgroundResource(R.drawable.nade_hotarea_config_item_s);
			// highlighted is kept at 1 or 0 in step with the colours set in each branch.
			viewHolder.highlighted = 1;
		} else {
			viewHolder.title.setTextColor(0xff333333);
			viewHolder.icon.setBackgroundResource(R.drawable.nade_hotarea_config_item);
			viewHolder.highlighted = 0;
		}
	}
}

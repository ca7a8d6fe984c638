package com.nd.yuanweather.activity.tips;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.ralrazo.CommData.PopTipsGroup;

import java.util.List;

/**
 * The tip groups of the config screen: one row with a check box a group, checked while the group is shown;
 * toggling it goes to the screen's checkedListener (the group rides on the box's tag).
 */
public class PopTipsGroupAdapter extends BaseAdapter {
	private final Context context;
	private final UIPopTipsConfigAty owner;
	private final List<PopTipsGroup> groups;

	public PopTipsGroupAdapter(Context context, UIPopTipsConfigAty owner, List<PopTipsGroup> groups) {
		this.context = context;
		this.owner = owner;
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return groups.get(position).iClsId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PopTipsGroupHolder holder;
		if (convertView == null) {
			// The row carries the holder, its box the group.
			holder = new PopTipsGroupHolder(new CheckBox(context));
			LinearLayout row = new LinearLayout(context);
			row.addView(holder.checkBox);
			convertView = row;
			convertView.setTag(holder);
		} else {
			holder = (PopTipsGroupHolder) convertView.getTag();
		}
		PopTipsGroup group = groups.get(position);
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setTag(group);
		holder.checkBox.setText(group.sClsName);
		holder.checkBox.setChecked(group.bShow);
		holder.checkBox.setOnCheckedChangeListener(owner.checkedListener);
		return convertView;
	}
}

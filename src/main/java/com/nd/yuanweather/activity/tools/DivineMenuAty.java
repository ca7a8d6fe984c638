/*
 * Lists the eight divination types as plain text rows and, on a tap, opens DivineInputAty for the
 * chosen type and logs the tap. Row positions are 0-based while types are 1-based, so position p
 * stands for type p + 1.
 */
package com.nd.yuanweather.activity.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.yuanweather.activity.base.BaseSettingActivity;

/**
 * Menu of the plum-blossom divination: one row per thing asked about (types 1 to 8); a row opens
 * the input screen for that type.
 */
public class DivineMenuAty extends BaseSettingActivity implements AdapterView.OnItemClickListener {
	private static final int TYPE_COUNT = 8;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] titles = new String[TYPE_COUNT];
		for (int i = 0; i < TYPE_COUNT; i++) {
			// Row i takes its title from type i + 1, so row 0 shows the title of type 1.
			titles[i] = getString(ToolsUtil.getResIdForType(i + 1));
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		listView.setOnItemClickListener(this);
		setContentView(listView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, DivineInputAty.class);
		// The input screen reads the 1-based type from this extra, so tapping the third row sends
		// 3.
		intent.putExtra("param_thing_type", position + 1);
		startActivity(intent);
		logEvent(ToolsUtil.getCode(position + 1));
	}
}

/*
 * Shows a list of weather warnings for one city, whose id arrives in the intent extra "id".
 * onCreate wires the list view to a WarningAdapter and then calls getActionBarHeight, which fills
 * the warnings field from the city weather source and hands it to the adapter. With no warnings
 * the screen shows a toast and finishes. Tapping a row toggles its guide section, and pressing
 * back reports RESULT_OK to the caller.
 */
package com.nd.yuanweather.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.ralrazo.CommData.WarningInfo;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseActivity;
import com.nd.yuanweather.adapter.WarningAdapter;
import com.nd.yuanweather.adapter.WarningViewHolder;
import com.nd.yuanweather.business.almanac.WeatherIcons;

import java.util.ArrayList;

public class UIWarningAty extends BaseActivity implements OnItemClickListener {
	public final int warningType = 4;

	WeatherIcons infoManager = null;

	// Loads the warnings for the city passed in the intent; closes the screen when there are none.
	private void getActionBarHeight() {
		try {
			Intent intent = getIntent();
			// A missing extra yields -1, which is passed straight to loadWarnings.
			int cityID = intent.getIntExtra("id", -1);
			infoManager = com.nd.yuanweather.business.WeatherBackgroundManager.getInstance(this).getCityWeatherSource();
			warnings = new ArrayList<WarningInfo>();
			// loadWarnings fills the list in place; the adapter is only updated when it reports
			// success.
			if (infoManager.loadWarnings(this, cityID, warnings)) {

				adapter.setWarnings(warnings);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception ex) {

		}
		// Null covers an exception thrown before the list was created.
		if (warnings == null || warnings.size() <= 0) {
			Toast.makeText(this, R.string.msg_noWarning, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		reportEventD("alert");
		setContentView(R.layout.warningdetail);
		listView = (ListView) findViewById(R.id.listview);
		adapter = new WarningAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Must run after the adapter is created, because the loader calls adapter.setWarnings.
		getActionBarHeight();
	}

	private WarningAdapter adapter;

	private ListView listView;
	private ArrayList<WarningInfo> warnings;

	@Override
	public void onBackPressed() {
		// Set before super.onBackPressed finishes the activity, so the result reaches the caller.
		setResult(Activity.RESULT_OK, null);
		super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Relies on the row's tag being a WarningViewHolder; a row with another tag throws
		// ClassCastException.
		WarningViewHolder holder = (WarningViewHolder) view.getTag();
		// Rows whose standards label is hidden are left alone; otherwise the guide section flips
		// between shown and gone, and the label switches between expand and collapse text to
		// match.
		if(holder.standardsView.getVisibility()== View.VISIBLE){
			if(holder.guideLayout.getVisibility()== View.VISIBLE){
				holder.guideLayout.setVisibility(View.GONE);
				holder.standardsView.setText(R.string.clickToExpand);
			}
			else{
				holder.guideLayout.setVisibility(View.VISIBLE);
				holder.standardsView.setText(R.string.clickToCollapse);
			}
		}
	}

}

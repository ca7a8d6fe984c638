/*
 * Shows the zodiac entries in a grid drawn over a 3-by-4 background and, on a tap, starts a
 * ShengXiaoLoadTask for the tapped animal's name. Only one load task is kept: a new tap cancels a
 * running one, and onDestroy cancels the last. The tap position indexes
 * CalendarConstants.zodiacAnimalNames directly, so adapter positions line up with that array.
 */
package com.nd.yuanweather.activity.tools;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;

import com.nd.calendar.common.CalendarConstants;
import com.nd.calendar.util.BaseAsyncTask;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.widget.GridBackgroundDrawable;

public class UIHLiShenXiaoAty extends BaseSettingActivity implements
		AdapterView.OnItemClickListener {

	GridView gridView;
	private ToolsGridAdapter adapter;
	private boolean scrolledToTop = false;
	private BaseAsyncTask loadTask;
	final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tools_shengxiao);
		initGrid();
	}

	@Override
	public void onStart() {
		super.onStart();
		trackEvent("zod_luk");
	}

	private void initGrid() {
		gridView = (GridView) findViewById(R.id.shengxiao_grid);

		GridBackgroundDrawable background = new GridBackgroundDrawable(
				getResources());
		background.setGridSize(3, 4);
		// setBackground exists only from API 16; older devices use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			gridView.setBackground(background);
		} else {
			gridView.setBackgroundDrawable(background);
		}
		setupAdapter();
	}

	private void setupAdapter() {
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ToolsGridAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Scrolls the page to the top on the first focus change only, so later focus changes keep
		// the user's scroll position.
		if (!scrolledToTop) {
			scrolledToTop = true;
			final ScrollView scrollView = (ScrollView) findViewById(R.id.shengxiao_scroll);
			scrollView.scrollTo(0, 0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		adapter.notifyDataSetChanged();

		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
		}
		
		loadTask = new ShengXiaoLoadTask(this,
				CalendarConstants.zodiacAnimalNames[position]);
		loadTask.execute(new Void[0]);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}
}

/*
 * Shows schedules in a pull-to-refresh list one year at a time, and switches to a second list of
 * search results while the search box has text. Each load cancels the previous SearchScheduleTask
 * and starts a new one after updating year, startDate or keyword. Pulling from the top or bottom
 * steps the year back or forward. Typing is debounced by 200 ms through run before a search
 * starts.
 */
package com.nd.yuanweather.activity.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.calendar.thirdparty.pulltorefresh.PullToRefreshBase;
import com.nd.calendar.thirdparty.pulltorefresh.PullToRefreshListView;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.todo.task.entity.Schedule;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseActivity;

import java.util.ArrayList;

public class SearchScheduleAty extends BaseActivity implements
		TextWatcher, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, Runnable {

	/**
	 * Static flag checked in onResume; when it is set, the year list is reloaded from the current
	 * year.
	 */
	public static boolean needsRefresh = false;
	
	private View headerView;

	private EditText searchEdit;

	/**
	 * Null or empty when no search is active. run uses it to tell whether the box has just been
	 * cleared.
	 */
	String keyword;

	private SearchScheduleTask loadTask;

	ArrayList<CalDateInfoEx> dateInfos = new ArrayList<CalDateInfoEx>();
	ArrayList<Schedule> schedules = new ArrayList<Schedule>();

	private ListView searchList;
	PullToRefreshListView refreshList;
	CalendarDayAdapter dateAdapter;
	ScheduleListAdapter scheduleAdapter;
	View resultView;

	String startDate;

	/**
	 * These labels are shown on the top and bottom pull indicators in all three pull states.
	 */
	public String headerLabel = "获取一年前日程";
	public String footerLabel = "获取一年后日程";
	boolean loading = false;
	TextView yearTitleView;
	int year;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.schedule_search);

		refreshList = (PullToRefreshListView) findViewById(R.id.result_view);
		searchList = (ListView) findViewById(R.id.schedule_list);
		resultView = findViewById(R.id.search_result);

		PullToRefreshBase.ILoadingLayout startLabels = refreshList.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(headerLabel);
		startLabels.setRefreshingLabel(headerLabel);
		startLabels.setReleaseLabel(headerLabel);

		PullToRefreshBase.ILoadingLayout endLabels = refreshList.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(footerLabel);
		endLabels.setRefreshingLabel(footerLabel);
		endLabels.setReleaseLabel(footerLabel);

		// BOTH lets a pull at either end trigger onRefresh.
		refreshList.setMode(PullToRefreshBase.Mode.BOTH);
		searchList.setOnItemClickListener(this);

		// initiate header
		headerView = View.inflate(this, R.layout.calendar_month_heading, null);
		yearTitleView = (TextView) headerView.findViewById(R.id.month);

		ListView actualListView = (ListView) refreshList.getRefreshableView();
		// The heading is added to the inner ListView, so it scrolls with the rows and shows the
		// year.
		actualListView.addHeaderView(headerView);

		dateAdapter = new CalendarDayAdapter(this, dateInfos);
		scheduleAdapter = new ScheduleListAdapter(this, schedules);
		refreshList.setAdapter(dateAdapter);
		refreshList.setOnRefreshListener(this);

		searchList.setAdapter(scheduleAdapter);
		year = LunarCalendarUtil.today().year;
		// Loads always start from the first of January of the shown year.
		startDate = year + "-01-01";
		yearTitleView.setText(year + "年");

		loadTask = new SearchScheduleTask(this);
		loadTask.execute();
		// onCreate has already started the first load, so the flag is cleared to keep onResume
		// from loading a second time.
		needsRefresh = false;
		
		reportEventH("tsk_a_clk");
	}

	@Override
	protected void onResume(){
		super.onResume();
		// A reload resets the view to the current year, dropping any year reached by pulling.
		if(needsRefresh){
			resultView.setVisibility(View.VISIBLE);
			if (loadTask != null) {
				loadTask.cancelTask();
	        }
			loadTask = new SearchScheduleTask(this);
			year = LunarCalendarUtil.today().year;
			startDate = year + "-01-01";
			loadTask.execute();
		}
	}

	@Override
	protected void onDestroy() 
	{
		// Any running task is cancelled before the activity is torn down.
		if (loadTask != null) {
			loadTask.cancelTask();
        }
		super.onDestroy();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (loadTask != null) {
			loadTask.cancelTask();
        }
		// A pull from the start loads the previous year and a pull from the end the next. With
		// year Y, startDate becomes (Y-1)-01-01 or (Y+1)-01-01. Scrolling is disabled while the
		// refresh runs.
		if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START)// 刚开始往下拉
		{
			year -= 1;
			startDate = year + "-01-01";
			loadTask = new SearchScheduleTask(SearchScheduleAty.this);
			loadTask.execute();
			refreshList.setScrollingWhileRefreshingEnabled(false);
		}
		else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END)//刚开始向上拉
		{
			year += 1;
			startDate = year + "-01-01";
			loadTask = new SearchScheduleTask(SearchScheduleAty.this);
			loadTask.execute();
			refreshList.setScrollingWhileRefreshingEnabled(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The search list has no header row, so position indexes schedules directly; out-of-range
		// positions are ignored.
		if (schedules != null && position < schedules.size()) {
			Schedule sch = schedules.get(position);
			Intent i = new Intent(this, EditScheduleAty.class);
			// The schedule id is passed to the edit screen under the key "id".
			i.putExtra("id", sch.id);
			startActivity(i);
		}
	}

	@Override
	protected void initCustomActionBar()
	{
		// Builds the custom action bar around the search box. Its close button reuses the base
		// activity's back listener.
		customActionBarView = LayoutInflater.from(this).inflate(
				R.layout.b_schedule_search, null);
		searchEdit = (EditText)customActionBarView.findViewById(R.id.cal2_mini_text);
		searchEdit.addTextChangedListener(this);
		searchEdit.setHint(getString(R.string.str_hintsearch));
		customActionBarView.findViewById(R.id.cal2_mini_search_close).setOnClickListener(backClickListener);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) 
	{
		// Removing the pending run before posting it again restarts the 200 ms wait on each edit,
		// so only the last change in a burst triggers a search.
		refreshList.removeCallbacks(this);
    	refreshList.postDelayed(this, 200);
	}

	@Override
	public void run(){
		if(searchEdit != null){
			String searchKey = searchEdit.getText().toString();
			// There are three cases. Text present starts a search. Empty text after a search
			// restores the year list and reloads it. Empty text with no previous keyword does
			// nothing.
			if (searchKey.length() > 0) {
				resultView.setVisibility(View.VISIBLE);
				searchList.setVisibility(View.VISIBLE);
				refreshList.setVisibility(View.GONE);
				if (loadTask != null) {
					loadTask.cancelTask();
                }
				keyword = searchKey;
				loadTask = new SearchScheduleTask(this);
				loadTask.execute();
			} else if (!TextUtils.isEmpty(keyword)) {
				keyword = null;
				searchList.setVisibility(View.GONE);
				refreshList.setVisibility(View.VISIBLE);
				resultView.setVisibility(View.VISIBLE);
				if (loadTask != null) {
					loadTask.cancelTask();
                }
				loadTask = new SearchScheduleTask(this);
				loadTask.execute();
			}
		}
	}
}

/*
 * Manages the user's weather cities in a draggable grid. Cities are loaded from the weather source
 * into cityInfos and handed to the adapter. The user can add a city (returned from
 * SelectCityActivity), add an auto-locate entry, reorder or delete cities in edit mode, refresh
 * all weather, or tap a city to select it. Each change sets cityChanged and resets the time
 * service; onPause and finish() read that flag to refresh widgets and weather. A broadcast
 * receiver maps per-city update states onto the grid items.
 */
package com.nd.yuanweather.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityStruct;
import com.ralrazo.CommData.CityWeatherInfo;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseActivity;
import com.nd.yuanweather.activity.weather.WeatherHomeFragment;
import com.nd.yuanweather.adapter.CityWeatherAdapter;
import com.nd.yuanweather.adapter.CityWeatherListener;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.CityAdStore;
import com.nd.yuanweather.business.data.CityFinder;
import com.nd.yuanweather.business.almanac.LocationCityResolver;
import com.nd.yuanweather.business.almanac.WeatherIcons;
import com.nd.yuanweather.service.UpdateWeatherService;
import com.nd.yuanweather.widget.GragGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CityManagerActivity extends BaseActivity implements android.view.View.OnClickListener, CityWeatherListener
{
	GragGridView gridView = null;
	private CityFinder autoLocator = null;
	private WeatherIcons cityStore = null;
	/**
	 * Holds the cities in grid order; positions reported by grid and adapter callbacks are used
	 * directly as indexes into this list.
	 */
	protected List<CityWeatherInfo> cityInfos = null;
	CityWeatherAdapter adapter = null;
	/**
	 * Set only by notifyCityChanged and cleared in getActionBarHeight; onPause and saveChanges
	 * refresh weather only when it is true.
	 */
	private boolean cityChanged = false;
	/**
	 * Skips the reload on the first onResume, because onCreate has just loaded the cities.
	 */
	private boolean firstResume = true;
	/**
	 * -1 means no city was tapped; saveChanges applies only values of 0 or more.
	 */
	private int selectedIndex = -1;
	private WeatherBackgroundManager BusinessProvider;

	/**
	 * NEW_TASK lets callers without an activity context start this screen; nothing starts if
	 * CommonUtils reports the activity missing.
	 */
	public static void start(Context context)
	{
		Intent intent = new Intent(context, CityManagerActivity.class);
		intent.setClassName(context.getPackageName(), CityManagerActivity.class.getName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (!CommonUtils.isActivityMissing(context, intent)) {
			context.startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must be assigned before getActionBarHeight, which takes the city source from it.
		BusinessProvider = WeatherBackgroundManager.getInstance(this);
		setContentView(R.layout.city_manager_view);
		initViews();
		// Despite its name, this builds the grid and adapter and loads the cities.
		getActionBarHeight();
		IntentFilter filter = new IntentFilter();
		filter.addAction("nd.YuanWeather.action.UPDATE_WEATHER");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(updateReceiver, filter);

		reportEventD("mgcty");
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		// A tap records the city as the selection and closes the screen; the selection is applied
		// in finish() through saveChanges.
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			try {
				selectCity(position);
				finish();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onPause()
	{
		super.onPause();
		// Widgets and weather are refreshed only if the city list changed during this visit.
		refreshWidgets(cityChanged);
	}

	protected void onDestroy()
	{
		// Failures here are swallowed so that super.onDestroy still runs.
		try {
			unregisterReceiver(updateReceiver);
			gridView.releaseDragBitmap();
		}
		catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Later resumes reload from the store to pick up changes made while this screen was
		// hidden.
		if (!firstResume)
			reloadCities();
		else {
			firstResume = false;
		}
	}

	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Runs only once the window exists, because the hint posts a delayed task on addButton.
		showAutoLocateHint();
	}

	View addButton;
	View bottomBar;

	void initViews()
	{
		titleView6 = (TextView)findViewById(R.id.action_bar_title);
		addButton = findViewById(R.id.btn_add);
		bottomBar = findViewById(R.id.bottom_bar);
		findViewById(R.id.btn_add).setOnClickListener(this);
		findViewById(R.id.btn_edit).setOnClickListener(this);
		autoLocator = new LocationCityResolver(this);
	}

	void getActionBarHeight()
	{
		cityStore = BusinessProvider.getCityWeatherSource();
		cityInfos = new ArrayList<CityWeatherInfo>();

		gridView = (GragGridView)findViewById(R.id.grid_view);
		adapter = new CityWeatherAdapter(getBaseContext(), this);
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setAdapter(adapter);

		cityChanged = false;

		// Depends on gridView, adapter, cityInfos and cityStore, which are all assigned just
		// above.
		reloadCities();
		ConfigHelper config = ConfigHelper.getInstance(getApplicationContext());
		config.putBoolean("first_to_weather", false);
		config.commit();
	}

	protected void reloadCities() {
		// Refills the same list object in place, so adapter and callback positions keep referring
		// to cityInfos.
		gridView.resetDrag();
		cityInfos.clear();
		cityStore.loadCities(this, cityInfos);
		adapter.setCities(cityInfos);
		adapter.notifyDataSetChanged();
	}

	private TextView titleView6;

	private void updateTitleBar(boolean editing) {
		// In edit mode the title reads "退出编辑" and a tap on it leaves edit mode, as the hidden edit button would.
		titleView6.setOnClickListener(editing ? this : null);
		if (editing) {
			bottomBar.setVisibility(View.GONE);
			addButton.setVisibility(View.GONE);
			titleView6.setText(R.string.city_quit_edit);
		}
		else {
			bottomBar.setVisibility(View.VISIBLE);
			addButton.setVisibility(View.VISIBLE);
			titleView6.setText(R.string.city_manager);
		}
	}

	/**
	 * Only records the index; saveChanges hands it to the home fragment and the manager when the
	 * screen finishes.
	 */
	protected void selectCity(int position) {
		selectedIndex = position;

		reportEventD("c_chg");
		finish();
	}

	/**
	 * Inserts before removing, so the removal index depends on direction. Example: [A,B,C,D], from
	 * 1 to 3 gives [A,B,C,D,B], then removing index 1 leaves [A,C,D,B]. From 3 to 1 gives
	 * [A,D,B,C,D], then removing index 4 leaves [A,D,B,C]. Every city then gets sort equal to its
	 * index and is persisted.
	 */
	void moveCity(int from, int to) {
		CityWeatherInfo city = cityInfos.get(from);
		if (from < to) {
			cityInfos.add(to + 1, city);
			cityInfos.remove(from);
		}
		else {
			cityInfos.add(to, city);
			cityInfos.remove(from + 1);
		}
		CityAdStore store = BusinessProvider.getCalendarSource();
		for (int index = 0; index < cityInfos.size(); index++) {
			CityWeatherInfo cityWeatherInfo = cityInfos.get(index);
			cityWeatherInfo.setSort(index);
			// Auto-locate entries (fromGps 2) are written with updateCity; all other cities go
			// through saveCity.
			if (cityWeatherInfo.getFromGps() == 2) {
				store.updateCity(this, cityWeatherInfo.getCityInfo());
			}
			else {
				store.saveCity(this, cityWeatherInfo.getCityInfo(), true);
			}
		}
		notifyCityChanged();
	}

	/**
	 * Duplicates are skipped. Otherwise the city gets the next sort value and is saved; a save
	 * result of 1 or -2 is treated as success and appends the city to both the list and the
	 * adapter.
	 */
	protected void addCity(CityInfo cityInfo)
	{
		if (!isDuplicate(cityInfo)) {
			cityInfo.setSort(getNextSort());
			int s = BusinessProvider.getCalendarSource().saveCity(this, cityInfo, false);
			if ((s == 1) || (s == -2)) {
				CityWeatherInfo cityWeatherInfo = new CityWeatherInfo();
				cityWeatherInfo.setCityName(cityInfo.getName());
				cityWeatherInfo.setCityCode(cityInfo.getCode());
				cityWeatherInfo.setFromGps(cityInfo.getFromGps());
				cityWeatherInfo.setId(cityInfo.getId());
				cityWeatherInfo.setSort(cityInfo.getSort());
				this.cityInfos.add(cityWeatherInfo);
				adapter.addCity(cityWeatherInfo);
				notifyCityChanged();
				// After one second, scrolls the grid to the newly appended last city.
				gridView.postDelayed(new Runnable()
				{
					public void run()
					{
						gridView.requestFocusFromTouch();
						gridView.setSelection(cityInfos.size() - 1);
					}
				}
				, 1000L);
				if (HttpUtil.isNetworkAvailable(this))
					UpdateWeatherService.startUpdateNoSend(this, cityInfo.getId(), cityInfo.getCode(), null);
			}
		}
	}

	/**
	 * Reports a duplicate in two cases: both entries are non-GPS with equal code and name, or both
	 * entries are auto-locate entries. The second case allows at most one auto-locate entry. A
	 * toast names the city.
	 */
	private boolean isDuplicate(CityInfo cityInfo)
	{
		for (Iterator<CityWeatherInfo> iterator = cityInfos.iterator(); iterator.hasNext(); )
		{
			CityWeatherInfo ci = iterator.next();
			if (((cityInfo.getCode().equals(ci.getCityCode())) && (cityInfo.getName().equals(ci.getCityName())) && 
					(cityInfo.getFromGps() != 2) && (ci.getFromGps() != 2)) || 
					((ci.getFromGps() == 2) && (cityInfo.getFromGps() == 2))) {
				Toast.makeText(this, cityInfo.getName() + "已添加！", Toast.LENGTH_SHORT).show();
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the larger of the list size and the highest sort plus one. Example: sorts 0, 1 and 5
	 * with size 3 start max at 3; 5 >= 3 raises it to 6. An empty list returns 0.
	 */
	private int getNextSort() {
		int max = cityInfos.size();
		for (int i = 0; i < cityInfos.size(); i++) {
			CityWeatherInfo city = cityInfos.get(i);
			if (city.getSort() >= max)
				max = city.getSort() + 1;
		}
		return max;
	}

	protected void notifyCityChanged() {
		cityChanged = true;
		WidgetHelper.resetTimeService(this);
	}

	private BroadcastReceiver updateReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context arg0, Intent intent)
		{
			try {
				// A missing id extra defaults to 0 and is ignored, and a missing state defaults to
				// 0.
				if (intent.getAction().equals("nd.YuanWeather.action.UPDATE_WEATHER")) {
					int id = intent.getIntExtra("id", 0);
					if (id > 0) {
						int state = intent.getIntExtra("state", 0);
						onWeatherUpdate(id, state);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.btn_add:
			// Caps the list at 21 cities before opening the picker.
			if (cityInfos.size() >= 21) {
				Toast.makeText(this, R.string.city_count_over, Toast.LENGTH_SHORT).show();
			} else
				openSelectCity();

			break;
		// The title gets a listener only in edit mode, so this case toggles edit mode the same way
		// the edit button does.
		case R.id.action_bar_title:
		case R.id.btn_edit:
			boolean enabled = !gridView.isDragEnabled();
			setGridEditMode(enabled);
		}
	}

	void setGridEditMode(boolean enabled) {
		if (enabled) {
			// Entering edit mode needs at least one city; hasCities shows a toast otherwise.
			if (hasCities())
				gridView.setDragEnabled(true);
		}
		else
			gridView.setDragEnabled(false);
	}

	private boolean hasCities() {
		if ((cityInfos == null) || (cityInfos.size() <= 0)) {
			Toast.makeText(this, R.string.no_city_to_refresh, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private void refreshAllWeather() {
		if (hasCities()) {
			if (!checkNetwork()) {
				return;
			}

			// Runs only with cities present and a network available; without a network,
			// checkNetwork shows a dialog instead.
			UpdateWeatherService.startBatchUpdate(this, cityInfos, true);
			reportEventD("upw_2_m");
		}
	}

	private boolean checkNetwork() {
		if (HttpUtil.isNetworkAvailable(this)) {
			return true;
		}
		UpdateHelper.showNoNetworkDialog(this);
		return false;
	}

	void removeCity(int position) {
		CityAdStore store = BusinessProvider.getCalendarSource();
		CityWeatherInfo city = cityInfos.get(position);

		// The in-memory list changes only after the store has removed the city. Removing the
		// auto-locate entry restarts the automatic update.
		if (store.removeCity(this, city.getCityInfo())) {
			cityInfos.remove(city);
			if (city.getFromGps() == 2) {
				UpdateWeatherService.startAutoUpdate(this);
			}

			notifyCityChanged();
			// Leaves edit mode once the last city is gone, since nothing is left to drag.
			if ((cityInfos.size() == 0) && (gridView.isDragEnabled()))
				setGridEditMode(false);
		}
	}

	void openSelectCity()
	{
		SelectCityActivity.launch(this);
	}

	/**
	 * Like addCity, but for the auto-locate entry. It is stored through updateCity, and a failed
	 * update is attempted once more. Weather is fetched only if the network is up.
	 */
	private void addGpsCity(CityInfo cityInfo)
	{
		if (isDuplicate(cityInfo))
			return;

		cityInfo.setSort(getNextSort());
		CityAdStore store = BusinessProvider.getCalendarSource();
		boolean ret = store.updateCity(this, cityInfo);
		if (!ret) {
			ret = BusinessProvider.getCalendarSource().updateCity(this, cityInfo);
		}

		if (ret) {
			CityWeatherInfo cityWeatherInfo = new CityWeatherInfo(4);
			cityWeatherInfo.setCityName(cityInfo.getName());
			cityWeatherInfo.setCityCode(cityInfo.getCode());
			cityWeatherInfo.setFromGps(cityInfo.getFromGps());
			cityWeatherInfo.setSort(cityInfo.getSort());
			cityWeatherInfo.setId(cityInfo.getId());
			this.cityInfos.add(cityWeatherInfo);
			adapter.addCity(cityWeatherInfo);
			if (HttpUtil.isNetworkAvailable(this)) {
				updateCityWeather(cityInfo);
			}
		}
		notifyCityChanged();
	}

	/**
	 * When GPS is enabled and no cities exist, an auto-locate entry with the "000000000" code is
	 * added 300 ms later.
	 */
	void showAutoLocateHint() {
		if ((autoLocator.isGpsEnabled()) && (cityInfos.size() <= 0)) {
			this.addButton.postDelayed(new Runnable()
			{
				public void run() {
					CityInfo city = new CityInfo();
					city.setCode("000000000");
					city.setName("自动定位");
					city.setFromGps(2);
					addGpsCity(city);
				}
			}
			, 300L);
		}
	}

	/**
	 * Starts a refresh for this one city, then turns the locator's GPS flag off.
	 */
	private void updateCityWeather(CityInfo city) {
		UpdateWeatherService.startRefreshById(this, city.getId(), city.getCode());
		autoLocator.setGpsEnabled(false);
	}

	/**
	 * Returns true only when not in edit mode. In edit mode, back just leaves edit mode and the
	 * event is consumed.
	 */
	private boolean handleBackInEdit() {
		boolean edit = gridView.isDragEnabled();
		if (edit)
			setGridEditMode(false);
		else {
			finish();
		}
		return !edit;
	}

	public void onBackPressed()
	{
		if (handleBackInEdit())
			super.onBackPressed();
	}

	private void saveChanges()
	{
		if (cityChanged) {
			BusinessProvider.refreshCityWeather(this, true);
			reportEventF("cty_" + cityInfos.size());
		}
		if (selectedIndex >= 0) {
			WeatherHomeFragment.setPendingCityIndex(selectedIndex);
			BusinessProvider.setCurrentCityIndex(selectedIndex);
		}
	}

	/**
	 * Linear search by id; returns null when the city is no longer listed, for example after
	 * removal.
	 */
	private CityWeatherInfo findCityById(int id) {
		for (CityWeatherInfo city : cityInfos)
			if (city.getId() == id) {
				return city;
			}
		return null;
	}

	final void onWeatherUpdate(int id, int stauts) {
		final CityWeatherInfo city = findCityById(id);
		if (city == null) {
			return;
		}

		// States 0 to 4 are stored on the item as they come. Any other state reloads the city's
		// weather in a background task; success sets state 0, failure sets 4.
		switch (stauts) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
			city.setUpdateState(stauts);
			runOnUiThread(new Runnable() {
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
			break;
		default:
			new CancellableAsyncTask()
			{
				@Override
				protected int computeResult() {
					try {
						if (BusinessProvider.getCityWeatherSource().loadCityWeather(CityManagerActivity.this, city.getId(), city)) {
							city.setUpdateState(0);
						}
						else
							city.setUpdateState(4);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return 0;
				}

				@Override
				protected void onResult(int result) {
					// Skips the redraw if the screen is already closing.
					if (!isFinishing())
						runOnUiThread(new Runnable() {
							public void run() {
								adapter.notifyDataSetChanged();
							}
						});
				}
			}
			.execute(new Void[0]);
		}
	}

	/**
	 * Adapter callbacks pass positions that index cityInfos directly.
	 */
	@Override
	public void onItemRemoved(int position)
	{
		removeCity(position);
	}

	@Override
	public void onItemMoved(int from, int to)
	{
		moveCity(from, to);
	}

	@Override
	public void onDataChanged()
	{
		// Keeps the title and bottom bar in step with whether dragging is enabled.
		updateTitleBar(gridView.isDragEnabled());
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu)
	{
		getSherlock().getMenuInflater().inflate(R.menu.activity_city, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// Has no break, so control always reaches super.onOptionsItemSelected.
			refreshAllWeather();
		}
		return super.onOptionsItemSelected(item);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A result with request code 4097 carries the picked city as a CityStruct under
		// "city_struct".
		case 4097:
			// The code "000000000" marks the auto-locate choice, which goes through addGpsCity
			// instead of addCity.
			if (resultCode == RESULT_OK) {
				CityStruct dbCity = (CityStruct)data.getSerializableExtra("city_struct");
				CityInfo cityInfo = new CityInfo(); 
				cityInfo.setCode(dbCity.getCode()); 
				cityInfo.setName(dbCity.getName()); 
				cityInfo.setFromGps(0); 
				cityInfo.setProvName(dbCity.getProvName()); 
				String cityCode = dbCity.getCode();
				if (cityCode.equals("000000000")) {
					cityInfo.setFromGps(2);
					addGpsCity(cityInfo); 
				}
				else {
					addCity(cityInfo);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Called from onPause with cityChanged; does nothing when there was no change.
	 */
	private void refreshWidgets(boolean changed)
	{
		if (changed) {
			WidgetHelper.refreshTimeService(getApplicationContext());
			BusinessProvider.refreshCityWeather(this, true);
		}
	}

	/**
	 * Overridden so every exit path, whether a city tap or back, runs saveChanges before closing.
	 */
	public void finish()
	{
		saveChanges();
		super.finish();
	}
}

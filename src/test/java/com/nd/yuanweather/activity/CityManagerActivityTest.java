package com.nd.yuanweather.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.nd.yuanweather.R;
import com.nd.yuanweather.adapter.CityWeatherAdapter;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.CityAdStore;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherInfo;

import java.util.ArrayList;
import java.util.List;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Manage cities: the saved cities in a grid; a move and a delete are stored at once. */
@RunWith(RobolectricTestRunner.class)
public class CityManagerActivityTest {

	private static CityInfo city(String name, String code) {
		CityInfo city = new CityInfo();
		city.setName(name);
		city.setCode(code);
		return city;
	}

	private static List<String> storedNames(Context context) {
		List<CityWeatherInfo> cities = new ArrayList<CityWeatherInfo>();
		WeatherBackgroundManager.getInstance(context).getCityWeatherSource().loadCities(context, cities);
		List<String> names = new ArrayList<String>();
		for (CityWeatherInfo c : cities) {
			names.add(c.getCityName());
		}
		return names;
	}

	@Before
	public void online() {
		com.nd.yuanweather.activity.weather.StartTest.online();
	}

	@Test
	public void movesAndDeletesAreStored() {
		Context context = RuntimeEnvironment.getApplication();
		CityAdStore store = WeatherBackgroundManager.getInstance(context).getCalendarSource();
		store.saveCity(context, city("厦门", "101230201"), true);
		store.saveCity(context, city("广州", "101280101"), false);
		store.saveCity(context, city("北京", "101010100"), false);

		CityManagerActivity activity = Robolectric.buildActivity(CityManagerActivity.class).setup().get();
		CityWeatherAdapter adapter = (CityWeatherAdapter) ((android.widget.GridView) activity.findViewById(R.id.grid_view)).getAdapter();
		assertEquals(3, adapter.getCount());

		adapter.moveCity(0, 2);
		adapter.notifyMoved(0, 2);
		assertEquals(java.util.Arrays.asList("广州", "北京", "厦门"), storedNames(context));

		adapter.removeCity(1);
		assertEquals(java.util.Arrays.asList("广州", "厦门"), storedNames(context));
		assertEquals(2, adapter.getCount());
	}
}

/*
 * A pinyin search on the add-city screen is checked to list matching cities, and tapping the first
 * match returns it to the caller with RESULT_OK and a serializable CityStruct under "city_struct".
 */
package com.nd.yuanweather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.nd.yuanweather.R;
import com.ralrazo.CommData.CityStruct;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Add a city: a search by pinyin lists the matching cities; tapping one returns it to the caller. */
@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest {

	@Before
	public void online() {
		com.nd.yuanweather.activity.weather.StartTest.online();
	}

	@Test
	public void searchAndPickACity() {
		SelectCityActivity activity = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
		EditText search = (EditText) activity.getWindow().getDecorView().findViewById(R.id.search_edit);
		search.setText("gz");

		ListView results = (ListView) activity.findViewById(R.id.search_list);
		// The list is read straight after setText, with no looper run in between.
		assertTrue(results.getAdapter().getCount() > 0);
		shadowOf(results).performItemClick(0);

		ShadowActivity shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		CityStruct city = (CityStruct) shadow.getResultIntent().getSerializableExtra("city_struct");
		// The first match for "gz" is expected to have code 101280101, the code these tests save
		// for 广州.
		assertEquals("101280101", city.getCode());
	}
}

/*
 * Three saved cities are shown in the city manager's grid and driven with raw touch events on the
 * grid, then read back through the store to check that a long-press drag reorders them and a
 * delete tap removes one. A second test presses the edit button and checks, with native text
 * measuring, that each delete mark lies clear of the city name and that the bar title leaves edit
 * mode. Each step that starts a long press or an animation is followed by settle(), so the grid's
 * delayed work runs before anything is checked.
 */
package com.nd.yuanweather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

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

/** Manage cities: the saved cities in a grid; a drag and a tap on a delete button are stored at once. */
@RunWith(RobolectricTestRunner.class)
public class CityManagerActivityTest {

	/**
	 * Builds an unsaved city with only a name and a code; the store is what gives it its id when
	 * it is saved.
	 */
	private static CityInfo city(String name, String code) {
		CityInfo city = new CityInfo();
		city.setName(name);
		city.setCode(code);
		return city;
	}

	/**
	 * Reads the cities back through the weather source rather than the calendar source the test
	 * saves into, so the check covers what was stored and in which order, not only what the grid
	 * shows.
	 */
	private static List<String> storedNames(Context context) {
		List<CityWeatherInfo> cities = new ArrayList<CityWeatherInfo>();
		WeatherBackgroundManager.getInstance(context).getCityWeatherSource().loadCities(context, cities);
		List<String> names = new ArrayList<String>();
		for (CityWeatherInfo c : cities) {
			names.add(c.getCityName());
		}
		return names;
	}

	/**
	 * Coordinates are relative to the grid, since the event is dispatched to it directly; the
	 * event is recycled after dispatch because MotionEvent.obtain takes it from a shared pool.
	 */
	private static void touch(android.view.View grid, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
		grid.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Lets a second pass: the long press, the grid's slide and shrink animations. */
	private static void settle() {
		// Moves the main looper's clock on by one second and runs everything due in that time,
		// which covers the long-press timeout and the grid's animations.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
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

		// Three cities are saved in the order 厦门, 广州, 北京, so the grid starts with 厦门 in cell 0 and
		// 北京 in cell 2.
		CityManagerActivity activity = Robolectric.buildActivity(CityManagerActivity.class).setup().visible().get();
		android.widget.GridView grid = (android.widget.GridView) activity.findViewById(R.id.grid_view);
		CityWeatherAdapter adapter = (CityWeatherAdapter) grid.getAdapter();
		assertEquals(3, adapter.getCount());

		// A long press on 厦门 shows each cell's delete button; the drag that goes on onto 北京's cell moves it there.
		android.view.View first = grid.getChildAt(0);
		// x2 takes cell 2's left edge plus half of cell 0's width, so it relies on the cells
		// having equal widths and on all three sitting in one row at height y.
		float x0 = first.getLeft() + first.getWidth() / 2f, x2 = grid.getChildAt(2).getLeft() + first.getWidth() / 2f;
		float y = first.getTop() + first.getHeight() / 2f;
		// The press must be held over a settle() before any move, so the long press fires and
		// dragging starts; the asserted delete button shows that it did.
		touch(grid, MotionEvent.ACTION_DOWN, x0, y);
		settle();
		assertEquals(android.view.View.VISIBLE, first.findViewById(R.id.wdel).getVisibility());
		touch(grid, MotionEvent.ACTION_MOVE, x0, y + 10);
		touch(grid, MotionEvent.ACTION_MOVE, x2, y);
		settle();
		touch(grid, MotionEvent.ACTION_UP, x2, y);
		settle();
		// 厦门 moves from position 0 to 2 and the other two shift left, giving 广州, 北京, 厦门.
		assertEquals(java.util.Arrays.asList("广州", "北京", "厦门"), storedNames(context));

		// A tap on 北京's delete button removes it.
		android.view.View delete = grid.getChildAt(1).findViewById(R.id.wdel);
		assertEquals(android.view.View.VISIBLE, delete.getVisibility());
		// The tap point is half the delete button's size from the cell's top-left corner, so it
		// assumes the button sits in that corner of the cell.
		float dx = grid.getChildAt(1).getLeft() + delete.getWidth() / 2f, dy = grid.getChildAt(1).getTop() + delete.getHeight() / 2f;
		touch(grid, MotionEvent.ACTION_DOWN, dx, dy);
		touch(grid, MotionEvent.ACTION_UP, dx, dy);
		settle();
		assertEquals(java.util.Arrays.asList("广州", "厦门"), storedNames(context));
		// The adapter count shows that the grid dropped the cell as well as the store.
		assertEquals(2, adapter.getCount());
	}

	/** The edit button shows each city's delete mark clear of its name (texts measured as a device does); the title, which then reads 退出编辑, leaves edit mode. */
	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void editModeKeepsTheNamesInSightAndItsTitleLeavesIt() {
		Context context = RuntimeEnvironment.getApplication();
		WeatherBackgroundManager.getInstance(context).getCalendarSource().saveCity(context, city("哈尔滨", "101050101"), true);
		CityManagerActivity activity = Robolectric.buildActivity(CityManagerActivity.class).setup().visible().get();
		android.widget.GridView grid = (android.widget.GridView) activity.findViewById(R.id.grid_view);

		// Clicking the edit button enters edit mode without a long press.
		activity.findViewById(R.id.btn_edit).performClick();
		settle();
		android.view.View cell = grid.getChildAt(0), mark = cell.findViewById(R.id.wdel), name = cell.findViewById(R.id.city_name);
		assertEquals(android.view.View.VISIBLE, mark.getVisibility());
		// Each rectangle starts in the child's own coordinates and is then offset into the cell's,
		// so both are compared in one coordinate space; the failure message prints both.
		android.graphics.Rect markArea = new android.graphics.Rect(0, 0, mark.getWidth(), mark.getHeight());
		android.graphics.Rect nameArea = new android.graphics.Rect(0, 0, name.getWidth(), name.getHeight());
		((android.view.ViewGroup) cell).offsetDescendantRectToMyCoords(mark, markArea);
		((android.view.ViewGroup) cell).offsetDescendantRectToMyCoords(name, nameArea);
		assertFalse(markArea + " over " + nameArea, android.graphics.Rect.intersects(markArea, nameArea));

		android.widget.TextView title = (android.widget.TextView) activity.findViewById(R.id.action_bar_title);
		assertEquals("退出编辑", title.getText().toString());
		// performClick returns true only when a click listener is set, so this also checks that
		// the title reacts at all.
		assertTrue(title.performClick());
		settle();
		assertEquals(android.view.View.GONE, grid.getChildAt(0).findViewById(R.id.wdel).getVisibility());
		assertTrue(activity.findViewById(R.id.btn_edit).isShown());
	}
}

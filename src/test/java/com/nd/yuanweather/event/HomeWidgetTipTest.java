/*
 * Seeds the city-ad store with one shown tip group and one tip of id 3 in that group, with a date
 * range that includes today. It then sets run_count to 4 and loads the day's tips twice through
 * PopTipsHelper. Between the two loads, a 4x1 widget is created through the widget-manager shadow.
 * The first load must hold tip 3 and the second must not.
 */
package com.nd.yuanweather.event;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;

import com.nd.calendar.common.ConfigHelper;
import com.nd.yuanweather.R;
import com.nd.yuanweather.appwidget.weather.WidgetProvider_4x1;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.CityAdStore;
import com.ralrazo.CommData.PopTipsAdInfo;
import com.ralrazo.CommData.PopTipsGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The "add the widget" tip (id 3) is among the day's tips only while no widget is on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeWidgetTipTest {
	/**
	 * Linear scan for a tip with the given id; a null list counts as not holding it.
	 */
	private static boolean holdsTip(ArrayList<PopTipsAdInfo> tips, int id) {
		for (int i = 0; tips != null && i < tips.size(); i++) {
			if (tips.get(i).iAdId == id) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theAddWidgetTipGoesOnceAWidgetIsPlaced() {
		Application app = RuntimeEnvironment.getApplication();
		CityAdStore store = WeatherBackgroundManager.getInstance(app).getCalendarSource();
		PopTipsGroup group = new PopTipsGroup();
		group.iClsId = 1;
		group.sClsName = "小贴士";
		group.bShow = true;
		ArrayList<PopTipsGroup> groups = new ArrayList<PopTipsGroup>();
		groups.add(group);
		assertTrue(store.updatePopTipsGroups(app, groups));
		PopTipsAdInfo tip = new PopTipsAdInfo();
		tip.iAdId = 3;
		tip.iClsId = 1;
		tip.iAdType = "0";
		tip.sAdName = "添加插件";
		tip.sBegTime = "2020-01-01";
		tip.sEndTime = "2099-01-01";
		ArrayList<PopTipsAdInfo> tips = new ArrayList<PopTipsAdInfo>();
		tips.add(tip);
		// Both store writes are asserted true, so a failed save stops the test before the loads
		// are compared.
		assertTrue(store.savePopTips(app, tips)); // as the weather page saves fetched tips
		ConfigHelper prefs = ConfigHelper.getInstance(app);
		// Committed before the first load so the stored count is what PopTipsHelper reads.
		prefs.putInt("run_count", 4);
		prefs.commit();

		// Each load gets a fresh PopTipsState, so the two results differ only by the widget placed
		// between them.
		assertTrue(holdsTip(PopTipsHelper.loadPopTips(app, new PopTipsState()), 3));
		// The shadow registers a 4x1 widget with the widget manager, which is the one change the
		// second load sees.
		shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProvider_4x1.class, R.layout.widget_4x1);
		assertTrue(!holdsTip(PopTipsHelper.loadPopTips(app, new PopTipsState()), 3));
	}
}

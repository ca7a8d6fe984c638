package com.nd.calendar.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings written through ConfigHelper are read back, also from the "calendarSet" file by name. */
@RunWith(RobolectricTestRunner.class)
public class ConfigHelperTest {

	@Test
	public void settingsAreStoredReadBackAndRemoved() {
		Context context = RuntimeEnvironment.getApplication();
		ConfigHelper config = ConfigHelper.getInstance(context);
		assertTrue(config.getBoolean("weatherAutoUpdate", true));
		config.putBoolean("widget_skin_new", true);
		config.putInt("notify_weather_color", 3);
		config.putString("last_share_date", "2026-12-14");
		assertTrue(config.commit());
		assertTrue(context.getSharedPreferences("calendarSet", Context.MODE_PRIVATE).getBoolean("widget_skin_new", false));
		assertEquals(3, ConfigHelper.getInstance(context).getInt("notify_weather_color", 9999));
		config.remove("last_share_date");
		assertNull(config.getString("last_share_date"));

		// ConfigUtil keeps its values in the calendar provider's config table
		assertTrue(ConfigUtil.saveLong(context, "push_news_version", 42L));
		assertEquals(42L, ConfigUtil.getLong(context, "push_news_version", 0));
		ConfigUtil.remove(context, "push_news_version");
		assertFalse(ConfigUtil.getBoolean(context, "push_news_open", false));
	}
}

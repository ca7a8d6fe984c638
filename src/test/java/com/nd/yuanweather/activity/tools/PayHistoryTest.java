/*
 * Opens the paid-results history from the settings screen and checks that each of its pages is
 * empty. The settings click's started intent builds the history screen, and the test waits until
 * the screen marks itself loaded. Then each of four pages, indexed 0 to 3, must have an empty
 * adapter, the no-history text, and that text view as its list's empty view. The test also
 * requires that no toast appeared and that the current page's empty view is laid out on screen.
 */
package com.nd.yuanweather.activity.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.activity.setting.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.CalendarModule;

/** Paid-results history from the settings: the payment stand-in sold nothing, so every page is empty. */
@RunWith(RobolectricTestRunner.class)
public class PayHistoryTest {
	/**
	 * The rule is built with the calendar module's install, so the test runs against a server that
	 * has that module.
	 */
	@Rule
	public final ServerRun servers = new ServerRun(CalendarModule::install);

	@Test
	public void theSettingsItemOpensAnEmptyHistory() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Runs the work that settings posted at startup before the item is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		settings.findViewById(R.id.biz_setting_account_pay_history).performClick();
		Intent started = shadowOf(settings).getNextStartedActivity();
		assertEquals(DivinePayHistoryActivity.class.getName(), started.getComponent().getClassName());

		DivinePayHistoryActivity history = Robolectric.buildActivity(DivinePayHistoryActivity.class, started).setup().get();
		ServerRun.until(() -> history.loaded);
		// loaded without the poor-network toast, and nothing bought
		assertEquals(null, ShadowToast.getLatestToast());
		String none = history.getString(R.string.divine_no_history);
		for (int i = 0; i < 4; i++) {
			// Pages 0 to 3 have parallel adapters, empty views and lists, so the same index picks
			// one page's parts.
			assertEquals(0, history.adapters[i].getCount());
			assertEquals(none, history.emptyViews[i].getText().toString());
			assertEquals(history.emptyViews[i], history.listViews[i].getEmptyView());
		}
		// the open page says so below its tabs
		shadowOf(Looper.getMainLooper()).idle();
		// The pager's current item decides which page's empty view must actually have a size on
		// screen.
		TextView shown = history.emptyViews[history.pager.getCurrentItem()];
		assertTrue(shown.isShown() && shown.getWidth() > 0 && shown.getHeight() > 0);
	}
}

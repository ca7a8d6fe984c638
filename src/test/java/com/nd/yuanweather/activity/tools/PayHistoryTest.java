package com.nd.yuanweather.activity.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.setting.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.CalendarModule;
import server.ReplacementServer;

/** Paid-results history from the settings: the payment stand-in sold nothing, so every page is empty. */
@RunWith(RobolectricTestRunner.class)
public class PayHistoryTest {
	private ReplacementServer server;

	@Before
	public void start() throws Exception {
		server = ReplacementServer.start();
		CalendarModule.install(server);
		// connections named as on a device
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void theSettingsItemOpensAnEmptyHistory() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		settings.findViewById(R.id.biz_setting_account_pay_history).performClick();
		Intent started = shadowOf(settings).getNextStartedActivity();
		assertEquals(DivinePayHistoryActivity.class.getName(), started.getComponent().getClassName());

		DivinePayHistoryActivity history = Robolectric.buildActivity(DivinePayHistoryActivity.class, started).setup().get();
		long end = System.currentTimeMillis() + 10000;
		while (!history.loaded && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// loaded without the poor-network toast, and nothing bought
		assertEquals(null, ShadowToast.getLatestToast());
		String none = history.getString(R.string.divine_no_history);
		for (int i = 0; i < 4; i++) {
			assertEquals(0, history.adapters[i].getCount());
			assertEquals(none, history.emptyViews[i].getText().toString());
			assertEquals(history.emptyViews[i], history.listViews[i].getEmptyView());
		}
	}
}

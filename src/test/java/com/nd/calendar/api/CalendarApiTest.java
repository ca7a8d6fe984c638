/*
 * Starts a replacement server with the calendar module installed, then drives the holiday loader
 * and several CalendarApi calls against it, each call writing its JSON reply into the one shared
 * StringBuilder that the assertions parse right after. The profile steps depend on their order: a
 * query before any sync, a sync, then a query again. After the server stops, the holidays are read
 * back locally, so they must have been stored by the earlier sync.
 */
package com.nd.calendar.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.SparseArray;

import com.nd.yuanweather.business.data.HolidayLoader;
import com.ralrazo.CommData.HolidayInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import server.CalendarModule;
import server.ReplacementServer;

/** Holidays, profiles and pay calls reach the calendar server; orders are never paid. */
@RunWith(RobolectricTestRunner.class)
public class CalendarApiTest {

	@Test
	public void holidaysAreFetchedAndCachedProfilesStoredAndPayStaysUnpaid() throws Throwable {
		Context context = RuntimeEnvironment.getApplication();
		CalendarApi api = CalendarApi.getInstance(context);
		// The server must be running before the module is installed and before any call; stopping
		// it in finally keeps a failed assertion from leaving it up.
		ReplacementServer server = ReplacementServer.start();
		try {
			CalendarModule.install(server);
			HolidayLoader loader = new HolidayLoader(context);
			assertTrue(loader.syncHolidays(context));

			StringBuilder out = new StringBuilder();
			// User 7 has no synced profile yet, so the first reply carries no peoinfo key.
			assertTrue(api.queryPersonInfo(7, 0, out));
			assertFalse(new JSONObject(out.toString()).has("peoinfo"));
			// The first sync of a profile yields version 1, read back as maxver.
			assertTrue(api.syncPersonInfo(7, 0, new JSONObject().put("sPersonName", "张三"), out));
			assertEquals(1, new JSONObject(out.toString()).getLong("maxver"));
			assertTrue(api.queryPersonInfo(7, 0, out));
			assertEquals("张三", new JSONObject(out.toString()).getJSONObject("peoinfo").getString("sPersonName"));

			assertTrue(api.getLocationInfo(118.1, 24.5, out, null));
			assertEquals("101230201", new JSONObject(out.toString()).getString("citycode"));

			// The tradeno of this reply ties the following result report to the order just
			// created.
			assertTrue(api.createPayOrder(7, "alipay", 3, "sign", 1, "", out));
			String tradeNo = new JSONObject(out.toString()).getString("tradeno");
			// The report itself succeeds as a call (true), while its reply carries errcode 1.
			assertTrue(api.notifyPayResult(7, tradeNo, 600, 1, out));
			assertEquals(1, new JSONObject(out.toString()).getInt("errcode"));
			// Only the call's success is checked; the reply is not inspected.
			assertTrue(api.nameTest(7, "张三", "男", new JSONObject(), "android", out));
		} finally {
			server.stop();
		}

		// read back from the calendar provider with the server gone
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Month 10 is passed in calendar numbering; the current year is used, so the earlier sync
		// must cover it.
		SparseArray<HolidayInfo> october = new SparseArray<HolidayInfo>();
		assertTrue(new HolidayLoader(context).loadHolidaysByMonth(context, year, 10, october));
		assertTrue(october.size() >= 7);
	}
}

/*
 * Stores a birth profile through the FortuneCalculator from WeatherBackgroundManager and syncs it
 * for user 7. It then reads and writes the server's copy directly with CalendarApi. The server
 * copy carries maxver, which is 1 after the first upload, and the copy another client posts with
 * version 1 is what the next syncPeople pulls into the local store.
 */
package com.nd.yuanweather.business.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nd.calendar.api.CalendarApi;
import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.ralrazo.CommData.fortune.PeopleParam;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CalendarModule;

/** The birth profile as the settings sync keeps it: stored here, uploaded, and replaced by a newer server copy. */
@RunWith(RobolectricTestRunner.class)
public class PeopleSyncTest {
	@Rule
	public final ServerRun servers = new ServerRun(CalendarModule::install);

	@Test
	public void theProfileIsUploadedAndANewerServerCopyComesBack() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		FortuneCalculator fortune = WeatherBackgroundManager.getInstance(context).getFortuneService();
		PeopleParam people = DayFortuneTest.person("李四", "女", 1988, 8, 8, -1, "");
		// lUid ties the profile to user 7, the uid that the sync and the queries use.
		people.lUid = 7;
		assertTrue(fortune.savePeople(context, people));
		assertEquals(1, fortune.syncPeople(context, 7, null));
		StringBuilder out = new StringBuilder();
		// The server's JSON for user 7 is written into out, with the profile under
		// peoinfo.pepInfo.
		assertTrue(CalendarApi.getInstance(context).queryPersonInfo(7, 0, out));
		JSONObject uploaded = new JSONObject(out.toString());
		assertEquals(1, uploaded.getLong("maxver"));
		assertEquals("李四", uploaded.getJSONObject("peoinfo").getJSONObject("pepInfo").getString("sPersonName"));

		// another device stores a newer copy; the next sync takes it
		JSONObject newer = uploaded.getJSONObject("peoinfo");
		newer.getJSONObject("pepInfo").put("sPersonName", "李娜");
		// The edited copy is posted with 1, the maxver just read.
		assertTrue(CalendarApi.getInstance(context).syncPersonInfo(7, 1, newer, new StringBuilder()));
		assertEquals(1, fortune.syncPeople(context, 7, null));
		// The local profile now holds the server's edited name, so the sync replaced the stored
		// profile.
		assertEquals("李娜", fortune.getPeopleParam(context, 7).pepInfo.sPersonName);
	}
}

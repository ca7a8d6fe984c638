package com.nd.calendar.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nd.yuanweather.ServerRun;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.DivineInfo;
import com.ralrazo.CommData.NameMatchInfo;
import com.ralrazo.CommData.NameTestInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CalendarModule;

/** Name tests, name matches and plum-blossom readings come from the divination server as the entities read them. */
@RunWith(RobolectricTestRunner.class)
public class DivineReadingsTest {
	@Rule
	public final ServerRun servers = new ServerRun(CalendarModule::install);
	private CalendarApi api;

	@Before
	public void setUp() throws Exception {
		api = CalendarApi.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void nameTestScoresTheGridsOfTheNameStrokesUnpaid() {
		StringBuilder out = new StringBuilder();
		// the clients send the surname under name and the given name under sex
		assertTrue(api.nameTest(7, "王", "晓雨", new DateInfo(1988, 1, 1).ToJsonObject(), "", out));
		NameTestInfo info = new NameTestInfo();
		assertTrue(info.SetJsonString(out.toString()));
		assertEquals(4, info.pepKxname.familyName[0].iWordCount);
		assertEquals(10, info.pepKxname.secondName[0].iWordCount);
		// grids 5/14/18/9/22: only the earth grid 18 is a lucky number
		assertEquals(70.0, info.dGejuScore, 0.001);
		assertEquals(0, info.isPay);
	}

	@Test
	public void matchFateFollowsTheZodiacOfTheBirthYears() throws Exception {
		StringBuilder out = new StringBuilder();
		NameMatchInfo harmony = new NameMatchInfo();
		assertTrue(api.nameCompatibility(7, "杜", "文博", new DateInfo(1984, 5, 1).ToJsonObject(), "王", "晓雨",
				new DateInfo(1985, 5, 1).ToJsonObject(), out));
		assertTrue(harmony.setJsonString(out.toString()));
		NameMatchInfo clash = new NameMatchInfo();
		assertTrue(api.nameCompatibility(7, "杜", "文博", new DateInfo(1984, 5, 1).ToJsonObject(), "王", "晓雨",
				new DateInfo(1990, 5, 1).ToJsonObject(), out));
		assertTrue(clash.setJsonString(out.toString()));
		assertEquals(9, harmony.fateIndex);
		assertEquals(3, clash.fateIndex);
		assertTrue(harmony.compositeIndex > clash.compositeIndex);
	}

	@Test
	public void changedHexagramDiffersOnlyInTheMovingLine() {
		StringBuilder out = new StringBuilder();
		DateInfo ask = new DateInfo(2014, 3, 9);
		ask.hour = 10;
		assertTrue(api.getGuaDivination(7, "王晓雨", "女", ask, new DateInfo(1988, 1, 1), 83001, 1, null, null, out));
		DivineInfo info = new DivineInfo();
		assertTrue(info.SetJsonString(out.toString()));
		assertEquals(6, info.vecgua.length);
		for (int i = 0; i < 6; i++) {
			assertEquals("line " + i, i == info.iDy, info.vecgua[i] != info.vecbgua[i]);
		}
	}
}

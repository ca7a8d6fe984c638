/*
 * Drives the good-day search screens and checks the days they find, along with the compass. Each
 * search test gets the search intent by clicking in an earlier screen and passes it to the results
 * helper. The helper builds the result screen, waits for either its adapter or its no-data view,
 * and requires a non-empty list. The checks then go item by item over date prefix, yi and clash.
 * The compass test compares the screen's text with the wealth direction the almanac service gives
 * for today.
 */
package com.nd.yuanweather.activity.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.adapter.YujiNounAdapter;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 14: a yi keyword finds the month's days that allow it; the compass shows today's wealth direction. */
@RunWith(RobolectricTestRunner.class)
public class GoodDaySearchTest {

	/** The search result screen the intent opens, once it has found its days: they are not none. */
	private static java.util.List<YujiItem> results(Intent search) throws Exception {
		// Stopping on either outcome means an empty search ends the wait at once and fails on the
		// asserts below, instead of running out the wait.
		final UIYujiSeachResAty result = Robolectric.buildActivity(UIYujiSeachResAty.class, search).setup().get();
		ConverterAndHolidayTest.waitUntil(() -> result.adapter != null
				|| result.findViewById(R.id.rel_no_data).getVisibility() == android.view.View.VISIBLE);
		assertNotNull(result.adapter);
		// A non-empty list keeps the callers' per-item loops from passing when there is nothing to
		// check.
		assertFalse(result.results.isEmpty());
		return result.results;
	}

	@Test
	public void pickingOpeningABusinessListsTheDaysThatAllowIt() throws Exception {
		// bIsyi true asks for the days that allow the chosen item. The date 2014-03-09 fixes the
		// searched month, so each result is checked against 2014-03-.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), UIYuJiNounSelectAty.class)
				.putExtra("bIsyi", true).putExtra("userInfo", (java.io.Serializable) new DateInfo(2014, 3, 9));
		UIYuJiNounSelectAty select = Robolectric.buildActivity(UIYuJiNounSelectAty.class, start).setup().get();
		ListView list = (ListView) select.findViewById(R.id.listView1);
		YujiNounAdapter nouns = (YujiNounAdapter) list.getAdapter();
		// Stays -1 when the noun is missing. The loop does not break, so it keeps the last
		// matching position.
		int position = -1;
		for (int i = 0; i < nouns.getCount(); i++) {
			if ("开业".equals(nouns.getNoun(i))) {
				position = i;
			}
		}
		list.performItemClick(null, position, position);
		Intent search = shadowOf(select).getNextStartedActivity();
		assertEquals(UIYujiSeachResAty.class.getName(), search.getComponent().getClassName());
		// The select screen closes itself once it has started the search.
		assertTrue(select.isFinishing());

		for (YujiItem item : results(search)) {
			assertTrue(item.dateFormatted, item.dateFormatted.startsWith("2014-03-"));
			// the everyday title is searched as the almanac's own item
			assertTrue(item.yi, item.yi.contains("开市"));
		}
	}

	/** The good-day screen's quick item 交易 searches its own label: this month's days whose yi holds it, not every day. */
	@Test
	public void quickItemSearchesItsLabel() throws Exception {
		// visible() lays the screen out, which is why the quick item can be checked for a non-zero
		// size.
		UICalendarHuLiMoreInfoAty screen = Robolectric.buildActivity(UICalendarHuLiMoreInfoAty.class).setup().visible().get();
		TextView trade = (TextView) screen.findViewById(R.id.quickitem9);
		assertTrue(trade.getWidth() > 0 && trade.getHeight() > 0);
		trade.performClick();
		java.util.List<YujiItem> days = results(shadowOf(screen).getNextStartedActivity());
		DateInfo today = com.nd.calendar.util.LunarCalendarUtil.today();
		// Fewer results than days in the month, for example at most 30 for a 31-day month, shows
		// that the label filtered the days.
		assertTrue(days.size() < com.nd.calendar.util.LunarCalendarUtil.getDaysInMonth(today.year, today.month));
		for (YujiItem item : days) {
			assertTrue(item.yi, item.yi.contains(trade.getText()));
		}
	}

	@Test
	public void compassShowsTodaysWealthDirection() {
		// The expected direction comes from the same almanac service the screen holds, asked for
		// today's date.
		UIWealthyDirectionAty activity = Robolectric.buildActivity(UIWealthyDirectionAty.class).setup().get();
		YjcInfo today = activity.backgroundManager.getAlmanacService()
				.getDirections(com.nd.calendar.util.LunarCalendarUtil.today());
		// The text is read after selecting the wealth radio, so it reflects that choice.
		activity.findViewById(R.id.caishenRadio).performClick();
		String info = ((TextView) activity.findViewById(R.id.infoText)).getText().toString();
		assertTrue(info, info.contains(today.getStrCaiShen()));
	}

	/** Job 14, wedding-day pick: the month's wedding days that clash with neither partner's sign. */
	@Test
	public void weddingPickListsTheMonthsDaysClashingWithNeitherSign() throws Exception {
		ToolActivity tools = Robolectric.buildActivity(ToolActivity.class).setup().get();
		tools.findViewById(R.id.view_wed).performClick();
		Intent open = shadowOf(tools).getNextStartedActivity();
		assertEquals(UIWeddingDayMoreInfoAty.class.getName(), open.getComponent().getClassName());
		UIWeddingDayMoreInfoAty pick = Robolectric.buildActivity(UIWeddingDayMoreInfoAty.class, open).setup().get();

		pick.findViewById(R.id.btnMale).performClick();
		android.widget.PopupWindow signs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		android.widget.GridView grid = (android.widget.GridView) signs.getContentView().findViewById(R.id.gridView1);
		grid.performItemClick(null, 0, 0); // 鼠
		pick.findViewById(R.id.btnFemale).performClick();
		signs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		grid = (android.widget.GridView) signs.getContentView().findViewById(R.id.gridView1);
		grid.performItemClick(null, 6, 6); // 马
		pick.findViewById(R.id.btnDate).performClick();
		// The latest popup after the date button is cast to the date wheel popup, and the date is
		// set on it directly rather than by turning the wheels.
		com.nd.yuanweather.view.DateWheelPopup month = (com.nd.yuanweather.view.DateWheelPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		month.setSelectedDate(new DateInfo(2014, 5, 1)); // the wheels turned to May 2014
		month.getContentView().findViewById(R.id.confirm).performClick();
		assertEquals("2014年5月", ((android.widget.Button) pick.findViewById(R.id.btnDate)).getText().toString());

		pick.findViewById(R.id.btnConfirm).performClick();
		Intent search = shadowOf(pick).getNextStartedActivity();
		assertEquals(UIYujiSeachResAty.class.getName(), search.getComponent().getClassName());
		for (YujiItem item : results(search)) {
			assertTrue(item.dateFormatted, item.dateFormatted.startsWith("2014-05-"));
			// the everyday title is searched as the almanac's own item
			assertTrue(item.yi, item.yi.contains("嫁娶"));
			// A day that clashes with either partner's sign would have to be left out of the list.
			assertFalse(item.chong, item.chong.contains("鼠") || item.chong.contains("马"));
		}
	}
}

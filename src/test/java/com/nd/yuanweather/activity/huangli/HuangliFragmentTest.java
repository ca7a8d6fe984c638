/*
 * Checks the almanac screen and the main screen's almanac tab. Page content arrives off the main
 * thread, so the tests poll: they sleep, idle the main looper so posted updates run, and check
 * again until a condition holds or a limit passes. Taps on a day's words start the explanation
 * activity, which the test then builds from the started intent and reads row by row. The third
 * test drives the bar's date-picker popup.
 */
package com.nd.yuanweather.activity.huangli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.MainActivity;
import com.nd.yuanweather.scenelib.SceneRun;
import com.nd.yuanweather.view.MainDrawerMenu;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The almanac of a day: today's page is filled off the main thread and titled with its year and month. */
@RunWith(RobolectricTestRunner.class)
public class HuangliFragmentTest {

	@Before
	public void online() {
		// Runs before each test, ahead of building any activity.
		com.nd.yuanweather.activity.weather.StartTest.online();
	}

	@Test
	public void todaysAlmanacIsShown() throws Exception {
		HuangliActivity activity = Robolectric.buildActivity(HuangliActivity.class).setup().get();
		TextView title = (TextView) activity.getWindow().getDecorView().findViewById(R.id.title);
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so one is added; the month is not padded, so month index 4
		// gives a title ending in ".5".
		String expected = now.get(Calendar.YEAR) + "." + (now.get(Calendar.MONTH) + 1);
		// The loop runs at most 100 rounds of 50 ms, about five seconds; each round idles the main
		// looper so that results posted from the worker thread reach the title.
		for (int i = 0; i < 100 && !expected.equals(title.getText().toString()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(expected, title.getText().toString());
	}

	/** Job 10: tapping the day's yi words opens their explanation, one entry a word; its 建除 term opens the term's. */
	@Test
	public void tappingTheYiWordsExplainsThem() throws Exception {
		HuangliActivity activity = Robolectric.buildActivity(HuangliActivity.class).setup().get();
		// The fragment sits in the activity's content container, so it is found by
		// android.R.id.content.
		HuangliFragment fragment = (HuangliFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		TextView yi = null;
		for (int i = 0; i < 100 && (yi == null || yi.getText().toString().trim().isEmpty()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			// The current page slot stays null until the pager builds it, so the loop waits both
			// for the page and for non-blank yi text.
			yi = fragment.pages[fragment.currentPage] == null ? null
					: (TextView) fragment.pages[fragment.currentPage].findViewById(R.id.hl_yi_txt);
		}
		// The yi text lists words separated by whitespace; the first of them must appear among the
		// explanation's entries.
		String firstWord = yi.getText().toString().trim().split("\\s+")[0];
		yi.performClick();
		android.content.Intent explain = shadowOf(activity).getNextStartedActivity();
		assertEquals(UIHLiExplainAty.class.getName(), explain.getComponent().getClassName());

		UIHLiExplainAty explainer = Robolectric.buildActivity(UIHLiExplainAty.class, explain).setup().get();
		assertEquals("宜", ((TextView) explainer.findViewById(R.id.name_txt)).getText().toString());
		android.widget.ListView list = (android.widget.ListView) explainer.findViewById(R.id.main_list_view);
		// The list carries header or footer views, so its adapter is a HeaderViewListAdapter;
		// unwrapping it counts only the entry rows.
		android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertTrue(rows.getCount() > 0);
		java.util.List<String> nouns = new java.util.ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			// Rows are built from the adapter directly, without layout, to read each entry's noun
			// and to check that its description is not empty.
			android.view.View row = rows.getView(i, null, list);
			String noun = ((TextView) row.findViewById(R.id.hli_noun)).getText().toString();
			nouns.add(noun);
			assertTrue(noun, ((TextView) row.findViewById(R.id.hli_describe)).getText().length() > 0);
		}
		assertTrue(firstWord + " in " + nouns, nouns.contains(firstWord));

		// the day's 建除 term (闭日 and the others) opens its explanation too
		TextView jianChu = (TextView) fragment.pages[fragment.currentPage].findViewById(R.id.hl_jianchu_txt);
		SceneRun.tap(jianChu);
		explain = shadowOf(activity).getNextStartedActivity();
		explainer = Robolectric.buildActivity(UIHLiExplainAty.class, explain).setup().get();
		list = (android.widget.ListView) explainer.findViewById(R.id.main_list_view);
		// Idling lets the list lay out its children, which visibleTexts then reads.
		shadowOf(Looper.getMainLooper()).idle();
		String texts = com.nd.yuanweather.activity.weather.StartTest.visibleTexts(list).toString();
		// The visible texts must begin with the tapped term followed by further entries, and must
		// be longer than 20 characters in all.
		assertTrue(jianChu.getText() + " in " + texts, list.getChildCount() > 0 && texts.startsWith("[" + jianChu.getText() + ", ") && texts.length() > 20);
	}

	/**
	 * Job 35.5: the bar's date opens the day picker; its year wheel, tapped a row down, and 确定 show the next year.
	 * The line above the wheels shows their date when the picker opens, and again after a turn and 取消.
	 */
	@Test
	public void theBarsDatePicksAnotherYear() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((MainDrawerMenu) main.findViewById(R.id.root_menu)).performTabClick(1);
		// Idling runs the tab switch posted by the drawer menu before the bar's title is read.
		shadowOf(Looper.getMainLooper()).idle();
		TextView title = (TextView) main.getActionBarContainer().findViewById(R.id.title);
		Calendar now = Calendar.getInstance();
		title.performClick();
		// The date picker opens as a popup window, found as the application's latest one.
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		TextView line = (TextView) picker.findViewById(R.id.tv_date);
		String today = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日";
		assertTrue(line.getText().toString(), line.getText().toString().startsWith(today));
		// A touch at five sixths of the wheel's height lands one row below the centre and turns
		// the year by one; the next touch, on the cancel button, drops that turn.
		SceneRun.touch(picker.findViewById(R.id.wheel_picker_year), 5 / 6f);
		SceneRun.touch(picker.findViewById(R.id.btn_clear), 0.5f);
		// Reopened after cancel, the line shows today again, not the turned year.
		title.performClick();
		assertTrue(line.getText().toString(), line.getText().toString().startsWith(today));
		SceneRun.touch(picker.findViewById(R.id.wheel_picker_year), 5 / 6f);
		SceneRun.touch(picker.findViewById(R.id.point_ok), 0.5f);
		String next = (now.get(Calendar.YEAR) + 1) + "." + (now.get(Calendar.MONTH) + 1);
		// The title changes asynchronously to the next year with the same month, so it is polled.
		assertTrue(SceneRun.until(() -> next.equals(title.getText().toString())));
	}
}

/*
 * Opens UIFortuneMainAty under Robolectric with native graphics, against local replacements of the
 * weather, fortune, account, calendar and scene servers, and checks what each tab shows. start
 * fixes the default time zone, clears the process-wide account, guest-path and settings
 * singletons, logs out, and stores a profile under the current guest uid. stop logs out and
 * restores the zone. Each test opens the screen with a "type" extra, polls with ServerRun.until
 * until content or a sign-in button appears, and then checks the layout, the tab switching, the
 * sign-in and share gates for the second page, and the zodiac pages.
 */
package com.nd.yuanweather.activity.fortune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.CommonUtils;
import com.nd.commplatform.NdCommplatform;
import com.nd.yuanweather.R;
import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.activity.setting.AccountScreenTest;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.DayFortuneTest;
import com.nd.yuanweather.activity.tools.UIHLiShenXiaoAty;
import com.nd.yuanweather.activity.tools.UIHLiShenXiaoDeailAty;
import com.ralrazo.CommData.fortune.FortuneShengXiao;
import com.ralrazo.CommData.fortune.PeopleParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.TimeZone;

import server.AccountModule;
import server.CalendarModule;
import server.FortuneModule;
import server.SceneModule;
import server.WeatherModule;

/** The fortune pages: today's fortune of the stored profile from the server. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class UIFortuneMainAtyTest {
	/**
	 * Set from inside the install lambda below, so a test can add accounts to the replacement
	 * server.
	 */
	private AccountModule accounts;
	@Rule
	public final ServerRun servers = new ServerRun(WeatherModule::install, FortuneModule::install,
			server -> accounts = AccountModule.install(server), CalendarModule::install, SceneModule::install);
	private TimeZone zone;

	@Before
	public void start() throws Exception {
		// The host's zone is saved for stop, and GMT+8 is used for every test so that the day's
		// date keys do not depend on the host machine.
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		Context context = RuntimeEnvironment.getApplication();
		// a guest: no account session left by another test (the manager and the SDK's guest file path are process-wide)
		ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
		ReflectionHelpers.setStaticField(com.nd.commplatform.util.GuestLoginUtil.class, "cachedPath", null);
		// no share recorded today (the settings holder outlives a test)
		ReflectionHelpers.setStaticField(ConfigHelper.class, "instance", null);
		// Logging out through the SDK leaves no session from an earlier test.
		NdCommplatform.getInstance().logout(0, context);
		PeopleParam people = DayFortuneTest.person("王五", "男", 1990, 3, 15, 13, "未");
		// The profile takes the uid the manager reports now, which is 0 for a guest, so the screen
		// finds it without a sign-in.
		people.lUid = AccountManager.getInstance(context).getValidUid();
		// Every test relies on this profile, so a failed save stops the test here.
		assertTrue(WeatherBackgroundManager.getInstance(context).getFortuneService().savePeople(context, people));
	}

	@After
	public void stop() {
		// Logging out again lets the next test start as a guest too.
		NdCommplatform.getInstance().logout(0, RuntimeEnvironment.getApplication());
		TimeZone.setDefault(zone);
	}

	/**
	 * The "type" extra picks the first page; setup runs the activity through create, start, resume
	 * and visible.
	 */
	private UIFortuneMainAty open(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UIFortuneMainAty.class).putExtra("type", type);
		return Robolectric.buildActivity(UIFortuneMainAty.class, intent).setup().get();
	}

	/** The screen's fortune content, once it shows a page. */
	private static ViewGroup shownContent(UIFortuneMainAty activity) throws Exception {
		final ViewGroup content = (ViewGroup) activity.findViewById(R.id.fortune_content_container);
		// Polls until the container holds at least one page view.
		ServerRun.until(() -> content.getChildCount() > 0);
		return content;
	}

	@Test
	public void todayShowsTheProfilesFortune() throws Exception {
		final UIFortuneMainAty activity = open(0);
		final ViewGroup content = (ViewGroup) activity.findViewById(R.id.fortune_content_container);
		// Waits for either outcome, so a missing fortune fails on the empty-state check instead of
		// timing out.
		ServerRun.until(() -> content.getChildCount() > 0 || activity.findViewById(R.id.fortune_empty_root).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.fortune_empty_root).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fortune_outlayer_scroll).getVisibility());
		// Exactly one page view is shown.
		assertEquals(1, content.getChildCount());
		// the day panel: each star row and lucky value under its label, the date on one line
		shadowOf(Looper.getMainLooper()).idle();
		View day = content.getChildAt(0);
		// visibleTexts runs after the main looper was idled, so posted layout passes have run and
		// only laid-out, visible texts count.
		java.util.List<String> texts = com.nd.yuanweather.activity.weather.StartTest.visibleTexts(day);
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("综合", "财运", "健康", "事业", "爱情", "幸运方位", "幸运颜色", "幸运数字")));
		// A line count needs a finished layout; 1 means the date does not wrap.
		assertEquals(1, ((TextView) day.findViewById(R.id.uifortune_daylayout_date)).getLineCount());
	}

	/** Taps the tab with this title, as the user does. */
	private static void tapTab(UIFortuneMainAty activity, String title) {
		// The tabs sit in the indicator's first child; children that are not TextViews are
		// skipped, and no matching title ends in an AssertionError.
		ViewGroup row = (ViewGroup) activity.tabIndicator.getChildAt(0);
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChildAt(i) instanceof TextView && title.equals(((TextView) row.getChildAt(i)).getText().toString())) {
				row.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no tab " + title);
	}

	@Test
	public void theMonthAndYearTabsShowTheirFortunes() throws Exception {
		final UIFortuneMainAty activity = open(0);
		final ViewGroup content = shownContent(activity);
		// The today view is kept so that its replacement can be spotted by identity, not by
		// content.
		final View today = content.getChildAt(0);
		final TextView text = (TextView) activity.findViewById(R.id.fortune_text);
		tapTab(activity, "本月运势");
		ServerRun.until(() -> content.getChildCount() > 0 && content.getChildAt(0) != today);
		final View month = content.getChildAt(0);
		assertTrue(month != today);
		// The month tab is index 2; the year tab is index 3 in the overlay test.
		assertEquals(2, activity.tabIndicator.getSelectedIndex());
		assertTrue(text.getText().toString(), text.getText().toString().startsWith("八字运程"));
		// the month's chart: its bars and labels in colours that show, all its days scrolled into the window
		final ViewGroup bars = (ViewGroup) month.findViewById(R.id.uifortune_barlayout_container);
		// Polls until the chart has at least 29 bars.
		ServerRun.until(() -> bars.getChildCount() >= 29);
		View last = bars.getChildAt(bars.getChildCount() - 1);
		// Shifting the colour right by 24 leaves its alpha byte: 0xff is fully opaque, while a
		// colour such as 0x80ff0000 would give 0x80 and fail.
		assertEquals(0xff, ((android.graphics.drawable.ColorDrawable) last.getBackground()).getColor() >>> 24);
		TextView label = (TextView) ((ViewGroup) month.findViewById(R.id.uifortune_barlayout_labels)).getChildAt(0);
		assertEquals(0xff, label.getCurrentTextColor() >>> 24);
		((android.widget.HorizontalScrollView) bars.getParent().getParent()).scrollTo(bars.getWidth(), 0);
		// Idling applies the scroll before the bar's position is read.
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		last.getLocationInWindow(at);
		// The last bar's window x must lie between 0 and the content width, with the bar's whole
		// width inside that range.
		assertTrue(at[0] + " in " + content.getWidth(), at[0] >= 0 && at[0] + last.getWidth() <= content.getWidth());
		tapTab(activity, "今年运势");
		// The year page must replace the month page, and the next assert checks that it is not the
		// today page either.
		ServerRun.until(() -> content.getChildCount() > 0 && content.getChildAt(0) != month);
		assertTrue(content.getChildAt(0) != month && content.getChildAt(0) != today);
		assertEquals(View.GONE, activity.findViewById(R.id.fortune_empty_root).getVisibility());
	}

	/** A tab chosen through the indicator's selectTab, as a sign-in reselects one, shows its title and its fortune. */
	@Test
	public void aTabSelectedByTheScreenShowsItsFortune() throws Exception {
		final UIFortuneMainAty activity = open(0);
		final ViewGroup content = shownContent(activity);
		final View today = content.getChildAt(0);
		// selectTab is called directly and the title is checked at once, while the content still
		// loads.
		activity.tabIndicator.selectTab(2);
		assertEquals("本月运势", activity.getSupportActionBar().getTitle().toString());
		ServerRun.until(() -> content.getChildCount() > 0 && content.getChildAt(0) != today);
	}

	@Test
	public void switchingTabsWhileOneLoadsLeavesNoOverlay() throws Exception {
		final UIFortuneMainAty activity = open(0);
		final ViewGroup content = shownContent(activity);
		final View today = content.getChildAt(0);
		// the year tapped before the month's load ends: the month's overlay is still up
		tapTab(activity, "本月运势");
		tapTab(activity, "今年运势");
		ServerRun.until(() -> content.getChildCount() > 0 && content.getChildAt(0) != today);
		shadowOf(Looper.getMainLooper()).idle();
		// The year tab, tapped last, stays selected after the month load ends.
		assertEquals(3, activity.tabIndicator.getSelectedIndex());
		// No loading overlay is left attached from the interrupted month load.
		assertFalse(activity.hasOverlayAttached());
	}

	@Test
	public void tomorrowAsksAGuestToSignInAndThenShows() throws Exception {
		// Type 1 opens the second page, which a guest cannot see without signing in or sharing.
		final UIFortuneMainAty activity = open(1);
		ServerRun.until(() -> activity.findViewById(R.id.btn_get_fortune) != null);
		final View signIn = activity.findViewById(R.id.btn_get_fortune);
		// While the sign-in button is up, the fortune scroll view stays hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.fortune_outlayer_scroll).getVisibility());
		// the button shows with a size the guest can tap
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(signIn.isShown() && signIn.getWidth() > 0 && signIn.getHeight() > 0);

		// the account signed in on the SDK's login screen; the button runs the app's own sign-in
		accounts.addAccount("frank", "pw");
		// AccountScreenTest.signIn is expected to return 0 for an account that exists on the
		// replacement server.
		assertEquals(0, AccountScreenTest.signIn(activity, "frank", "pw"));
		signIn.performClick();
		final ViewGroup content = shownContent(activity);
		// The sign-in left a real uid, no longer the guest's 0.
		assertTrue(AccountManager.getInstance(activity).getValidUid() > 0);
		assertEquals(1, content.getChildCount());
		// Once signed in, the button is no longer shown and the fortune scroll view is visible.
		assertFalse(signIn.isShown());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fortune_outlayer_scroll).getVisibility());
	}

	@Test
	public void aGuestWhoSharedTodaySeesTomorrow() throws Exception {
		// as the share listener records a completed share
		ConfigHelper.getInstance(RuntimeEnvironment.getApplication()).putString("last_share_date", CommonUtils.getCurrentKey());
		ConfigHelper.getInstance(RuntimeEnvironment.getApplication()).commit();
		final UIFortuneMainAty activity = open(1);
		final ViewGroup content = (ViewGroup) activity.findViewById(R.id.fortune_content_container);
		ServerRun.until(() -> content.getChildCount() > 0 || activity.findViewById(R.id.btn_get_fortune) != null);
		// The uid is still 0, so the page shows because of the share and not because of a sign-in.
		assertEquals(0L, AccountManager.getInstance(activity).getValidUid());
		assertEquals(1, content.getChildCount());
		// No sign-in button exists in the view tree at all.
		assertEquals(null, activity.findViewById(R.id.btn_get_fortune));
	}

	@Test
	public void theZodiacButtonOpensASignsYearFromTheServer() throws Exception {
		UIFortuneMainAty activity = open(0);
		// Robolectric records the started activity but does not launch it, so the zodiac screen is
		// built by hand from that intent.
		activity.findViewById(R.id.btn_shenxiao).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(UIHLiShenXiaoAty.class.getName(), started.getComponent().getClassName());

		UIHLiShenXiaoAty zodiac = Robolectric.buildActivity(UIHLiShenXiaoAty.class, started).setup().get();
		GridView grid = (GridView) zodiac.findViewById(R.id.shengxiao_grid);
		// Clicks the fifth cell, position 4 with id 4.
		grid.performItemClick(null, 4, 4);
		Intent detail = null;
		long end = System.currentTimeMillis() + 10000;
		// The detail screen waits for a server answer, so the loop idles the main looper every 50
		// ms for up to 10 s; a timeout leaves detail null.
		while ((detail = shadowOf(zodiac).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(UIHLiShenXiaoDeailAty.class.getName(), detail.getComponent().getClassName());
		assertEquals("龙", detail.getStringExtra("shengxiao"));
		// The year's data travels in the intent as a serializable extra.
		FortuneShengXiao year = (FortuneShengXiao) detail.getSerializableExtra("data");
		assertTrue(year.yunshi, year.yunshi.contains("属龙者"));
		// 辰 is earth, overcome by wood: its unlucky side is the east
		assertEquals("东方", year.baddir);

		// the sign's page shows that year
		UIHLiShenXiaoDeailAty page = Robolectric.buildActivity(UIHLiShenXiaoDeailAty.class, detail).setup().get();
		// Idling lets posted work fill the page's views before their texts are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("凶方位：东方", ((TextView) page.findViewById(R.id.badZodDir)).getText().toString());
		String shown = ((TextView) page.findViewById(R.id.yunshiText)).getText().toString();
		assertTrue(shown, shown.contains("属龙者"));
	}
}

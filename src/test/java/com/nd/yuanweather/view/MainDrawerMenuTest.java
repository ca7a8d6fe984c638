package com.nd.yuanweather.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.MainActivity;
import com.nd.yuanweather.activity.base.BaseActivityTest;
import com.nd.yuanweather.activity.calendar.AddScheduleAty;
import com.nd.yuanweather.activity.calendar.CalendarFragment;
import com.nd.yuanweather.activity.huangli.HuangliFragment;
import com.nd.yuanweather.activity.weather.WeatherHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The main shell's drawer: weather first, then the almanac and calendar pages from their tabs; the bar's menu button opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainDrawerMenuTest {

	@Test
	public void tabsSwitchThePages() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		MainDrawerMenu menu = (MainDrawerMenu) activity.findViewById(R.id.root_menu);
		assertTrue(menu.getCurrentFragment() instanceof WeatherHomeFragment);

		menu.performTabClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.getCurrentFragment() instanceof HuangliFragment);

		menu.performTabClick(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.getCurrentFragment() instanceof CalendarFragment);
	}

	/** The pages the main screen swapped in and out let go of the event bus when the screen ends. */
	@Test
	public void pagesLeaveTheEventBusWhenTheScreenEnds() {
		org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		MainDrawerMenu menu = (MainDrawerMenu) main.get().findViewById(R.id.root_menu);
		Object weather = menu.getCurrentFragment();
		menu.performTabClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		Object almanac = menu.getCurrentFragment();
		main.pause().stop().destroy();
		de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();
		assertTrue(!bus.isRegistered(weather) && !bus.isRegistered(almanac));
	}

	/** The almanac page's bar: its menu button (single taps, grouped over 200 ms) opens the drawer; a sub-menu item there starts its screen. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void barMenuButtonOpensTheDrawerAndItsSubMenu() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((MainDrawerMenu) activity.findViewById(R.id.root_menu)).performTabClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		View bar = activity.getActionBarContainer();
		BaseActivityTest.assertInBar(bar, bar.findViewById(R.id.title));
		View menuButton = bar.findViewById(R.id.main_refresh);
		BaseActivityTest.assertInBar(bar, menuButton);

		menuButton.performClick();
		for (int i = 0; i < 10 && !activity.isMenuOpen(); i++) {
			// the main thread's clock moves on (the grouping waits on it)
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
		assertTrue(activity.isMenuOpen());

		activity.findViewById(R.id.tab_su_calendar).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View item = activity.findViewById(R.id.tab_new);
		View drawer = activity.findViewById(R.id.root_menu);
		int[] at = new int[2];
		item.getLocationInWindow(at);
		assertTrue(item.isShown() && item.getHeight() > 0 && at[1] + item.getHeight() <= drawer.getHeight());
		item.performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(AddScheduleAty.class.getName(), next.getComponent().getClassName());
	}

	/** First start: the weather page's tips tapped away, the drawer's own tips then show and draw. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void drawerTipsDrawAfterTheWeatherTipsAreClosed() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		View weatherTips = com.nd.yuanweather.activity.weather.StartTest.find(decor, com.nd.yuanweather.widget.hint.HintOverlay.class);
		assertTrue(weatherTips != null);
		weatherTips.performClick();

		// the arrow pictures are the app's own drawables, which other tips draw again
		assertTrue(!((android.graphics.drawable.BitmapDrawable) activity.getResources()
				.getDrawable(R.drawable.hint_arrow_up_right)).getBitmap().isRecycled());

		activity.toggleMenu();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isMenuOpen());
		View drawerTips = com.nd.yuanweather.activity.weather.StartTest.find(decor, com.nd.yuanweather.widget.hint.HintOverlay.class);
		assertTrue(drawerTips != null && drawerTips != weatherTips);
		android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888);
		decor.draw(new android.graphics.Canvas(picture));
	}
}

package com.nd.yuanweather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.huangli.HuangliFragment;
import com.nd.yuanweather.activity.weather.WeatherHomeFragment;
import com.nd.yuanweather.view.MainDrawerMenu;
import com.nd.yuanweather.widget.hint.HintOverlay;

import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 1, double Back to exit: Back first takes away the first start's hints; on another tab Back returns to the weather tab; the first Back there asks
 * to press again and stays; after the 2 s window it asks again; a second Back inside the window finishes and
 * ends the process (System.exit, caught here by a security manager so the test JVM lives on).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityBackTest {

	private static void back(MainActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	@Test
	public void secondBackWithinTwoSecondsExits() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		MainDrawerMenu menu = (MainDrawerMenu) activity.findViewById(R.id.root_menu);
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// a first start shows the weather page's hints over the window: Back only takes them away
			back(activity);
			assertFalse(activity.getWindow().getDecorView().findFocus() instanceof HintOverlay);
			assertTrue(menu.getCurrentFragment() instanceof WeatherHomeFragment);
			menu.performTabClick(1);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(menu.getCurrentFragment() instanceof HuangliFragment);
			back(activity); // the weather page follows the drawer's page after 300 ms
			assertTrue(menu.getCurrentFragment() instanceof WeatherHomeFragment);
			assertEquals(0, ShadowToast.shownToastCount());

			back(activity);
			assertEquals(activity.getString(R.string.exit_app_confirm), ShadowToast.getTextOfLatestToast());
			assertFalse(activity.isFinishing());

			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
			back(activity);
			assertEquals(2, ShadowToast.shownToastCount());
			assertFalse(activity.isFinishing());

			String exit = null;
			try {
				back(activity);
			} catch (SecurityException e) {
				exit = e.getMessage();
			}
			assertEquals("exit 0", exit);
			assertTrue(activity.isFinishing());
			assertEquals(2, ShadowToast.shownToastCount());
		} finally {
			System.setSecurityManager(before);
		}
	}
}

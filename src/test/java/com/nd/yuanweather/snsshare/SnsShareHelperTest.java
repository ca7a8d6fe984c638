/*
 * Calls SnsShareHelper's Sina Weibo, WeChat and system-menu shares from a bare activity. Each test
 * checks what the share library recorded, the latest toast, and the events posted on the default
 * EventBus. The test instance registers itself on the bus before each test and unregisters after
 * it. While registered, its two onEvent methods collect ShareRefreshEvent and ShareSuccessEvent in
 * the order they arrive.
 */
package com.nd.yuanweather.snsshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.nd.yuanweather.event.ShareRefreshEvent;
import com.nd.yuanweather.event.ShareSuccessEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import de.greenrobot.event.EventBus;

/** Sharing a card as the share buttons do it, through SnsShareHelper and the share library. */
@RunWith(RobolectricTestRunner.class)
public class SnsShareHelperTest {
	private Activity activity;
	/**
	 * Holds the events received during one test. Each new test instance starts with this list
	 * empty.
	 */
	private final List<Object> events = new ArrayList<Object>();

	/**
	 * EventBus finds this handler by the onEvent name and the event's type, so renaming it stops
	 * delivery.
	 */
	public void onEvent(ShareRefreshEvent e) {
		events.add(e);
	}

	public void onEvent(ShareSuccessEvent e) {
		events.add(e);
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		EventBus.getDefault().register(this);
	}

	@After
	public void tearDown() {
		// Unregistering keeps this finished instance from receiving events sent by later tests.
		EventBus.getDefault().unregister(this);
	}

	@Test
	public void weiboSignsInFirstThenShares() {
		// No account is bound yet, so the weibo share signs in first. Idling lets both the sign-in
		// and the share finish before the checks.
		SnsShareHelper.getInstance().shareToSinaWeibo(activity, "Sunny, 25 degrees", null);
		shadowOf(Looper.getMainLooper()).idle();

		Platform weibo = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
		assertTrue(weibo.isValid());
		assertEquals(1, weibo.shared().size());
		assertEquals("Sunny, 25 degrees", weibo.shared().get(0).text);
		assertEquals("Shared", ShadowToast.getTextOfLatestToast());
		// the sign-in refreshes the share menu, the share reports success
		assertTrue(events.get(0) instanceof ShareRefreshEvent);
		assertTrue(events.get(events.size() - 1) instanceof ShareSuccessEvent);
	}

	@Test
	public void wechatNeedsItsClient() {
		SnsShareHelper.getInstance().shareToWechat(activity, "Cloudy", "http://share.example/w/1", null);
		// Without the com.tencent.mm package the share stops at a toast, and nothing reaches the
		// platform.
		assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
		assertTrue(ShareSDK.getPlatform(activity, Wechat.NAME).shared().isEmpty());

		PackageInfo client = new PackageInfo();
		client.packageName = "com.tencent.mm";
		// Once a package named com.tencent.mm is installed, the second call goes through as a
		// webpage share carrying the given url.
		shadowOf(activity.getPackageManager()).installPackage(client);
		SnsShareHelper.getInstance().shareToWechat(activity, "Cloudy", "http://share.example/w/1", null);
		shadowOf(Looper.getMainLooper()).idle();
		Platform.ShareParams sent = ShareSDK.getPlatform(activity, Wechat.NAME).shared().get(0);
		assertEquals("http://share.example/w/1", sent.url);
		assertEquals(Platform.SHARE_WEBPAGE, sent.shareType);
		assertEquals("Shared", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void systemShareOffersTheTextToOtherApps() {
		View button = new View(activity);
		activity.setContentView(button);
		// The system share starts a chooser that wraps a plain-text ACTION_SEND carrying the text.
		SnsShareHelper.getInstance().shareBySystemMenu(button, "Rain tomorrow", null);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Rain tomorrow", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("text/plain", send.getType());
		// the button is off until the chooser has had time to open
		assertTrue(!button.isEnabled());
		// After one second of main-looper time the button is enabled again.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertTrue(button.isEnabled());
	}
}

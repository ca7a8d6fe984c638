/*
 * Adds a ShareFragment with a share link to a bare activity, sets the share text, and clicks the
 * first of the five buttons in its last row. It then checks the latest Sina Weibo share: the
 * trimmed text, one space, then the link.
 */
package com.nd.yuanweather.snsshare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.nd.yuanweather.scenelib.fragment.postoption.ShareFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

/** The post screen's share row: a button a platform, sharing the typed text with the post's link. */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
	@Test
	public void shareRowSendsTheTextAndLink() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ShareFragment fragment = ShareFragment.newInstance(null, "http://share.example/s/9");
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		fragment.onResume();

		// The share row is the last child of the fragment's root view. Five buttons are expected
		// there, and the first one shares to Sina Weibo.
		ViewGroup row = (ViewGroup) ((ViewGroup) fragment.getView()).getChildAt(((ViewGroup) fragment.getView()).getChildCount() - 1);
		assertEquals(5, row.getChildCount());
		// Leading and trailing spaces are dropped: "  clear sky at the lake " becomes "clear sky
		// at the lake", followed by one space and the link.
		fragment.shareText("  clear sky at the lake ");
		row.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Platform weibo = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
		assertEquals("clear sky at the lake http://share.example/s/9", weibo.shared().get(weibo.shared().size() - 1).text);
	}
}

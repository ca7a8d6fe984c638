/*
 * Stand-in for ShareSDK's AuthorizeAdapter (MobTech's share library): the hook that customises the
 * library's sign-in page. The stand-in has no sign-in page, so nothing creates one.
 */
package cn.sharesdk.framework.authorize;

import android.app.Activity;

public class AuthorizeAdapter {
	private Activity activity;
	private String platformName;

	public void onCreate() {
	}

	public Activity getActivity() {
		return activity;
	}

	public String getPlatformName() {
		return platformName;
	}

	public void hideShareSDKLogo() {
	}
}

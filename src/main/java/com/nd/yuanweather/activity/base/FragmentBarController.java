/*
 * Stands in for the host activity's bar controls. Most calls do nothing or return false. The tint
 * color is only stored and returned, and a background refresh goes to the fragment's activity when
 * it has one.
 */
package com.nd.yuanweather.activity.base;

import android.app.Activity;

/**
 * A main fragment shown by an activity of its own (not MainActivity): no drawer, no overlay and
 * an opaque bar; going back home closes the activity.
 */
class FragmentBarController implements BarController {
	private final BaseMainFragment fragment;
	/**
	 * Only kept, so getTintColor returns what was last set and 0 before any set.
	 */
	private int tintColor;

	FragmentBarController(BaseMainFragment fragment) {
		this.fragment = fragment;
	}

	public boolean isTranslucent() {
		return false;
	}

	public boolean shouldShowOverlay() {
		return false;
	}

	public void toggleMenu() {
	}

	public void backToHome() {
		Activity activity = fragment.getActivity();
		if (activity != null) {
			activity.finish();
		}
	}

	public void setTintColor(int color) {
		tintColor = color;
	}

	public int getTintColor() {
		return tintColor;
	}

	public void setOverlayAlpha(float percent) {
	}

	public int getStatusBarHeight() {
		Activity activity = fragment.getActivity();
		if (activity == null) {
			return 0;
		}
		// Looks the platform's status bar height up by resource name; with no such resource, or
		// with no activity, the height is 0.
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	public void setFullTouchEnabled(boolean enabled) {
	}

	public boolean isMenuOpen() {
		return false;
	}

	public void closeMenu() {
	}

	public void onSceneViewed() {
	}

	public void refreshBackground() {
		if (fragment.activity != null) {
			fragment.activity.refreshBackground();
		}
	}

	public void setMessageButtonEnabled(boolean enabled) {
	}
}

package com.nd.yuanweather.activity.base;

/**
 * What a main fragment asks of the activity that hosts its action bar, drawer and tint overlay
 * (MainActivity implements it).
 */
public interface BarController {
	boolean isTranslucent();

	boolean shouldShowOverlay();

	void toggleMenu();

	void backToHome();

	void setTintColor(int color);

	int getTintColor();

	void setOverlayAlpha(float percent);

	int getStatusBarHeight();

	void setFullTouchEnabled(boolean enabled);

	boolean isMenuOpen();

	void closeMenu();

	void onSceneViewed();

	void refreshBackground();

	void setMessageButtonEnabled(boolean enabled);
}

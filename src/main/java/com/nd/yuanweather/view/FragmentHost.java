/*
 * Contract for a container that swaps fragments, manages a menu and shows or hides loading.
 */
package com.nd.yuanweather.view;

import android.support.v4.app.Fragment;

public interface FragmentHost {

	void switchFragment(Fragment fragment, int pageNumber, boolean getNewDataNeed);
	
	void closeMenu();

	void onSceneViewed();

	boolean isMenuOpen();

	void showLoading();

	void hideLoading();
}

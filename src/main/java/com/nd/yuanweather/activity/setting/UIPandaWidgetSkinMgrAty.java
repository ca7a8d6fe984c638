/*
 * Shows a two-tab skin screen: an installed-themes tab (ThemeView) and an online-download tab
 * (ThemeDownloadView), placed in one container. Each tab view is created and loaded the first time
 * its tab is shown; after that, switching tabs only toggles visibility. A tab click starts the
 * indicator's move animation, and onAnimationEnd switches the content to the tab saved in
 * selectedTab. The open tab is stored under "91skin_tab" in onStop and restored in onCreate.
 * onThemeAction maps theme actions to download keys for SkinDownloader.
 */
package com.nd.yuanweather.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.nd.calendar.util.PrefsHelper;
import com.nd.hilauncherdev.lib.theme.ThemeCallback;
import com.nd.hilauncherdev.lib.theme.ThemeRequest;
import com.nd.hilauncherdev.lib.theme.ThemeUtil;
import com.nd.hilauncherdev.lib.theme.view.ThemeDownloadView;
import com.nd.hilauncherdev.lib.theme.view.ThemeView;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseActivity;
import com.nd.yuanweather.widget.TabIndicatorView;

public class UIPandaWidgetSkinMgrAty extends BaseActivity implements View.OnClickListener,
		Animation.AnimationListener,ThemeCallback {
	String logTag = "UIWidgetSkinMgrAty";
	private final int firstTab = 0, secondTab = 1;
	private ViewGroup contentContainer;
	private TabIndicatorView tabIndicator;
	private View[] tabViews = new View[2];
	private ThemeView firstTabView;
	private ThemeDownloadView secondTabView;
	/**
	 * currentTab is the tab whose content is on screen; selectedTab is the tab clicked while the
	 * indicator animation is still running.
	 */
	private int currentTab = firstTab, selectedTab;
	private PrefsHelper tabPrefs;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_pandawidgetskinmgr);
		initViews();
		initThemeAndTabs();
		trackPage("skn_wgt_91de");
	}

	public void onStop() {
		super.onStop();

		// The stored value is 0 for the first tab and 1 for the second, the reverse of the mapping
		// in initThemeAndTabs.
		int tab = currentTab == firstTab ? 0 : 1;
		tabPrefs.putInt("91skin_tab", tab);
		tabPrefs.commit();
	}

	protected void onDestroy() {
		super.onDestroy();
		releaseViews();
	}

	void initViews() {
		tabPrefs = PrefsHelper.getInstance(this);
		contentContainer = (ViewGroup) findViewById(R.id.skin_container);
		tabIndicator = (TabIndicatorView) findViewById(R.id.tabIndicator);
		tabViews[0] = findViewById(R.id.skin_tab_mine);
		tabViews[1] = findViewById(R.id.skin_tab_online);

		// The tags hold each tab's index; onClick reads them back and also uses them to index
		// tabViews.
		tabViews[0].setTag(firstTab);
		tabViews[1].setTag(secondTab);

		tabViews[0].setOnClickListener(this);
		tabViews[1].setOnClickListener(this);

	}

	private void initThemeAndTabs() {
		ThemeRequest request = new ThemeRequest();
		request.setId("1000");
		request.setType("3");
		request.setContext(this); 
		ThemeUtil.loadTheme(this, request);
		
		// Any stored value other than 0 opens the second tab. No animation listener is set yet, so
		// the content is shown directly and does not wait for an animation callback.
		int tab = tabPrefs.getInt("91skin_tab", firstTab);

		int initTab = tab == 0 ? firstTab : secondTab;
		tabIndicator.moveToTab(initTab);
		showTab(initTab);
	}

	void showFirstTab() {
		currentTab = firstTab;

		if (secondTabView != null) {
			secondTabView.setVisibility(View.GONE);
		}

		// Created, loaded and added to the container only once per activity; later visits just
		// make it visible again.
		if (firstTabView == null) {
			firstTabView = new ThemeView(this);
			firstTabView.load();
			contentContainer.addView(firstTabView);
		}
		firstTabView.setVisibility(View.VISIBLE);
	}

	void showSecondTab() {
		currentTab = secondTab;

		if (firstTabView != null) {
			firstTabView.setVisibility(View.GONE);
		}

		// Same lazy creation as the first tab, so a tab that is never opened is never loaded.
		if (secondTabView == null) {
			secondTabView = new ThemeDownloadView(this);
			secondTabView.load();
			contentContainer.addView(secondTabView);
		}
		secondTabView.setVisibility(View.VISIBLE);
	}

	void showTab(int tab) {
		if (tab == firstTab) {
			showFirstTab();
		} else {
			showSecondTab();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.skin_tab_mine:
		case R.id.skin_tab_online:
			int tab = (Integer) v.getTag();
			selectedTab = tab;
			// The tab content is switched once the indicator animation ends
			tabIndicator.setAnimationListener(this);
			tabIndicator.moveToTab(tab);
			// The clicked tab is disabled and the other is enabled, so the visible tab cannot be
			// clicked again.
			for (int i = 0; i < tabViews.length; i++) {
				tabViews[i].setEnabled(i != tab);
			}
			break;
		}
	}

	/**
	 * Releases only the tab views that were created; any exception is swallowed so onDestroy
	 * always completes.
	 */
	private void releaseViews() {
		try {
			if (firstTabView != null) {
				firstTabView.release();
			}
			if (secondTabView != null) {
				secondTabView.release();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		showTab(selectedTab);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onThemeAction(Context context, int action, String result) {
		String key = null;
		// Actions other than 1, 2 and 3 leave key null, and nothing is downloaded.
		switch (action) {
		case 1:
			key = "DownWeatherSkin";
			break;
		case 2:
			key = "DownPandaDeskSkin";
			break;
		case 3:
			key = "91pandahome_android.apk";
			break;
		default:
			break;
		}
		if(!TextUtils.isEmpty(key)){
			SkinDownloader.download(key);
		}
	}
}

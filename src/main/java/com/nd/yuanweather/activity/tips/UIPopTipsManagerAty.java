/*
 * Pager screen that shows one PopTipsAdView page per tip group loaded from CityAdStore, with a tab
 * indicator and prev/next buttons for moving between tabs. The pages and groupNames lists stay
 * parallel by index. The action bar toggle puts only the current page into edit mode, and
 * selecting another page clears editMode and takes the new page out of edit mode.
 */
package com.nd.yuanweather.activity.tips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.ralrazo.CommData.PopTipsAdInfo;
import com.ralrazo.CommData.PopTipsGroup;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.adapter.TipsAdPagerAdepter;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.CityAdStore;
import com.nd.yuanweather.widget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class UIPopTipsManagerAty extends BaseSettingActivity
{
	ViewPager viewPager;
	TabPageIndicator tabIndicator;
	ArrayList<PopTipsAdView> pages = null;
	boolean editMode = false;
	TextView editToggleView;
	private boolean saveDate = true;
	private TextView prevButton;
	private TextView nextButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_tips_manager_aty);
		getActionBarHeight();
		trackPage("PopTipsManager");
	}

	public static void launch(Context context, boolean saveDate) {
		Intent intent = new Intent(context, UIPopTipsManagerAty.class);
		intent.putExtra("param_save_date", saveDate);
		context.startActivity(intent);
	}

	private void getActionBarHeight() {
		// Defaults to true when the extra is absent; the value goes to every page.
		saveDate = getIntent().getBooleanExtra("param_save_date", true);
		viewPager = (ViewPager) findViewById(R.id.pager);
		prevButton = (TextView) findViewById(R.id.prev_btn);
		nextButton = (TextView) findViewById(R.id.next_btn);
		prevButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
		CityAdStore adStore = WeatherBackgroundManager.getInstance(this).getCalendarSource();
		pages = new ArrayList<PopTipsAdView>();
		List<String> groupNames = new ArrayList<String>();
		ArrayList<PopTipsGroup> groups = new ArrayList<PopTipsGroup>();
		// If loading the groups fails, the pager gets an adapter with no pages.
		if (adStore.loadPopTipsGroups(this, groups, true)) {
			for (PopTipsGroup group : groups) {
				ArrayList<PopTipsAdInfo> ads = new ArrayList<PopTipsAdInfo>();
				adStore.loadPopTips(this, group.iClsId, ads, true);
				// A page is made for every group, even one with no ads, so tab positions match
				// group order; the show event is logged only for groups that have ads.
				PopTipsAdView view = new PopTipsAdView(this, ads, saveDate);
				pages.add(view);
				groupNames.add(group.sClsName);
				if (ads.size() > 0) {

					int clsId = group.iClsId;
					reportTabShown(clsId);
				}
			}
		}

		// With three or fewer tabs the prev and next buttons are hidden.
		if (groupNames.size() <= 3) {
			prevButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
		}
		TipsAdPagerAdepter adpetr = new TipsAdPagerAdepter(this, pages,
				groupNames);
		viewPager.setAdapter(adpetr);
		viewPager.setCurrentItem(0);
		tabIndicator = (TabPageIndicator) findViewById(R.id.vpi_indicator);
		// The indicator is bound after the pager has its adapter, and the page change listener is
		// registered on the indicator rather than on the pager.
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setOnPageChangeListener(pageListener);
	}

	private void reportTabShown(int clsId) {
		// Class ids 1 to 4 each map to one show event; any other id is not logged.
		switch(clsId){
		case 1:
			logEvent("shw_gday");
			break;
		case 2:
			logEvent("shw_life");
			break;
		case 3:
			logEvent("shw_func");
			break;
		case 4:
			logEvent("shw_oth");
			break;
		default:
			break;
		}
	}

	private boolean applyEditModeToCurrentPage(Activity activity,
			boolean isChecked) {
		boolean ret = false;
		// Any exception, such as a current index with no page behind it, gives false.
		try {
			int curPage = viewPager.getCurrentItem();
			PopTipsAdView contentView = pages.get(curPage);
			contentView.setChecked(isChecked);
			ret = true;
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears only the page list here.
		if (pages != null) {
			pages.clear();
		}
	}

	// ///////////////////////////////////////////////
	// Event
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.action_bar_menu:
				// Flips editMode, applies it to the current page only, and switches the label
				// between edit and done.
				editMode = !editMode;
				applyEditModeToCurrentPage(UIPopTipsManagerAty.this, editMode);
				if (editMode) {
					editToggleView.setText(R.string.tips_editdone);
				} else {
					editToggleView.setText(R.string.tips_edit);
				}
				break;
			case R.id.prev_btn:
				int curPrevPage = viewPager.getCurrentItem();
				// At the first tab nothing happens; otherwise the indicator is asked to select the
				// previous tab.
				if (curPrevPage > 0) {
					curPrevPage -= 1;
					tabIndicator.selectTab(curPrevPage);
				}
				break;
			case R.id.next_btn:
				int curNextPage = viewPager.getCurrentItem();
				// The upper bound is the adapter's last index, so at the last tab nothing happens.
				if (curNextPage < viewPager.getAdapter().getCount() - 1) {
					curNextPage += 1;
					tabIndicator.selectTab(curNextPage);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initCustomActionBar() {
		// editToggleView is assigned only here, yet clickListener and pageListener both write to
		// it.
		super.initCustomActionBar();
		editToggleView = getTextMenuView();
		editToggleView.setText(R.string.tips_edit);
		editToggleView.setOnClickListener(clickListener);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returns true without changing the menu.
		return true;
	}

	// ///////////////////////////////////////////////
	// Event
	private OnPageChangeListener pageListener = new OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Leaving a page ends edit mode: the flag and label are reset, and the new page leaves
			// edit mode if it was in it. The page that was left keeps its own state.
			editMode = false;
			PopTipsAdView contentView = pages.get(position);
			editToggleView.setText(R.string.tips_edit);
			boolean viewEditMode = contentView.isChecked();
			// 换页时退出新页面的编辑模式
			if (editMode != viewEditMode) {
				contentView.setChecked(editMode);
			}
		}
	};

}

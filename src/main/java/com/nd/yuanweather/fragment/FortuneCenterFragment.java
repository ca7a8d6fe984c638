/*
 * Luck tab screen that shows today's fortune summary, detail and score, plus a grid of tool
 * entries that open activities or another app. The root view is inflated once and kept. Each
 * onResume reloads the fortune through an Rx observable whose work runs on a background scheduler
 * and whose result reaches showDayInfo on the main thread. The last result is kept in dayInfo so
 * the fortune block can pass its state on when clicked.
 */
package com.nd.yuanweather.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.activity.base.BaseMainFragment;
import com.nd.yuanweather.activity.huangli.HuangliLauncher;
import com.nd.yuanweather.activity.tools.DivineMenuAty;
import com.nd.yuanweather.activity.tools.NameMatchAty;
import com.nd.yuanweather.activity.tools.NameTestAty;
import com.nd.yuanweather.activity.tools.UIHLiShenXiaoAty;
import com.nd.yuanweather.activity.tools.UIWealthyDirectionAty;
import com.nd.yuanweather.business.FortuneHelper;
import com.nd.yuanweather.business.FortuneInfo;
import com.nd.yuanweather.task.TaskExecutor;

public class FortuneCenterFragment extends BaseMainFragment implements OnClickListener {
	
	private RatingBar ratingBar;
	private TextView descText;
	private TextView tipText;
	
	/**
	 * Last fortune delivered, kept even when it is not for today; null until the first result
	 * arrives.
	 */
	private FortuneInfo dayInfo;

	/**
	 * Handle of the latest fortune request; onDestroy uses it to stop delivery once the fragment
	 * is gone.
	 */
	private Subscription subscription;
	
	@Override
	protected void setupCustomActionBar() {
		super.setupCustomActionBar();
		
		titleView.setText(R.string.main_tab_luck);
		customActionBarView.findViewById(R.id.left_layout).setVisibility(View.GONE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view hierarchy is built and loaded only once; on later calls the kept view is first
		// detached from its old parent, since a view can belong to only one parent at a time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_fortune_center, null);
			initViews();
			updateLuckData();
		}
		else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}
	
	private void updateLuckData() {
		// The lk_include block is shown only when that package is missing from the device.
		if (!CommonUtils.isPackageInstalled(activity, "com.Astro.UI")) {
    		findRootViewById(R.id.lk_include).setVisibility(View.VISIBLE);
    	}
    	else {
    		findRootViewById(R.id.lk_include).setVisibility(View.GONE);
    	}
    	
		DateInfo info = LunarCalendarUtil.today();
		// subscribeOn moves the observable's work to the background scheduler, and observeOn
		// delivers the result on the main thread so showDayInfo can touch views.
		subscription = FortuneHelper.getFortuneObservable(activity, info)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(TaskExecutor.backgroundScheduler())
				.subscribe(new Action1<FortuneInfo>() {
							@Override
							public void call(FortuneInfo result) {
								showDayInfo(result);
							}
						});
	}
	
	/**
	 * 运气指数
	 * @param info
	 */
	public void showDayInfo(FortuneInfo info) {
		dayInfo = info;
    	DateInfo today = LunarCalendarUtil.today();
    	// A result for any other date, such as one computed before midnight and delivered after
    	// it, leaves the views unchanged.
    	if (today.getYear() != info.dateInfo.getYear() || 
    			today.getMonth() != info.dateInfo.getMonth() || 
    			today.getDay() != info.dateInfo.getDay()  ) {
    		return;
    	}
    	
    	descText.setText(info.summary == null ? "" : info.summary);
    	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) descText.getLayoutParams();
    	
    	// Without a detail line the tip is hidden and the summary sits 3 dp below its neighbour;
    	// with one, the tip is shown and the gap grows to 6 dp.
    	if (TextUtils.isEmpty(info.detail)) {
    		tipText.setVisibility(View.GONE);
    		lp.topMargin = CommonUtils.dpToPx(activity, 3.0f);
    	}
    	else {
    		tipText.setVisibility(View.VISIBLE);
    		tipText.setText(info.detail);
    		lp.topMargin = CommonUtils.dpToPx(activity, 6.0f);
    	}
    	// Set again so the changed margin is applied.
    	descText.setLayoutParams(lp);
    	
    	// A score outside 0 to 5 hides the bar; e.g. -1 hides it, while 3.5 shows it with rating
    	// 3.5.
    	if (info.luckScore < 0.0f || info.luckScore > 5.0f) {
    		ratingBar.setVisibility(View.GONE);
    	}
    	else {
    		ratingBar.setVisibility(View.VISIBLE);
    		ratingBar.setRating(info.luckScore);
    	}
    }
	
	@Override
	protected void refreshContent() {
	}
	
	private void initViews() {
		descText = (TextView) findRootViewById(R.id.lk_desc);
		tipText = (TextView) findRootViewById(R.id.lk_desc_tips);
		ratingBar = (RatingBar) findRootViewById(R.id.ratingbar);
		
		// 添加所有点击事件.
		findRootViewById(R.id.block_lk).setOnClickListener(this);
		// Each tool has a container view and a background view; both are registered and map to the
		// same action in onClick.
		findRootViewById(R.id.xm_container).setOnClickListener(this);
		findRootViewById(R.id.pdr_container).setOnClickListener(this);
		findRootViewById(R.id.mh_container).setOnClickListener(this);
		findRootViewById(R.id.xm_bg).setOnClickListener(this);
		findRootViewById(R.id.pdr_bg).setOnClickListener(this);
		findRootViewById(R.id.mh_bg).setOnClickListener(this);
		findRootViewById(R.id.js_container).setOnClickListener(this);
		findRootViewById(R.id.sx_container).setOnClickListener(this);
		findRootViewById(R.id.sm_container).setOnClickListener(this);
		findRootViewById(R.id.js_bg).setOnClickListener(this);
		findRootViewById(R.id.sx_bg).setOnClickListener(this);
		findRootViewById(R.id.sm_bg).setOnClickListener(this);
		
		String wordtip = activity.getString(R.string.word_tip);
		TextView wordtipShow = (TextView) findRootViewById(R.id.word_tip);
		// The word tip resource is parsed as HTML so its markup renders as styled text.
		Spanned spanned = Html.fromHtml(wordtip);
		wordtipShow.setText(spanned);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		String event = null;
		Intent intent = null;
		switch (id) {
		case R.id.block_lk: // 运势
			// Passes the state of the last fortune, or -1 before any result has arrived.
			HuangliLauncher.openFortune(activity, dayInfo != null ? dayInfo.state : -1);
			break;
		case R.id.xm_container:
		case R.id.xm_bg:
			intent = new Intent(activity, NameTestAty.class);
			event = "lk_xm";
			break;
		case R.id.pdr_container:
		case R.id.pdr_bg:
			intent = new Intent(activity, NameMatchAty.class);
			event = "lk_pdr";
			break;
		case R.id.mh_container:
		case R.id.mh_bg:
			intent = new Intent(activity, DivineMenuAty.class);
			event = "lk_mh";
			break;
		case R.id.js_container:
		case R.id.js_bg:
			intent = new Intent(activity, UIWealthyDirectionAty.class);
			event = "lk_js";
			break;
		case R.id.sx_container:
		case R.id.sx_bg:
			intent = new Intent(activity, UIHLiShenXiaoAty.class);
			event = "lk_sx";
			break;
		case R.id.sm_container:
		case R.id.sm_bg:
			// Launches another app through the update helper instead of building an intent, so
			// intent stays null.
			UpdateHelper.launchLongYiApp(activity, "tab_menu");
			event = "lk_91sm";
			break;
		}
		
		// Only tool entries that built an intent start an activity here; the fortune block and the
		// sm entry launch on their own.
		if (intent != null) {
			activity.startActivity(intent);
		}
		eventLogger.logEvent(event);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so the screen follows the date when the user comes back.
		updateLuckData();
		host.setTintColor(getResources().getColor(R.color.main_tab_tint2));
		reportEventB("luck");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops delivery of a pending result so showDayInfo is not called after destruction.
		if (subscription != null) {
			subscription.unsubscribe();
		}
	}

	@Override
	protected Drawable createBackgroundDrawable() {
		return null;
	}
	
}

/*
 * Decides which pop-up tips qualify, shows them in a PopupWindow at the top of the screen, and
 * stores in ConfigHelper and the calendar source when they were shown. loadPopTips filters the
 * configured tips by id, sets flags on a PopTipsState and returns the ordered list. The caller
 * stores that list in state.adList before showPopTips, because showTipsWindow and its helpers
 * remove entries from it as they are displayed. showTipsInGroup lays out one tip in full and then
 * a summary of the rest. isTipsDue and isOtherTipsDue measure whole-day spans from the timestamps
 * that the show methods write.
 */
package com.nd.yuanweather.event;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.PopTipsAdInfo;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.DataUtil;
import com.nd.calendar.util.DateUtil;
import com.nd.calendar.util.HttpUtil;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.ActionCallback;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.activity.tips.AdTip;
import com.nd.yuanweather.activity.tips.FortuneShareTip;
import com.nd.yuanweather.activity.tips.GoodDayTip;
import com.nd.yuanweather.activity.tips.HomeWidgetTip;
import com.nd.yuanweather.activity.tips.PandaRecommendTip;
import com.nd.yuanweather.activity.tips.TipsAdView2;
import com.nd.yuanweather.activity.tips.UIPopTipsConfigAty;
import com.nd.yuanweather.activity.tips.UIPopTipsManagerAty;
import com.nd.yuanweather.activity.tools.UIElecSupplierWebviewAty;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.CityAdStore;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.task.TaskExecutor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PopTipsHelper {
	/**
	 * Due when at least one whole day separates now from last_tips_date, and Math.abs also treats
	 * a stored time in the future as elapsed. Example: 36 hours is 129,600,000 ms, which divided
	 * by 86,400,000 gives 1, so it is due; 23 hours gives 0. A missing key reads as 0, so a fresh
	 * install is due.
	 */
	public static boolean isTipsDue(Context context) {
		ConfigHelper configHelper = ConfigHelper.getInstance(context);
		long pre = configHelper.getLong("last_tips_date", 0L);
		long span = Math.abs(System.currentTimeMillis() - pre);
		int  de   = (int)(span / (3600 * 24 * 1000));
		boolean tipsDue = de >= 1;
		return tipsDue;
	}

	/**
	 * Requires more than seven whole days since the fallback tips were last shown. 7.5 days
	 * truncates to 7 and is not due; 8 days is due. A missing key reads 0 and counts as due.
	 */
	public static boolean isOtherTipsDue(Context context) {
		ConfigHelper configHelper = ConfigHelper.getInstance(context);
		long lastOtherTipsDate = configHelper.getLong("last_show_other_tips_date", 0L);
		long span = Math.abs(System.currentTimeMillis() - lastOtherTipsDate);
		long de   = span / (3600 * 24 * 1000);
		
		return de > 7;
	}

	/**
	 * showTipsWindow calls this only when the first queued entry had class id 4, which restarts
	 * the interval that isOtherTipsDue checks.
	 */
	private static void markOtherTipsShown(Context context) {
		ConfigHelper configHelper = ConfigHelper.getInstance(context);
		configHelper.putLong("last_show_other_tips_date", System.currentTimeMillis());
		configHelper.commit();
	}
	
	/**
	 * Stores the value from DateUtil.getDayTime rather than the raw time, and isTipsDue measures
	 * from that value. Both the tips window and the receiver hint call this, so either one uses up
	 * the day.
	 */
	public static void markTipsShown(Context context) {
		ConfigHelper configHelper = ConfigHelper.getInstance(context);
		long dayGuangZhouTime = DateUtil.getDayTime(System.currentTimeMillis());
		configHelper.putLong("last_tips_date", dayGuangZhouTime);
		configHelper.commit();
	}
	
	/**
	 * Adds one full tip to the container, then a summary view for any tips left, and reports
	 * whether anything was added. The caller shows the window only on true. Installed download ads
	 * are dropped first, so they can be neither the full tip nor part of the summary.
	 */
	private static boolean showTipsInGroup(Activity act, ViewGroup container, PopTipsState state, PopupWindow tipsPop, DisplayImageOptions options) {
		removeInstalledApps(act, state.adList);
		// loadPopTips sets this flag from shouldShowPandaTips. When it is set, the id 4 tip takes
		// the full slot ahead of list order, and the flag is cleared so a repeated call on the
		// same state goes back to list order.
		if (state.receiverDisabledTips) {// 盼达应用推荐最优先显示
			if (new PandaRecommendTip(act, container, true) != null) {
				removeAdById(state.adList, 4);
				state.receiverDisabledTips = false;
			}
		} else // 显示第一个提示
			showFirstTip(act, state, container, options);
		
		// 如果列表中还有其他内容
		if (state.adList.size() > 0) {
			// createTipsListView shows a single remaining entry in full, or the titles of the
			// first two when two or more remain.
			View v = createTipsListView(act, state.adList, state, tipsPop, options);
			if (v != null) {
				// The dashed separator is added only when a full tip already sits above, so a
				// summary shown alone has no leading line.
				if (container.getChildCount() > 0) {// 只要container中有至少一个提示，就要加分隔
					View separator = new View(act);// 加一个分隔标志
					separator.setBackgroundResource(R.drawable.dashed_line);
					separator.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							CommonUtils.dpToPixels(1.6f)));
					container.addView(separator);
				}
				container.addView(v);
			}
		}
		
		return container.getChildCount() > 0;
	}
	
	/**
	 * Removes only the first entry with that id. The break right after remove stops the for-each
	 * from stepping its iterator again over the list it just changed.
	 */
	private static void removeAdById(List<PopTipsAdInfo> list, int adId) {
		for (PopTipsAdInfo info : list) {
			if (info.iAdId == adId) {
				list.remove(info);
				break;
			}
		}
	}

	/**
	 * Expects a non-empty adList and reads entry 0. Ids 1 to 6 build their own tip classes on the
	 * container, and any other id is rendered by createAdView. The entry is removed once a tip
	 * object or view exists, so the next caller finds the following entry at index 0.
	 */
	private static void showFirstTip(Activity act, PopTipsState state, ViewGroup container, DisplayImageOptions options) {
		// 显示第一个提示
		PopTipsAdInfo firstInfo = state.adList.get(0);
		View v = null;
		Object tip = null;
		switch (firstInfo.iAdId) {
		case 1:
			// The good-day tip draws from the date map that getLunarTips filled during
			// loadPopTips.
			tip = new GoodDayTip(act, state.tipsByDate, container, true);
			break;
		case 2:
			tip = new TipsAdView2(act, container, true);
			break;
		case 3:
			tip = new HomeWidgetTip(act, container, true);
			break;
		case 4:
			tip = new PandaRecommendTip(act, container, true);
			break;
		case 5:
			tip = new FortuneShareTip(act, container, true);
			break;
		case 6:
			tip = new AdTip(act, container, firstInfo, true);
			break;
		default:
			v = createAdView(act, state,firstInfo, options);
			if (v != null) {
				container.addView(v);
			}
			break;
		}

		if (tip != null || v != null) {
			state.adList.remove(firstInfo);// 已显示的提示从队列中移除
		}
	}

	/**
	 * Builds one row for a generic ad. With a URL, iAdType "1" shows a download button and leaves
	 * the row itself unclickable. Any other type shows an arrow and makes the whole row clickable,
	 * though a click opens the web page only when the type is "0". With no URL, neither control
	 * shows and no listener is attached. Each build logs a "shw_" event with the ad name.
	 */
	private static View createAdView(final Activity act, PopTipsState state, final PopTipsAdInfo info, final DisplayImageOptions options) {
		final View view = View.inflate(act, R.layout.tips_item_adinfo,
				null);
		ImageView icon = (ImageView) view.findViewById(R.id.tips_ad_icon);
		TextView adTitle = (TextView) view.findViewById(R.id.tips_ad_title);
		TextView adContent = (TextView) view
				.findViewById(R.id.tips_ad_content);
		Button downloadBtn = (Button) view.findViewById(R.id.tips_ad_btn);
		ImageView arrow = (ImageView) view.findViewById(R.id.tips_ad_arrow);
		RelativeLayout tips_item = (RelativeLayout) view.findViewById(R.id.calendar_tips_ad_layout);
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				// Repeats the URL check so the listener never acts on an empty link.
				if (!TextUtils.isEmpty(info.sAdUrl)) {
					switch (v.getId()) {
					case R.id.calendar_tips_ad_layout:
					case R.id.tips_ad_arrow:
						if (info.iAdType.equals("0"))
							UIElecSupplierWebviewAty.start(act, info.sAdName,
									info.sAdUrl);

						break;
					case R.id.tips_ad_btn:
						if (HttpUtil.isNetworkAvailable(act)) {
							// The download starts only after the user confirms the prompt, and the
							// download event is logged in the same callback with ".apk" added to
							// the name.
							UpdateHelper.showDownloadPrompt(info.sAdName, act, new ActionCallback() {
								@Override
								public void onConfirm() {
									UpdateHelper.downloadApkWithName(act,
											info.sAdName,
											info.sAdUrl);
									EventLogger.getInstance(act, AppConfig.getChannel()).reportSoftDown(
											info.sAdName + ".apk");
								}
							});
						} else {
							Toast.makeText(act,
									R.string.please_connect_network,
									Toast.LENGTH_SHORT).show();
						}
						break;
					}
				}
			}
		};
		// The icon loads asynchronously with the options that showTipsWindow builds once and
		// shares across all rows.
		ImageLoader.getInstance().displayImage(info.sAdImg, icon, options, null);

		adTitle.setText(info.sAdName);
		adContent.setText(info.sAdContent);

		if (!TextUtils.isEmpty(info.sAdUrl)) {
			if (info.iAdType.equals("1")) {
				downloadBtn.setText("下载");
				downloadBtn.setVisibility(View.VISIBLE);
				arrow.setVisibility(View.GONE);
				downloadBtn.setOnClickListener(listener);
				tips_item.setOnClickListener(null);
			} else {// 非下载类型，显示箭头
				downloadBtn.setVisibility(View.GONE);
				arrow.setVisibility(View.VISIBLE);
				arrow.setOnClickListener(listener);
				tips_item.setOnClickListener(listener);
			}
		} else {// 没有链接url，则隐藏下载按钮或箭头
			downloadBtn.setVisibility(View.GONE);
			arrow.setVisibility(View.GONE);
		}
		
		EventLogger.getInstance(act, AppConfig.getChannel()).reportTips("shw_" + info.sAdName);
		
		return view;
	}

	/**
	 * Builds the "more tips" block. With fewer than two entries it hides the title list and shows
	 * the one entry in full inside the block through showFirstTip, which also removes that entry
	 * from state.adList. With two or more it shows only the first two names, and the divider
	 * appears when a third exists. An empty list makes showFirstTip throw on get(0), which the
	 * catch turns into null.
	 */
	public static View createTipsListView(final Activity act, List<PopTipsAdInfo> list, PopTipsState state, PopupWindow pop, DisplayImageOptions options) {
		View view = null;
		try {
			if (act.isFinishing() || list == null) {
				return null;
			}
			view = View.inflate(act, R.layout.pop_has_more_tips, null);
			View.OnClickListener listener = new View.OnClickListener() {
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.tips_list_detail_btn:
						// The detail button opens the tip manager screen for the full list.
						UIPopTipsManagerAty.launch(act, true);
						break;
					}
				}
			};
			view.findViewById(R.id.tips_list_detail_btn).setOnClickListener(listener);
			TextView adTitle1 = (TextView) view.findViewById(R.id.tips_list_title1);
			TextView adTitle2 = (TextView) view.findViewById(R.id.tips_list_title2);

			int size = list.size();
			if (size < 2) {
				view.findViewById(R.id.calendar_pop_tips_list_layout)
						.setVisibility(View.GONE);
				LinearLayout adLinear = (LinearLayout) view
						.findViewById(R.id.calendar_pop_tips_ad_linear);
				showFirstTip(act, state, adLinear, options);
			} else {
				view.findViewById(R.id.calendar_pop_tips_ad_linear)
						.setVisibility(View.GONE);
				PopTipsAdInfo tipsInfo = list.get(0);
				adTitle1.setText(tipsInfo.sAdName);
				tipsInfo = list.get(1);
				adTitle2.setText(tipsInfo.sAdName);
				adTitle2.setVisibility(View.VISIBLE);
				if (size > 2) {
					view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			view = null;
		}

		return view;
	}

	/**
	 * Returns false if the activity is finishing or any step throws. The window is created before
	 * its content so the summary views can receive it. It is shown only if showTipsInGroup added
	 * something, and only then are the ids recorded and the daily and weekly timestamps stored.
	 */
	public static boolean showTipsWindow(final Activity act, final PopTipsState state) {
		try {
			if (act.isFinishing()) {
				return false;
			}
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new SimpleBitmapDisplayer()).build();
			final View view = View.inflate(act, R.layout.pop_all_tips,null);
			if (view == null) {
				return false;
			}
			// The view and the window both take focus so the key listener receives the back key,
			// which dismisses the window.
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);

			final PopupWindow window = new PopupWindow(view,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			window.setBackgroundDrawable(null);
			window.setAnimationStyle(R.style.TopMenuAnimation);
			view.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							window.dismiss();
							return true;
						}
					}
					return false;
				}
			});

			View.OnClickListener listener = new View.OnClickListener() {
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.pop_tips_setting: {
						UIPopTipsConfigAty.start(act);
					}
						break;
					case R.id.pop_tips_close_btn:
						// Closing with this button clears the good-day map in the shared state, so
						// a good-day tip built later from the same state has no dates. Dismissing
						// with back leaves the map intact.
						if (state.tipsByDate != null) {
							state.tipsByDate.clear();
						}
						window.dismiss();
						break;
					default:
						break;
					}
				}
			};
			view.findViewById(R.id.pop_tips_setting).setOnClickListener(listener);
			view.findViewById(R.id.pop_tips_close_btn).setOnClickListener(listener);

			// The top of the visible display frame lies below the status bar, and it is used as
			// the y offset when the window is shown.
			View parent = act.getWindow().getDecorView();
			Rect rect = new Rect();
			parent.getWindowVisibleDisplayFrame(rect);

			// The ids and the class check are read before showTipsInGroup because it removes
			// displayed and installed entries from adList. Every id queued at this point is
			// recorded, including entries later dropped as installed.
			List<Integer> tipsIds = new ArrayList<Integer>();
			if (state != null && state.adList != null) {
				for (PopTipsAdInfo info : state.adList) {
					tipsIds.add(info.iAdId);
				}
			}
			boolean otherTipsQueued = state != null && state.adList != null
					&& !state.adList.isEmpty() && state.adList.get(0).iClsId == 4;
			ViewGroup container = (ViewGroup) view.findViewById(R.id.pop_tips_container);
			boolean createTipsByGroup = showTipsInGroup(act, container, state, window, options);
			if (createTipsByGroup) {// 有提示内容时才显示窗口并记录
				// Checked again because the activity can start finishing while the views are
				// built, and in that case no popup is shown.
				if (act.isFinishing()) {
					return false;
				}

				// 显示在可见区域顶部（状态栏下方）
				window.showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, rect.top);

				recordTipsShown(act, tipsIds);

				markTipsShown(act);
				// The first entry queued before display is checked here.
				if (otherTipsQueued) {
					markOtherTipsShown(act);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Marks each id as shown in the calendar source on the TaskExecutor thread, which keeps the
	 * storage work off the calling thread.
	 */
	private static void recordTipsShown(final Context context, final List<Integer> tipsIds) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				WeatherBackgroundManager manager = WeatherBackgroundManager.getInstance(context);
				for (Integer tipsId : tipsIds) {
					manager.getCalendarSource().setAdShown(context, tipsId.intValue(), true);
				}
			}
		};
		TaskExecutor.getExecutor().execute(task);
	}
	
	/**
	 * Shows the widget-receiver hint at the top, like the tips window. Each of the three buttons
	 * dismisses it first. The fix button logs an event and prompts through SystemAppMover. The
	 * second button sets receiver_disabled_hint, which makes shouldShowReceiverDisabledHint return
	 * false from then on. The close button only dismisses. Exceptions return false without
	 * logging.
	 */
	public static boolean showReceiverDisabledHint(final Activity act) {
		try {
			if (act.isFinishing()) {
				return false;
			}
			final ConfigHelper configHelper = ConfigHelper.getInstance(act);
			View view = View.inflate(act, R.layout.pop_widget_disenable_tips, null);
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);

			final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			window.setBackgroundDrawable(null);
			window.setAnimationStyle(R.style.TopMenuAnimation);

			view.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							window.dismiss();
							return true;
						}
					}
					return false;
				}
			});

			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					window.dismiss();
					switch (v.getId()) {
					case R.id.calendar_widget_disabled_fix_btn:
						EventLogger.getInstance(act, AppConfig.getChannel()).logEvent("FixWidgetDisEnabled");
						new SystemAppMover(act).promptMove(act);
						break;

					case R.id.calendar_widget_disabled_funther_btn:
						configHelper.putBoolean("receiver_disabled_hint", true);
						configHelper.commit();
						break;
					default:
						break;
					}
				}
			};
			view.findViewById(R.id.pop_tips_close_btn).setOnClickListener(listener);
			view.findViewById(R.id.calendar_widget_disabled_funther_btn).setOnClickListener(listener);
			view.findViewById(R.id.calendar_widget_disabled_fix_btn).setOnClickListener(listener);
			
			TextView textView = (TextView) view.findViewById(R.id.calendar_widget_disabled_hint);
			// The full-width spaces indent the first line of the hint text.
			String hint = DataUtil.toFullWidth("  ") + act.getString(R.string.widget_disenable_hint);
			textView.setText(hint);

			if (window.isShowing() == false) {
				View parent = act.getWindow().getDecorView();
				Rect rect = new Rect();
				parent.getWindowVisibleDisplayFrame(rect);
				window.showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, rect.top);
				// This time restarts the interval checked in shouldShowReceiverDisabledHint, and
				// markTipsShown also uses up the daily tips slot.
				configHelper.putLong("receiver_disabled_hint_time", System.currentTimeMillis());
				configHelper.commit();

				markTipsShown(act);
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Passes only when a widget is placed, the hint has not been permanently dismissed, and more
	 * than six whole days have passed since it was last shown; SystemAppMover.disableWidgets then
	 * decides. Example: 6.9 days truncates to 6 and returns false, while 7 days passes. A missing
	 * time reads 0, so the first check passes.
	 */
	public static boolean shouldShowReceiverDisabledHint(Context context) {
		// 有 widget 时才检查
		if (WidgetHelper.hasAnyWidget(context)) {
			ConfigHelper configHelper = ConfigHelper.getInstance(context);
			boolean alreadyShown = configHelper.getBoolean("receiver_disabled_hint", false);
			if (!alreadyShown) {
				// 检查时间间隔
				long last = configHelper.getLong("receiver_disabled_hint_time", 0L);
				long span = System.currentTimeMillis() - last;
				if (span / (24 * 3600 * 1000) > 6) { // 间隔超过6天
					return SystemAppMover.disableWidgets(context);
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * client not login，每月显示一次
	 */
	public static boolean shouldShowFortuneTips(Context context) {
		// A valid uid of 0 counts as not logged in.
		boolean clientNotLogin = AccountManager.getInstance(context).getValidUid() == 0L;
		if (clientNotLogin) {
			ConfigHelper configHelper = ConfigHelper.getInstance(context);
			// 每月显示一次 。 uses at least 3 times
			int appRunCount = configHelper.getInt("run_count", 0);
			if (appRunCount >= 3) {
				// Due when no month is stored or the stored string differs from the current one;
				// this method only reads fortune_tips_month and never writes it.
				String lastMonth = configHelper.getString("fortune_tips_month");
				String curMonth  = CommonUtils.hashString("yyyy-MM");
				if (TextUtils.isEmpty(lastMonth) || !curMonth.equals(lastMonth)) {
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * Qualifies when no widget is placed, the app has run at least three times and
	 * show_home_widget_tips is still false.
	 */
	public static boolean shouldShowHomeWidgetTips(Context context) {
		// 如果有widget的话，那就没必要显示了。
		if (!WidgetHelper.hasAnyWidget(context)) {
			ConfigHelper configHelper = ConfigHelper.getInstance(context);
			// uses at least 3 times
			int appRunCount = configHelper.getInt("run_count", 0);
			boolean shown = configHelper
					.getBoolean("show_home_widget_tips", false);
			if (appRunCount >= 3 && !shown) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Uses the same rule as the widget tip, keyed on the companion app not being installed and on
	 * show_panda_recommend_tips.
	 */
	public static boolean shouldShowPandaTips(Context context) {
		if (!WidgetHelper.isCompanionAppInstalled(context)) {
			ConfigHelper configHelper = ConfigHelper.getInstance(context);
			// uses at least 3 times
			int appRunCount = configHelper.getInt("run_count", 0);
			boolean shown = configHelper
					.getBoolean("show_panda_recommend_tips", false);
			if (appRunCount >= 3 && !shown) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Returns today's good-day map only when the app has run three times, ly_tips_again is unset
	 * or true, the com.Astro.UI package is absent and ly_tips_date is not today. An unparsable
	 * ly_tips_date does not block the check. An empty map or any exception yields null.
	 */
	public static LinkedHashMap<DateInfo, String> getLunarTips(Context context) {
		try {
			ConfigHelper configHelper = ConfigHelper.getInstance(context);
			int appRunCount = configHelper.getInt("run_count", 0); // uses at
																		// least 3
																		// times

			if (appRunCount >= 3 && configHelper.getBoolean("ly_tips_again", true)) {
				boolean hasAstro = CommonUtils.isPackageInstalled(context, "com.Astro.UI");
				if (!hasAstro) {
					DateInfo today = LunarCalendarUtil.today();
					String preDate = configHelper.getString("ly_tips_date");
					boolean dateCheck = true;
					if (!TextUtils.isEmpty(preDate)) {
						Date date = DateUtil.parseDate(preDate);
						if (date != null) {
							DateInfo curDate = CommonUtils.normalizeDate(today);
							// Both sides are compared as DateInfo, with today passed through
							// normalizeDate first.
							if (CommonUtils.isSameDay(new DateInfo(date), curDate)) {
								dateCheck = false;// if the same day as before,
													// then not show yet。。
							}
						}
					}
					if (dateCheck) {
						LinkedHashMap<DateInfo, String> tipsByDate = WeatherBackgroundManager.getInstance(context)
								.getAlmanacService().getGoodDays(today);
						if (tipsByDate != null && tipsByDate.size() > 0) {
							return tipsByDate;
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Qualifies only when nothing has been shared yet, the valid uid is zero or less, fortune data
	 * exists for uid 0, the app has run three times and share_fortune_tips_month differs from the
	 * current month string.
	 */
	public static boolean shouldShowShareFortuneTips(Context context) {
		ConfigHelper configHelper = ConfigHelper.getInstance(context);
		String lastShare = configHelper.getString("last_share_date", null);
		if (TextUtils.isEmpty(lastShare)) {// 		 当未分享过
			if (AccountManager.getInstance(context).getValidUid() <= 0L) {//         当客户端没有登录过
				if (WeatherBackgroundManager.getInstance(context).getFortuneService().getPeopleParam(context, 0L) != null) {//   只要有数据，就显示
					// uses at least 3 times
					int appRunCount = configHelper.getInt("run_count", 0);
					if (appRunCount >= 3) {
						String lastMonth = configHelper.getString("share_fortune_tips_month");
						String curMonth  = CommonUtils.hashString("yyyy-MM");
						if (TextUtils.isEmpty(lastMonth) || !curMonth.equals(lastMonth)) {
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	public static boolean isOtherTipsEnabled(Context context) { //写死
		return true;
	}
	
	/**
	 * Removes download-type ads (iAdType "1") whose sSoftId package is installed. After remove(i),
	 * i-- and len-- keep the index on the element that slid into that slot. For [A, B, C] with A
	 * removed, B moves to index 0 and is checked next.
	 */
	public static void removeInstalledApps(Context context, List<PopTipsAdInfo> list) {
		//首先检查一下已经被安装的应用（实时）
		int len = list.size();
		for (int i = 0; i < len; i++) {
			PopTipsAdInfo adInfo = list.get(i);
			if (CommonUtils.isPackageInstalled(context, adInfo.sSoftId)) {//(包名)验证是否已经下载了该应用。
				if (adInfo.iAdType.equals("1")) {
					list.remove(i--);
					len--;
				}
			}
		}
	}
	
	/**
	 * Returns null when nothing qualifies or on an exception. The LinkedHashMap keeps the order
	 * produced by loadPopTipsMap, and that order decides which tip is shown in full.
	 */
	public static ArrayList<PopTipsAdInfo> loadPopTips(Context context, PopTipsState state) {
		ArrayList<PopTipsAdInfo> list = null;

		try {
			boolean showAnyTips = false;
			CityAdStore cityDataService = WeatherBackgroundManager.getInstance(
					context).getCalendarSource();
			LinkedHashMap<Integer,PopTipsAdInfo> map = new LinkedHashMap<Integer,PopTipsAdInfo>();
			// Each known id stays only if its predicate holds. The predicate's result is stored on
			// state, and each kept id is passed to setPopTipsShown. Removing an id leaves the
			// remaining entries in their order.
			if (cityDataService.loadPopTipsMap(context, map) && map.size() > 0) {
				if (map.containsKey(3)) {
					state.homeWidgetTips = PopTipsHelper.shouldShowHomeWidgetTips(context);
					if (!state.homeWidgetTips) {
						map.remove(3);// 如果不显示时，就
																		// 移出去。。
					} else {
						cityDataService.setPopTipsShown(context, 3, showAnyTips);
					}
				}
			
				if (map.containsKey(4)) {
					state.receiverDisabledTips = PopTipsHelper.shouldShowPandaTips(context);
					if (!state.receiverDisabledTips) {
						map.remove(4);// 如果不显示时，就 移出去。。
					} else {
						cityDataService.setPopTipsShown(context, 4, showAnyTips);
					}
				}

				if (map.containsKey(1)) {//处理预测
					LinkedHashMap<DateInfo, String> tipsByDate = PopTipsHelper.getLunarTips(context);
					// state.tipsByDate is assigned even when null, which clears any earlier map on
					// a reused state.
					state.lunarTips = tipsByDate != null;
					state.tipsByDate = tipsByDate;
					if (!state.lunarTips) {
						map.remove(1);// 如果不显示时，就 移出去。。
					} else {
						cityDataService.setPopTipsShown(context, 1, showAnyTips);
					}
				}

				if (map.containsKey(5)) {//处理分享运势
					state.shareFortuneTips = PopTipsHelper
							.shouldShowShareFortuneTips(context);
					if (!state.shareFortuneTips) {
						map.remove(5);
					} else {
						cityDataService.setPopTipsShown(context, 5, showAnyTips);
					}
				}
				
				if (map.containsKey(2)) {//处理运势
					state.fortuneTips = PopTipsHelper
							.shouldShowFortuneTips(context);
					if (!state.fortuneTips) {
						map.remove(2);// 如果不显示时，就 移出去。。
					} else {
						cityDataService.setPopTipsShown(context, 2, showAnyTips);
					}
				}
			}
			// This check sits outside the block above, so it also runs when loadPopTipsMap fails.
			if (map.containsKey(6)) {
				// 仅当未显示过且没有其他提示时才显示
				state.otherTips = PopTipsHelper.isOtherTipsEnabled(context);

				// Id 6 stays only when it has not been shown before and is the only entry left,
				// since size <= 1 counts id 6 itself. Any other qualifying tip removes it.
				if (state.otherTips && !map.get(6).bShow && map.size() <= 1) {
					cityDataService.setPopTipsShown(context, 6, showAnyTips);
				} else {
					map.remove(6);
				}
			}
			
			// Copies the surviving values in map order.
			if (map.size() > 0) {
				list = new ArrayList<PopTipsAdInfo>();
				for (Map.Entry<?, ?> entry : map.entrySet()) {
					list.add((PopTipsAdInfo)entry.getValue());
				}
				map.clear();
			} else if (PopTipsHelper.isOtherTipsDue(context)) {
				list = new ArrayList<PopTipsAdInfo>();
				cityDataService.loadPopTips(context, 4, list, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Delegates to showTipsWindow and returns its result.
	 */
	public static boolean showPopTips(Activity act, PopTipsState state) {
		return showTipsWindow(act, state);
	}
}

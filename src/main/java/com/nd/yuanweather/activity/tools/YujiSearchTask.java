/*
 * Runs an almanac search off the UI thread and shows the results. computeResult asks the almanac
 * service to fill two parallel vectors of YjcInfo and DateInfo. It runs a text search when
 * showType is not 2, and a wedding date search for two names from the intent when it is 2. Each
 * pair becomes a YujiItem with its dates, a description line, and yi and ji texts in which the
 * search term is wrapped in a font tag. onResult then shows either the no-data view or a new
 * adapter, and it removes the overlay attached in onPreExecute.
 */
package com.nd.yuanweather.activity.tools;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.YjcInfo;
import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.adapter.YujiResultAdapter;
import com.nd.yuanweather.business.data.CityNameResolver;

import java.util.ArrayList;
import java.util.Vector;

class YujiSearchTask extends CancellableAsyncTask {
	final UIYujiSeachResAty activity;

	YujiSearchTask(UIYujiSeachResAty activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.attachOverlay(null);
	}

	@Override
	protected void onResult(int result) {
		// If the activity is finishing or the task was cancelled, the overlay is left attached.
		if (activity.isFinishing() || isCancelled()) {
			return;
		}
		activity.detachOverlay(null);
		// The result code is not checked here. Only the contents of results decide which view
		// shows, so after an exception any items added so far are still listed.
		if (activity.results == null || activity.results.isEmpty()) {
			activity.findViewById(R.id.rel_no_data).setVisibility(View.VISIBLE);
			activity.listView.setVisibility(View.GONE);
		} else {
			activity.adapter = new YujiResultAdapter(activity.listView.getContext(),
					activity.results);
			activity.adapter.setClickListeners(activity.huangliClickListener,
					activity.yiJiClickListener);
			activity.listView.setAdapter(activity.adapter);
		}
	}

	@Override
	protected int computeResult() {
		try {
			// A new list is created on each run, so results never keeps items from an earlier
			// search.
			activity.results = new ArrayList<YujiItem>();
			Vector<YjcInfo> yiJis = new Vector<YjcInfo>();
			Vector<DateInfo> vecDates = new Vector<DateInfo>();
			CityNameResolver cityNameResolver = activity.backgroundManager
					.getAlmanacService();

			if (activity.showType != 2) {
				cityNameResolver.collectDates(activity.date, activity.userInfo,
						activity.searchText, activity.bIsyi, yiJis, vecDates);
			} else {
				// searchText is overwritten, so the highlighting below uses this fixed term in the
				// wedding case.
				activity.searchText = "结婚典礼";
				Intent intent = activity.getIntent();
				String man = intent.getStringExtra("strMen");
				String woman = intent.getStringExtra("strWomen");
				cityNameResolver.collectWeddingDates(activity.date, activity.userInfo,
						man, woman, yiJis, vecDates);
			}

			LunarCalendarUtil lunarCalendarUtil = LunarCalendarUtil.getInstance();

			int size = yiJis.size();
			// Index i pairs each YjcInfo with the DateInfo at the same index, so vecDates must be
			// at least as long as yiJis.
			for (int i = 0; i < size; i++) {
				YujiItem item = new YujiItem();
				YjcInfo info = yiJis.get(i);
				DateInfo dateInfo = vecDates.get(i);
				LunarInfo lunarInfo = lunarCalendarUtil.getLunarInfo(dateInfo);
				// dateText is not padded, while dateFormatted is. For month 3 and day 5 they end
				// in .3.5 and -03-05.
				item.dateText = dateInfo.year + "."
						+ dateInfo.month + "."
						+ dateInfo.day;
				item.dateFormatted = String.format("%d-%02d-%02d", dateInfo.year,
						dateInfo.month, dateInfo.day);
				item.description = LunarCalendarUtil.getWeekDayShort(dateInfo)
						+ " " + info.getStrNoliInfo()
						+ info.getStrChineseEra().replace("  ", " ") + " "
						+ lunarInfo.getShenxiao();
				item.yi = info.getStrYi();
				item.ji = info.getStrJi();
				item.yiDisplay = item.yi;
				item.jiDisplay = item.ji;
				// highlight the searched term in the matching list
				if (activity.bIsyi) {
					if (!TextUtils.isEmpty(item.yi)) {
						// String.replace wraps every occurrence of the term, not only the first
						// one.
						item.yiDisplay = item.yi.replace(activity.searchText,
								"<font color=\"#da760f\">" + activity.searchText
										+ "</font>");
					}
				} else if (!TextUtils.isEmpty(item.ji)) {
					item.jiDisplay = item.ji.replace(activity.searchText, "<font color=\"#da760f\">"
							+ activity.searchText + "</font>");
				}
				item.chong = info.getStrChong();
				activity.results.add(item);
			}
		} catch (Exception ex) {
			// Any exception ends the loop and returns 1.
			ex.printStackTrace();
			return 1;
		}
		return 0;
	}
}

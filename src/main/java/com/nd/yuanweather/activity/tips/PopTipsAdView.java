/*
 * Builds the content for one page of pop tips. It filters the given ad list in place and makes one
 * panel controller for each built-in ad id from 1 to 6 whose display condition holds; ads with
 * other ids go to a PopTipsAdapter on the same ListView. setChecked pushes edit mode into every
 * panel and into the adapter. Two listeners keep expanded panels and selected list rows exclusive
 * of each other. The class extends View, but the visible layout is the inflated contentView
 * returned by getContentView.
 */
package com.nd.yuanweather.activity.tips;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.PopTipsAdInfo;
import com.ralrazo.CommData.fortune.PeopleParam;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.adapter.PopTipsAdapter;
import com.nd.yuanweather.adapter.PopTipsSelectionListener;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.view.IndexListener;
import com.nd.yuanweather.view.PanelController;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PopTipsAdView extends View {
	private View contentView = null;
	/**
	 * Every panel controller is created with this ListView, and the plain ads are shown through
	 * its adapter.
	 */
	ListView listView = null;

	private boolean checked = false;

	/**
	 * Panel controllers keyed by ad id, so each id holds at most one controller; a later ad with
	 * the same id replaces the earlier one.
	 */
	SparseArray<PanelController> adsByType = new SparseArray<PanelController>();

	private TextView emptyView;

	public PopTipsAdView(Context context, ArrayList<PopTipsAdInfo> list,
			boolean saveDated) {
		super(context);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent, so callers must add getContentView() to their own
		// hierarchy.
		contentView = mInflater.inflate(R.layout.res_uiindext_item, null);
		emptyView = (TextView) contentView.findViewById(R.id.pop_tips_empty);
		listView = (ListView) contentView.findViewById(R.id.lv_pop_tips);
		// For a null or empty list, loadAds never runs and no adapter is set; applyChecked copes
		// because it checks the adapter for null.
		if (list == null || list.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			return;
		}
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		loadAds(context, list, saveDated);
	}

	private void loadAds(Context context, ArrayList<PopTipsAdInfo> list,
			boolean saveDated) {
		int total = 0;
		if (list != null) {
			total = list.size();
		}

		ArrayList<PopTipsAdInfo> others = new ArrayList<PopTipsAdInfo>();

		// Removing the current element shifts later ones down, so i and total are both decremented
		// to re-read the same index. Example: in [A, B, C], removing A at i = 0 leaves i = 0 on B
		// with total 2.
		for (int i = 0; i < total; i++) {
			PopTipsAdInfo ad = list.get(i);
			// A type "1" ad whose app is already installed is dropped from the caller's list.
			if (CommonUtils.isPackageInstalled(context, ad.sSoftId)
					&& ad.iAdType.equals("1")) {
				list.remove(ad);
				i--;

				total--;
				continue;
			}
			int adId = ad.iAdId;
			if (adId == 1) {
				LinkedHashMap<DateInfo, String> map = null;
				GoodDayTip holder = null;
				// 没有安装com.Astro.UI
				if (isAstroAbsent(context)) {
					// 加载数据
					map = loadCalendarTips(context);
					if (map != null && !map.isEmpty()) {
						holder = new GoodDayTip(context, map, listView,
								saveDated);
						adsByType.put(adId, holder);
						holder.setListener(itemListener);
					}
				}

				// 没有数据，或者已安装com.Astro.UI，移除
				if (holder == null) {
					list.remove(ad);
					i--;
					total--;
				}
			} else if (adId == 2) {
				// Ids 2 to 5 each have one condition; an ad whose condition fails is removed from
				// the list, not only hidden.
				if (isNoBalance(context)) {
					TipsAdView2 view = new TipsAdView2(context, listView,
							saveDated);
					if (view != null) {
						adsByType.put(adId, view);
						view.setListener(itemListener);
					}
				} else {
					list.remove(ad);
					i--;
					total--;
				}
			} else if (adId == 3) {
				if (shouldShowWidgetAd(context)) {
					HomeWidgetTip view = new HomeWidgetTip(context, listView,
							saveDated);

					if (view != null) {
						adsByType.put(adId, view);
						view.setListener(itemListener);
					}
				} else {
					list.remove(ad);
					i--;
					total--;
				}
			} else if (adId == 4) {
				if (shouldShowShareAd(context)) {
					PandaRecommendTip view = new PandaRecommendTip(context,
							listView, saveDated);
					if (view != null) {
						adsByType.put(adId, view);
						view.setListener(itemListener);
					}
				} else {
					list.remove(ad);
					i--;
					total--;
				}
			} else if (adId == 5) {
				if (isShareEligible(context)) {
					FortuneShareTip view = new FortuneShareTip(context,
							listView, saveDated);

					if (view != null) {
						adsByType.put(adId, view);
						view.setListener(itemListener);
					}
				} else {
					list.remove(ad);
					i--;
					total--;
				}
			} else if (adId == 6) {
				// Id 6 has no condition and receives its own ad info.
				AdTip view = new AdTip(context, listView, ad, saveDated);
				if (view != null) {
					adsByType.put(adId, view);
					view.setListener(itemListener);
				}
			} else {
				// Any other id is kept in the list and shown through the adapter instead of as a
				// panel.
				others.add(ad);
			}
		}

		// The adapter is set even when others is empty, so applyChecked always finds one after a
		// load.
		PopTipsAdapter adapter = new PopTipsAdapter(context, others);
		listView.setAdapter(adapter);

		// The list still holds the panel ads, so the empty view appears only when every ad was
		// removed.
		if (list == null || list.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			return;
		}
	}

	public void setChecked(boolean enabled) {
		checked = enabled;
		applyChecked(checked);
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Each panel takes the new mode, and any panel that ends up expanded is reset. ListView wraps
	 * its adapter in a HeaderViewListAdapter when it has headers or footers, so the real
	 * PopTipsAdapter is unwrapped before its selection mode is set.
	 */
	private void applyChecked(boolean checked) {
		int total = adsByType.size();
		PanelController item;
		for (int i = 0; i < total; i++) {
			item = adsByType.valueAt(i);
			item.setExpanded(checked);
			if (item.isExpanded()) {
				item.reset();
			}
		}

		ListAdapter adapter = listView.getAdapter();

		PopTipsAdapter tipsAdapter = null;
		if (adapter instanceof HeaderViewListAdapter) {
			HeaderViewListAdapter itemAdapter = (HeaderViewListAdapter) adapter;
			tipsAdapter = (PopTipsAdapter) itemAdapter.getWrappedAdapter();
		} else {
			tipsAdapter = (PopTipsAdapter) adapter;
		}

		if (tipsAdapter != null) {
			tipsAdapter.setSelectionMode(checked);
			tipsAdapter.setSelectionListener(adapterListener);
		}
	}

	/**
	 * Selecting a list row resets every panel, so no panel stays open while rows are being picked.
	 */
	private PopTipsSelectionListener adapterListener = new PopTipsSelectionListener() {
		@Override
		public void onSelectionChanged(boolean isSelected) {
			if (isSelected) {
				// 列表项被选中时，把所有广告项目恢复为初始状态
				int total = adsByType.size();
				for (int i = 0; i < total; i++) {
					adsByType.valueAt(i).reset();
				}
			}
		}
	};

	/**
	 * Opening one panel resets all the others, matched by getIndex, and clears any row selection;
	 * closing a panel changes nothing else.
	 */
	private IndexListener itemListener = new IndexListener() {
		@Override
		public void scrollTo(int index, boolean isOn) {
			if (isOn) {
				// 如果有选中其他广告项目，把此项目之外的其他项目恢复为不选中状态
				int total = adsByType.size();
				for (int i = 0; i < total; i++) {
					PanelController item = adsByType.valueAt(i);
					if (item.getIndex() != index) {
						item.reset();
					}
				}

				// 点开此项目时清除列表中所有项目的选中状态
				ListAdapter adapter = listView.getAdapter();
				PopTipsAdapter tipsAdapter = null;
				if (adapter instanceof HeaderViewListAdapter) {
					HeaderViewListAdapter itemAdapter = (HeaderViewListAdapter) adapter;
					tipsAdapter = (PopTipsAdapter) itemAdapter.getWrappedAdapter();
				} else {
					tipsAdapter = (PopTipsAdapter) adapter;
				}
				if (tipsAdapter != null) {
					tipsAdapter.clearSelection();
				}
			}
		}
	};

	// 检查是否没有安装com.Astro.UI
	private boolean isAstroAbsent(Context context) {
		return !CommonUtils.isPackageInstalled(context,
				"com.Astro.UI");
	}

	// 判断当前没有有效账号
	private boolean isNoBalance(Context context) {
		AccountManager manager = AccountManager.getInstance(context);
		long uid = manager.getValidUid();
		// getValidUid returning 0 means no valid account, which is the condition for showing ad id
		// 2.
		return uid == 0;
	}

	// 检查是否满足添加桌面微件的添加条件
	private boolean shouldShowWidgetAd(Context context) {
		// 如果没有任何微件则显示广告项目
		return !WidgetHelper.hasAnyWidget(context);
	}

	// 未安装配套应用时显示
	private boolean shouldShowShareAd(Context context) {
		return !WidgetHelper.isCompanionAppInstalled(context);
	}

	// 检查是否未分享且未登录
	private boolean isShareEligible(Context context) {
		// Three checks run in order and any failure returns false: a stored "last_share_date"
		// exists, a user is logged in with uid above 0, or profile 0 has no name.
		boolean isLastShared = !TextUtils.isEmpty(ConfigHelper.getInstance(
				context).getString("last_share_date", null));
		// 已经分享过 return false;
		if (isLastShared) {
			return false;
		}

		AccountManager manager = AccountManager.getInstance(context);
		long uid = manager.getValidUid();
		boolean isLogin = uid > 0;
		// 已登录 return false;
		if (isLogin) {
			return false;
		}

		WeatherBackgroundManager mgr = WeatherBackgroundManager
				.getInstance(context);
		PeopleParam people = mgr.getFortuneService().getPeopleParam(context, 0L);
		// 用户信息为空或者没有姓名
		if (people == null || people.pepInfo == null
				|| TextUtils.isEmpty(people.pepInfo.sPersonName)) {
			return false;
		}

		return true;
	}

	// 载入日历数据
	private LinkedHashMap<DateInfo, String> loadCalendarTips(Context context) {
		// Returns null both when there is no good-day data and when loading throws, so the caller
		// treats both cases as no data.
		try {
			// 取今天的日期
			DateInfo curDate = CommonUtils.normalizeDate(LunarCalendarUtil
					.today());
			WeatherBackgroundManager mgr = WeatherBackgroundManager
					.getInstance(context);
			LinkedHashMap<DateInfo, String> info = mgr.getAlmanacService()
					.getGoodDays(curDate);
			if (info != null && info.size() > 0) {
				return info;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public View getContentView() {
		return contentView;
	}

}

/*
 * Lets the user choose what a widget hot area launches, from a fixed list of presets built from
 * this app's own components and, on request, a list of launcher apps installed on the device. The
 * caller passes the preference key plus the currently configured package and app name. Tapping a
 * row in either list highlights it across both lists and stores that item's JSON under the key
 * through ConfigHelper. The installed list is filled from the static appList cache, built by
 * loadLauncherApps, or a HotAreaAppLoadTask is started when the cache is null. The cache outlives
 * this screen until clearAppList drops it.
 */
package com.nd.yuanweather.activity.setting;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.CommData.HotAreaAppInfo;
import com.nd.calendar.common.ConfigHelper;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingActivity;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用于热区配置的些列页面
 */
public class UIHotAreaAppListAty extends BaseSettingActivity implements
		View.OnClickListener {
	/**
	 * 可供用户选择的预设列表
	 */
	private List<HotAreaAppInfo> presetApps, installedApps;

	/**
	 * 缓存的已经安装的第三方应用
	 */
	public static List<HotAreaAppInfo> appList;

	/**
	 * The preference key the chosen item is saved under. It comes from the "hot_area_config_tag"
	 * extra.
	 */
	private String configTag = null;
	/**
	 * The current configuration, compared against the presets by hasConfigApp.
	 */
	String configAppName = null, configPackageName = null;
	/**
	 * Labels from R.array.app_labels, indexed by position. The presets use indices 0 to 6, so the
	 * array needs at least seven entries.
	 */
	private String[] labels;
	/**
	 * 用于启动的LoadingActivity的类名
	 */
	private static final String loadingActivityName = LoadingActivity.class
			.getName();
	private ListView presetList, installedList;
	private HotAreaAppAdapter presetAdapter, installedAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_hotarea_app_list);
		labels = getResources().getStringArray(R.array.app_labels);
		// With no extras, the key and both current-config names stay null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			configTag = bundle.getString("hot_area_config_tag");
			configPackageName = bundle
					.getString("hot_area_package_name");
			configAppName = bundle
					.getString("hot_area_config_app_name");
		}
		findViewById(R.id.hot_area_preset_btn).setOnClickListener(this);
		findViewById(R.id.hot_area_installed_btn).setOnClickListener(this);
		setupLists();
	}

	/**
	 * Uses plain startActivity with no result, because the selection is saved directly to
	 * preferences.
	 */
	public static void start(Context context, String configTag,
			String packageName, String configAppName) {
		Intent hotAreaAppListIntent = new Intent(context,
				UIHotAreaAppListAty.class);
		hotAreaAppListIntent.putExtra("hot_area_config_tag", configTag);
		hotAreaAppListIntent.putExtra("hot_area_package_name",
				packageName);
		hotAreaAppListIntent.putExtra("hot_area_config_app_name",
				configAppName);
		context.startActivity(hotAreaAppListIntent);
	}

	/**
	 * 初始化两个列表及它们的内容
	 */
	private void setupLists() {
		presetApps = new ArrayList<HotAreaAppInfo>();
		String packageName = getPackageName();
		// The "none" preset has an empty class name. The two broadcastreceiver presets target
		// WidgetHelper.startupReceiverName with selfTab 9 and 10, and the rest target
		// LoadingActivity with selfTab 2, 4, 3 and -1.
		presetApps.add(createAppInfo(packageName, "", 0, labels[6], "")
				.setType("none"));
		presetApps
				.add(createAppInfo(packageName, WidgetHelper.startupReceiverName,
						9, labels[2], "").setType("broadcastreceiver"));
		presetApps
				.add(createAppInfo(packageName, WidgetHelper.startupReceiverName,
						10, labels[4], "").setType("broadcastreceiver"));
		presetApps.add(createAppInfo(packageName, loadingActivityName, 2,
				labels[0], ""));
		presetApps.add(createAppInfo(packageName, loadingActivityName, 4,
				labels[3], ""));
		presetApps.add(createAppInfo(packageName, loadingActivityName, 3,
				labels[1], ""));
		presetApps.add(createAppInfo(packageName, loadingActivityName, -1,
				labels[5], ""));
		presetList = (ListView) findViewById(R.id.hot_area_preset_apps_list);
		presetAdapter = new HotAreaAppAdapter(this, this, 0, presetApps);
		bindList(presetList, presetAdapter, presetApps);

		installedApps = new ArrayList<HotAreaAppInfo>();
		installedList = (ListView) findViewById(R.id.hot_area_installed_apps_list);
		// When the current configuration matches no preset, the stored JSON for configTag is
		// parsed and shown as the single installed-list row. The user then sees the current choice
		// before any apps are loaded.
		if (!hasConfigApp()) {
			ConfigHelper configHelper = ConfigHelper
					.getInstance(this);
			installedApps.add(new HotAreaAppInfo(configHelper.getString(
					configTag, null)));
		}
		installedAdapter = new HotAreaAppAdapter(this, this, 0, installedApps);
		bindList(installedList, installedAdapter, installedApps);
	}

	/**
	 * Hides the tips text and replaces the installed rows with the cached apps. This drops the
	 * current-config row that setupLists may have added. Exceptions are printed and swallowed.
	 */
	final void refreshInstalledApps() {
		findViewById(R.id.hot_area_tips_text).setVisibility(View.GONE);
		try {
			installedApps.clear();
			for (HotAreaAppInfo item : appList) {
				installedApps.add(item);
			}
			installedAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindList(ListView list, HotAreaAppAdapter adapter,
			final List<HotAreaAppInfo> apps) {
		// The click listener captures the list passed in, so each position indexes into that
		// list's own data.
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				highlightItem(parent, position);
				HotAreaAppInfo item = apps.get(position);
				saveConfig(item);
			}
		});
	}

	/**
	 * 高亮选中的应用项
	 */
	final void highlightItem(AdapterView<?> parent, int position) {
		clearHighlight(presetList);
		clearHighlight(installedList);
		// getChildAt takes an index among visible children only. For example, position 12 with
		// first visible 9 gives child 3.
		View viewItem = parent.getChildAt(position - parent.getFirstVisiblePosition());
		HotAreaAppViewHolder vh = (HotAreaAppViewHolder) viewItem.getTag();
		// The highlighted flag on the view holder is how clearHighlight finds the marked row
		// later.
		vh.highlighted = 1;
		TextView nameView = (TextView) viewItem.findViewById(R.id.hotArea);
		ImageView imgView = (ImageView) viewItem.findViewById(R.id.hotAreaIco);
		nameView.setTextColor(0xFF4DA300);
		imgView.setBackgroundResource(R.drawable.app_checked);
	}

	/**
	 * 取消高亮选中的应用项
	 */
	private void clearHighlight(ListView listView) {
		// Only currently visible children are checked and reset to the unchecked color and icon.
		if (listView == null)
			return;
		int co = listView.getChildCount();
		for (int i = 0; i < co; i++) {
			View viewItem = listView.getChildAt(i);
			HotAreaAppViewHolder vh = (HotAreaAppViewHolder) viewItem.getTag();
			if (vh.highlighted == 1) {
				vh.highlighted = 0;
				TextView nameView = (TextView) viewItem
						.findViewById(R.id.hotArea);
				ImageView imgView = (ImageView) viewItem
						.findViewById(R.id.hotAreaIco);
				nameView.setTextColor(0xFF333333);
				imgView.setBackgroundResource(R.drawable.app_unchecked);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hot_area_preset_btn:
		case R.id.hot_area_installed_btn:
			// Both buttons are hidden after the first tap, so loading starts at most once from
			// them on this screen.
			findViewById(R.id.hot_area_preset_btn).setVisibility(View.GONE);
			findViewById(R.id.hot_area_installed_btn).setVisibility(View.GONE);
			if (appList == null) {
				HotAreaAppLoadTask loadTask = new HotAreaAppLoadTask(this);
				loadTask.execute();
			} else {
				refreshInstalledApps();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 是否已存在当前应用的配置项
	 */
	private boolean hasConfigApp() {
		// Only the presets are checked, and a match needs both the package name and the app name
		// to be equal.
		for (HotAreaAppInfo appInfo : presetApps) {
			if (configPackageName.equals(appInfo.getPackageName())
					&& configAppName.equals(appInfo.getAppName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 创建应用配置对象
	 * 
	 * @param packageName
	 *            包名
	 * @param className
	 *            类名
	 * @param selfTab
	 *            selfTab的值
	 * @param appName
	 *            应用名
	 * @param intent_uri
	 *            启动用的Intent URI
	 */
	private HotAreaAppInfo createAppInfo(String packageName, String className,
			int selfTab, String appName, String intent_uri) {
		HotAreaAppInfo item = new HotAreaAppInfo();
		item.setPackageName(packageName);
		item.setClassName(className);
		item.setSelfTab(selfTab);
		item.setAppName(appName);
		item.setIntentUri(intent_uri);
		return item;
	}

	/**
	 * 读取手机中已安装的应用列表
	 */
	final void loadLauncherApps() {
		// Queries all MAIN/LAUNCHER activities and sorts them by display label. Each becomes an
		// item with package, label and an intent URI naming its explicit component. A new list is
		// assigned to appList before the loop, and any exception is ignored.
		try {
			PackageManager packageManager = getPackageManager();
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> list = packageManager.queryIntentActivities(
					mainIntent, 0);
			Collections.sort(list,
					new ResolveInfo.DisplayNameComparator(packageManager));
			appList = new ArrayList<HotAreaAppInfo>();
			for (ResolveInfo resolveInfo : list) {
				if (resolveInfo != null) {
					String className = resolveInfo.activityInfo.name;
					String packageNmae = resolveInfo.activityInfo.packageName;
					// The cast assumes the label is a String.
					String appName = (String) resolveInfo.loadLabel(packageManager);
					Intent intent = new Intent();
					ComponentName componentName = new ComponentName(
							packageNmae, className);
					intent.setComponent(componentName);
					HotAreaAppInfo item = new HotAreaAppInfo();
					item.setPackageName(packageNmae);
					item.setAppName(appName);
					item.setIntentUri(intent.toURI());
					appList.add(item);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 持久化选中的配置项到设置项中
	 */
	private void saveConfig(HotAreaAppInfo item) {
		// A null item is ignored. Otherwise the JSON is written under configTag and committed at
		// once.
		if (item != null) {
			ConfigHelper configHelper = ConfigHelper
					.getInstance(this);
			configHelper.putString(configTag, item.toJsonString());
			configHelper.commit();
		}
	}

	/**
	 * Nulling the cache makes the next tap on a list button start a new load task.
	 */
	public static void clearAppList() {
		if (appList != null) {
			appList.clear();
			appList = null;
		}
	}
}

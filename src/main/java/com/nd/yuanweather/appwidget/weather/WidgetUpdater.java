/*
 * Renders and pushes the weather widget for one of four size slots (0 to 3). init must run first
 * to supply the context, renderer and the handler that receives skin-load results. updateWidget
 * first pushes the clickable layout from buildRemoteViews, then loads or reuses the skin for the
 * slot through getSkin. It then loads city weather, renders to a file and shows that image through
 * showSkin, or shows a tip text when no skin is available. The per-slot skinPending flags, shared
 * under a lock, make a skin change that arrives during a render drop that stale image and trigger
 * a reload on the next update.
 */
package com.nd.yuanweather.appwidget.weather;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.CityWeatherJson;
import com.ralrazo.CommData.RealTimeWeatherInfo;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.appwidget.helper.WidgetActions;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;
import com.nd.yuanweather.appwidget.weather.skin.SkinLoader;
import com.nd.yuanweather.appwidget.weather.skin.WidgetRenderer;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.almanac.WeatherIcons;
import com.nd.yuanweather.service.TimeService;
import com.nd.yuanweather.service.WidgetService;

public class WidgetUpdater {
	/**
	 * Static, so loaded skins persist across updater instances; one slot per size index.
	 */
	private static SkinLoader[] skinCache = new SkinLoader[4];
	private WidgetRenderer renderer;
	private CityWeatherInfo weatherInfo;
	private Context context;
	private boolean nightMode;
	private RemoteViews remoteViews;
	private Handler handler;
	private WeatherIcons weatherStore;
	/**
	 * One flag per size slot, guarded by synchronizing on the array; true means the skin must be
	 * reloaded. All start true so the first update loads every skin.
	 */
	private Boolean[] skinPending; // 皮肤是否要改变了
	private boolean nowWeatherMissing;
	/**
	 * Kept as an empty placeholder while no city weather can be loaded, and reused across failed
	 * updates; dropped once a load succeeds.
	 */
	private CityWeatherJson cityJson;
	/**
	 * Indices 0 to 2 serve the 4x1 layout's hot areas and 3 to 7 the 4x2 layout's, in the order
	 * buildRemoteViews assigns them.
	 */
	final static Intent[] clickIntents = new Intent[] {
			WidgetService.buildHotAreaIntent(R.id.widget_4_1_hot_area_left), // 0
			WidgetService.buildHotAreaIntent(R.id.widget_4_1_hot_area_mid),
			WidgetService.buildHotAreaIntent(R.id.widget_4_1_hot_area_right), // 2
			WidgetService.buildHotAreaIntent(R.id.widget_4_2_hot_area_left),
			WidgetService.buildHotAreaIntent(R.id.widget_4_2_hot_area_center), // 4
			WidgetService.buildHotAreaIntent(R.id.widget_4_2_hot_area_right_top),
			WidgetService.buildHotAreaIntent(R.id.widget_4_2_hot_area_right_mid), // 6
			WidgetService.buildHotAreaIntent(R.id.widget_4_2_hot_area_right_bottom) // 7
	};

	public WidgetUpdater() {
		weatherInfo = null;
		nightMode = false;
		nowWeatherMissing = false;
		cityJson = null;
		skinPending = new Boolean[] { true, true, true, true };
	}

	public void init(Context ctx, Handler handler) {
		this.context = CommonUtils.getAppContext(ctx);
		this.handler = handler;
		renderer = new WidgetRenderer(ctx);
		weatherStore = WeatherBackgroundManager.getInstance(ctx)
				.getCityWeatherSource();
	}

	/**
	 * Called when the skin changes; the next getSkin call per slot reloads, and a render already
	 * running will not show its image.
	 */
	public void invalidateSkins() {
		synchronized (skinPending) {
			skinPending[0] = true;
			skinPending[1] = true;
			skinPending[2] = true;
			skinPending[3] = true;
		}
	}

	/**
	 * Exceptions and UnsatisfiedLinkError are caught and printed, so a failed update leaves the
	 * widget showing whatever was last pushed.
	 */
	public void updateWidget(int sizeIndex, ComponentName cn) {
		try {
			// 如果没有本地天气数据
			if (weatherStore.getWeatherCount(context) == 0
					&& HttpUtil.isNetworkAvailable(context)) {
				TimeService.requestRefresh(context);
			}

			// prepare & render weather
			weatherInfo = new CityWeatherInfo(1);
			renderer.setStyleIndex(sizeIndex);
			renderer.setCityWeather(weatherInfo);

			SkinLoader skin = getSkin(sizeIndex);
			renderer.setSkinConfig(skin);
			// Pushes the layout and click targets before rendering, so the widget responds to taps
			// even if rendering fails.
			buildRemoteViews(sizeIndex, cn);

			boolean pandaSkin = false;
			if (skin == null || skin.applied) {
				renderer.setUseDefaultIcon(nightMode);

				RealTimeWeatherInfo realTimeWeather = weatherInfo
						.getRealTimeWeather();
				if (realTimeWeather != null) {
					nowWeatherMissing = TextUtils.isEmpty(realTimeWeather
							.getNowWeather());
				}

				int oldId = WidgetHelper.getWidgetCityId(context);
				// oldId is the stored city; if the loaded data reports a different id, that id is
				// saved for the next update.
				if (!weatherStore.loadCityWeather(context, oldId, weatherInfo)) {
					if (cityJson == null)
						cityJson = new CityWeatherJson();
					weatherInfo.setCityJson(cityJson);
				} else {
					cityJson = null;
					int newId = weatherInfo.getId();
					if (newId != oldId) {
						WidgetHelper.setWidgetCityId(context, newId);
					}
				}

				// render
				String skinKey = getSkinKey(sizeIndex);
				// The file name is derived from the skin key; the full path is resolved only when
				// a name comes back.
				String filename = renderer.renderToFile(skinKey);
				String filepath = null;
				if (!TextUtils.isEmpty(filename)) {
					filepath = context.getFileStreamPath(filename).getPath();
				}

				// load skin & display
				boolean bChanged = false;
				synchronized (skinPending) {
					bChanged = skinPending[sizeIndex];
				}

				// A set flag means invalidateSkins ran during this render, so the image from the
				// old skin is not shown.
				if (!bChanged) {
					pandaSkin = skin == null ? false : !skin.applied;
					showSkin(filepath, sizeIndex, pandaSkin, cn);
				}

				// Runs even when display was skipped, so files cached under this key other than
				// the new one are deleted.
				saveSkinPath(filename, sizeIndex);
				Log.d("widget", "--- updated ---");
			} else {
				// The skin failed to load, so the update shows the panda-skin tip text instead of
				// an image.
				showSkin(null, sizeIndex, true, cn);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当渲染成功以后，需要将现在的皮肤路径记录下。
	 */
	public void saveSkinPath(String filepath, int sizeIndex) {
		if (!TextUtils.isEmpty(filepath)) {
			String skinKey = getSkinKey(sizeIndex);
			WidgetActions.deleteOldCacheFiles(context, skinKey, filepath);
		}
	}

	/**
	 * 显示皮肤图片，没有图片时显示提示文字
	 */
	public boolean showSkin(String filepath, int sizeIndex,
			Boolean isPandaSkin, ComponentName cn) {
		// With no image, panda skins get a size-specific tip and other skins a generic
		// load-failure message. For slot 3 the tip also suggests the widget named by
		// widgetSizes[1], since (3 - 1) / 2 = 1; slot 2 suggests widgetSizes[0].
		if (TextUtils.isEmpty(filepath)) {
			if (isPandaSkin) {
				String size = WidgetHelper.widgetSizes[sizeIndex];
				String tip = sizeIndex > 1 ? "或使用"
						+ WidgetHelper.widgetSizes[(sizeIndex - 1) / 2] + "插件"
						: "";
				String msgText = "当前皮肤不支持" + size + "\n请下载支持" + size + "的皮肤" + tip;
				remoteViews.setTextViewText(R.id.widget_message, msgText);
			} else {
				remoteViews.setTextViewText(R.id.widget_message, "皮肤载入失败");
			}

			// Slots 0 and 2 share the one-row placeholder background, and slots 1 and 3 share the
			// two-row one.
			if (sizeIndex == 0 || sizeIndex == 2) {
				remoteViews.setImageViewResource(R.id.widget_image, R.drawable.loading_bg4x1);
			} else {
				remoteViews.setImageViewResource(R.id.widget_image, R.drawable.loading_bg4x2);
			}
		} else {
			Uri uri = Uri.parse(filepath);
			remoteViews.setImageViewUri(R.id.widget_image, uri);
			// Clears any tip text left by an earlier failed update.
			remoteViews.setTextViewText(R.id.widget_message, "");
		}

		AppWidgetManager.getInstance(context).updateAppWidget(cn, remoteViews);
		return true;
	}

	/**
	 * Creates a new RemoteViews each call, so the views never keep state from an earlier update.
	 * Slots 0 and 2 use the 4x1 layout and slots 1 and 3 the 4x2 layout.
	 */
	public void buildRemoteViews(int sizeIndex, ComponentName cn) {
		String packageName = context.getPackageName();
		try {
			if (sizeIndex == 0 || sizeIndex == 2) {
				remoteViews = new RemoteViews(packageName, R.layout.widget_4x1);
				WidgetActions.setServiceClick(context, remoteViews,
						R.id.widget_4_1_hot_area_left, clickIntents[0]);
				WidgetActions.setServiceClick(context, remoteViews,
						R.id.widget_4_1_hot_area_mid, clickIntents[1]);
				WidgetActions.setServiceClick(context, remoteViews,
						R.id.widget_4_1_hot_area_right, clickIntents[2]);
			} else {
				remoteViews = new RemoteViews(packageName, R.layout.widget_4x2);
				WidgetActions.setServiceClick(context, remoteViews,
						R.id.widget_4_2_hot_area_left, clickIntents[3]);
				WidgetActions.setServiceClick(context, remoteViews,
						R.id.widget_4_2_hot_area_center, clickIntents[4]);
				WidgetActions.setServiceClick(context, remoteViews,
						R.id.widget_4_2_hot_area_right_top, clickIntents[5]);
				WidgetActions.setServiceClick(context, remoteViews,
						R.id.widget_4_2_hot_area_right_mid, clickIntents[6]);
				WidgetActions.setServiceClick(context, remoteViews,
						R.id.widget_4_2_hot_area_right_bottom, clickIntents[7]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even if binding a click throws, pushing whatever was set up before the failure.
		AppWidgetManager.getInstance(context).updateAppWidget(cn, remoteViews);
	}

	/**
	 * Creates the slot's loader on first use. It reads and clears the pending flag in one locked
	 * step, so each invalidation causes exactly one reload. On reload it clears the renderer
	 * cache, since cached output came from the old skin, and sends message 5 with the loader's
	 * result code to the handler from init.
	 */
	public SkinLoader getSkin(int sizeIndex) {
		if (skinCache[sizeIndex] == null) {
			skinCache[sizeIndex] = new SkinLoader();
		}

		// 使用缓存的皮肤
		boolean bChanged = true;
		synchronized (skinPending) {
			bChanged = skinPending[sizeIndex];
			skinPending[sizeIndex] = false;
		}

		if (bChanged) {
			renderer.clearCache();
			Log.d("widget", "bChanged");
			int stringCode = skinCache[sizeIndex].loadSkin(context,
					WidgetHelper.getSkinDir(context),
					WidgetHelper.widgetSizes[sizeIndex], "skin1/");
			Message msg = handler.obtainMessage(5, stringCode, 0);
			handler.sendMessage(msg);
		}

		return skinCache[sizeIndex];
	}

	/**
	 * Key used both to name the rendered file and to find old cache files to delete.
	 */
	public String getSkinKey(int sizeIndex) {
		return "widget_" + WidgetHelper.widgetSizes[sizeIndex];
	}
}

/*
 * Shows a splash screen with a logo and an optional loading ad while city weather is refreshed,
 * then opens MainActivity. onCreate binds the shared singletons and views, then sizes the logo and
 * ad bitmaps to the screen. onPostCreate compares the stored version code with the installed one.
 * On a new install or an upgrade it resets preferences and refreshes weather, then shows
 * HelpInfoActivity, whose result leads to startMain. Otherwise it counts the run and calls
 * startMain once the refresh is done and the minimum display time has passed. Tapping the ad can
 * launch or download an app, or open a deep link or a web page; the last two set adOpened, so the
 * timed start is skipped.
 */
package com.nd.yuanweather.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralrazo.CommData.ImageAd;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.AppUtils;
import com.nd.calendar.util.BitmapUtils;
import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.setting.HelpInfoActivity;
import com.nd.yuanweather.activity.tools.UIElecSupplierWebviewAty;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.event.LoadingAdHelper;
import com.nd.yuanweather.scenelib.activity.SceneFragment;
import com.nd.yuanweather.scenelib.model.ScenePost;

/**
 * Acts as the click listener of adImageView, set in bindViews.
 */
public class LoadingActivity extends Activity implements View.OnClickListener {
	static final String TAG = LoadingActivity.class.getSimpleName();

	/**
	 * <code>adDisplayTime</code> 广告展现时间
	 */
	protected int adDisplayTime = 1700;

	/**
	 * <code>minDisplayTime</code>
	 * 最小展现时间,有需要展现的广告时调为 adDisplayTime
	 */
	int minDisplayTime = 400;
	/**
	 * 加载后html页面返回代码
	 */
	private final int requestCode = 10;
	/**
	 * <code>logoView</code> 加载logo图片
	 */
	private ImageView logoView;
	/**
	 * Recycled in onDestroy; stays null when the logo is hidden or cannot be decoded.
	 */
	private Bitmap logoBitmap = null;
	/**
	 * <code>adImageView</code> 加载广告图片
	 */
	private ImageView adImageView;
	/**
	 * Stays null when there is no ad file or decoding fails.
	 */
	private Bitmap adBitmap = null;
	/**
	 * Set by checkVersionUpgrade, which must run before resetPreferences and checkSoftAd read it.
	 */
	private int currentVersion;
	/**
	 * 专门处理事件的定制报表统计类
	 */
	private EventLogger statsManager;

	private ConfigHelper prefs;
	WeatherBackgroundManager appDataManager;
	View decorView;

	private ImageAd adInfo;
	/**
	 * Once true, the refresh callback in startDelayedMain returns without opening MainActivity, so
	 * the ad page is not replaced.
	 */
	private boolean adOpened = false;

	/**
	 * Any non-empty action other than ACTION_MAIN is parsed as a tab index: action "3" gives
	 * menu_tab 3 and start way "Widget". A non-numeric action leaves -1 and reports "Launcher".
	 */
	final void startMain() {
		Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
		String action = getIntent().getAction();
		int tabType = -1;
		String type = "Launcher";

		if (!TextUtils.isEmpty(action)) {
			if (!action.equals(Intent.ACTION_MAIN)) {
				// 启动主菜单，来自widget
				try {
					tabType = Integer.parseInt(action);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (tabType != -1) {
			type = "Widget";
			intent.putExtra("menu_tab", tabType);
		}

		// Extras are copied after menu_tab is set, so a menu_tab extra in the launching intent
		// overwrites the parsed value.
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			intent.putExtras(bd);
		}

		startActivity(intent);
		this.statsManager.reportStartWay(type);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loadingaty);
		// setupAdImages uses appDataManager and the views, so bindViews must run first.
		bindViews();
		setupAdImages();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		initLaunch();
	}

	/**
	 * checkSoftAd runs after checkVersionUpgrade because it compares against currentVersion.
	 */
	protected void initLaunch() {
		if (checkVersionUpgrade()) {
			decorView.setOnClickListener(null);
			resetPreferences();
			runHelpTask();
		} else {
			int count = prefs.getInt("run_count", 0);
			prefs.putInt("run_count", count + 1);
			prefs.commit();
			startDelayedMain();
		}
		checkSoftAd();
		statsManager.logEvent("ldg");
	}

	/**
	 * Uses requestCode, so returning from the help screen reaches onActivityResult and then
	 * startMain.
	 */
	private void runHelpTask() {
		new CancellableAsyncTask() {
			@Override
			protected void onResult(int status) {
				Intent i = new Intent(LoadingActivity.this, HelpInfoActivity.class);
				startActivityForResult(i, requestCode);
			}

			@Override
			protected int computeResult() {
				appDataManager.refreshCityWeather(LoadingActivity.this, false);
				return 0;
			}
		}.execute();
	}

	private void bindViews() {
		prefs = ConfigHelper.getInstance(getApplicationContext());
		appDataManager = WeatherBackgroundManager.getInstance(getApplicationContext());
		statsManager = EventLogger.getInstance(getApplicationContext(), AppConfig.getChannel());
		decorView = getWindow().getDecorView();
		logoView = (ImageView) decorView.findViewById(R.id.loading_logo);
		adImageView = (ImageView) decorView.findViewById(R.id.launch_ad_image);
		adImageView.setOnClickListener(LoadingActivity.this);
	}

	private void setupAdImages() {
		adInfo = LoadingAdHelper.getLoadingAd(LoadingActivity.this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		// The status bar height is subtracted, so logo and ad together fill only the visible area.
		int height = dm.heightPixels - appDataManager.getStatusBarHeight();

		int logoHeight = 0;
		// iBtmhigh is a percentage of height. With 0 the logo is hidden. A positive value with a
		// logo file gives a height of 1800 * 10 / 100 = 180 px for height 1800 and iBtmhigh 10.
		// Any other case uses the default image at 17%, which is 306 px for the same height.
		if (adInfo != null && adInfo.iBtmhigh == 0) {
			// 不显示底部logo
			logoView.setVisibility(View.GONE);
		} else if (adInfo != null && adInfo.iBtmhigh > 0 && adInfo.logoFile != null) {
			logoHeight = (height * adInfo.iBtmhigh) / 100;
			logoBitmap = BitmapUtils.decodeSampledFile(adInfo.logoFile, width, logoHeight);
		} else {
			logoHeight = 17 * height / 100;
			logoBitmap = BitmapUtils.decodeResource(LoadingActivity.this, R.drawable.default_loading_logo, width, logoHeight);
		}
		// logoHeight is still subtracted from the ad height even if the logo bitmap failed to
		// decode.
		if (logoHeight > 0 && logoBitmap != null) {
			ViewGroup.LayoutParams lp = logoView.getLayoutParams();
			lp.height = logoHeight;
			logoView.setLayoutParams(lp);
			logoView.setImageBitmap(logoBitmap);
		}
		if (adInfo != null && adInfo.imgFile != null) {
			adBitmap = BitmapUtils.decodeSampledFile(adInfo.imgFile, width, height - logoHeight);
			if (adBitmap != null) {
				// With sType "1", the minimum splash time rises from 400 to 1700 ms.
				if (adInfo.sType.equals("1")) {
					this.minDisplayTime = this.adDisplayTime;
				}
				adImageView.setImageBitmap(adBitmap);
			} else {
				// adInfo stays set, so taps on the empty image still act on it.
				adInfo.imgFile.delete();
			}
		}
	}

	/**
	 * The remaining wait is minDisplayTime minus the elapsed time. If the refresh took 150 ms of a
	 * 400 ms minimum, main opens 250 ms later. If it took 500 ms, main opens at once.
	 */
	private void startDelayedMain() {
		final long startTime = System.currentTimeMillis();
		new CancellableAsyncTask() {
			@Override
			protected void onResult(int status) {
				if (adOpened) {
					return;
				}
				long delay = minDisplayTime - (System.currentTimeMillis() - startTime);
				if (delay <= 0) {
					startMain();
				} else {
					decorView.postDelayed(startMainRunnable, delay);
				}
			}

			@Override
			protected int computeResult() {
				appDataManager.refreshCityWeather(LoadingActivity.this, false);
				return 0;
			}
		}.execute();
	}

	/**
	 * Kept as a field so onClick can cancel the same posted instance.
	 */
	Runnable startMainRunnable = new Runnable() {
		@Override
		public void run() {
			startMain();
		}
	};

	/**
	 * Storing currentVersion here is what stops the next launch from being seen as an upgrade.
	 */
	private void resetPreferences() {
		prefs.remove("updateCheckDate");
		prefs.putInt("run_count", 1);
		prefs.putInt("version", currentVersion);
		prefs.putLong("updateCheckDate", 0L);
		prefs.putLong("updateHintDate", 0L);
		prefs.putBoolean("show_panda_recommend_tips", false);
		prefs.putBoolean("show_home_widget_tips", false);
		prefs.putLong("updateCheckDate", 0L);
		prefs.commit();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only BACK presses are consumed, so the splash cannot be left with Back; BACK releases
		// and other keys go to super.
		try {
			if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
					&& (event.getAction() == KeyEvent.ACTION_DOWN))
				return true;
		} catch (Exception e) {
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * A stored 0 means a first install; a smaller positive value means an upgrade. Both return
	 * true. The version itself is only saved by resetPreferences.
	 */
	private boolean checkVersionUpgrade() {
		currentVersion = AppUtils.getVersionCode(this);
		int version = prefs.getInt("version", 0);
		boolean upgrade = currentVersion > version;
		if (upgrade) {
			if (version > 0) {// 升级
				appDataManager.getAppHelper().submitClientEvent(this, 6, false);
				this.statsManager.reportChanUpdate(AppConfig.getChannel());
			} else {// 首次安装
				this.statsManager.reportChanInstall(AppConfig.getChannel());
			}
		}
		return upgrade;
	}

	/**
	 * Only channel "8052" shows it, at most once per version code.
	 */
	private void checkSoftAd() {
		if ("8052".equals(AppConfig.getChannel())) {
			int lastSoftAdVer = prefs.getInt("soft_ad_ver", 0);
			if (currentVersion > lastSoftAdVer) {
				try {
					appDataManager.getAppHelper().showSoftAd(this);
				} catch (Exception e) {
				}
				// The version is recorded even when showSoftAd throws, so a failed ad is not
				// retried on each launch.
				prefs.putInt("soft_ad_ver", currentVersion);
				prefs.commit();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The help screen and the ad web page both use requestCode 10, so returning from either
		// one opens main.
		if (requestCode == this.requestCode) {
			startMain();
		}
	}

	@Override
	protected void onDestroy() {
		if (adBitmap != null)
			adBitmap.recycle();
		if (logoBitmap != null)
			logoBitmap.recycle();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Disabling the view blocks repeated taps; nothing here enables it again.
		v.setEnabled(false);
		if (adInfo != null && !TextUtils.isEmpty(adInfo.sAdUrl)) {
			// The toast only warns, and the click is still handled.
			if (!HttpUtil.isNetworkAvailable(this))
				Toast.makeText(this, R.string.NetworkDisconnected, Toast.LENGTH_SHORT).show();
			// For an app ad, the pending timed start is not cancelled, so main still opens after a
			// download begins. An installed app is launched and returns early, without logging
			// ldg_clk.
			if (this.adInfo.sAdType.equals("1")) {
				String packageName = adInfo.sSoftId;
				if (CommonUtils.launchIfInstalled(this, packageName)) {
					return;
				}
				// 开始下载
				String name = adInfo.sAdTxt + ".apk";
				String url = adInfo.sAdUrl;
				UpdateHelper.downloadApkWithName(this, adInfo.sAdTxt, url);
				EventLogger.getInstance(this, AppConfig.getChannel()).reportSoftDown(name);
			} else {
				// Both guards are needed: removeCallbacks cancels an already posted start, and
				// adOpened blocks a refresh callback that has not fired yet.
				decorView.removeCallbacks(startMainRunnable);
				adOpened = true;
				// A scene_id query parameter is handed to SceneFragment as a pending scene before
				// MainActivity is opened.
				if (adInfo.sAdUrl.startsWith("yuanweather://")) {
					Uri uri = Uri.parse(adInfo.sAdUrl);
					String sceneId = uri.getQueryParameter("scene_id");
					if (!TextUtils.isEmpty(sceneId)) {
						ScenePost scene = new ScenePost();
						scene.sceneId = sceneId;
						scene.state = ScenePost.STATE_ON;
						SceneFragment.setPendingScene(scene);
					}
					MainActivity.start(this, 8);
					finish();
				} else {
					try {
						Intent intent = new Intent(this, UIElecSupplierWebviewAty.class);
						intent.putExtra("url", adInfo.sAdUrl);
						intent.putExtra("title", adInfo.sAdTxt);
						startActivityForResult(intent, requestCode);
					} catch (Exception e) {
						e.printStackTrace();
						// If the web page cannot be started, MainActivity opens right away.
						decorView.post(startMainRunnable);
					}
				}
			}
		}
		this.statsManager.logEvent("ldg_clk");
	}

}

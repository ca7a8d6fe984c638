/*
 * Shows a swipeable pager of per-city weather pages and keeps the title, overlay alpha and
 * background in step with the selected city. The shared city list is refilled from
 * WeatherBackgroundManager and drawn by CityAdapter. refreshCurrentCity decides whether to reload
 * that list, jump to a pending or widget-chosen index, or just redraw, and then may start an
 * update for the shown city. Broadcasts (time ticks, screen on/off, city index, update state,
 * voice play/stop) and EventBus events drive redraws. Pop tips, ad and app-update checks, fortune
 * loading and single-city reloads run off the main thread, and their results come back through
 * RxJava or the Handler. It also renders the current page into a bitmap for sharing, and opens
 * calendar and almanac screens dated by the city's time zone.
 */
package com.nd.yuanweather.activity.weather;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import de.greenrobot.event.EventBus;

import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.DayWeatherInfo;
import com.ralrazo.CommData.ElecSupplierInfo;
import com.ralrazo.CommData.PopTipsAdInfo;
import com.ralrazo.CommData.PopTipsGroup;
import com.ralrazo.CommData.RealTimeWeatherInfo;
import com.nd.android.u.f.event.GroupEventLogger;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.calendar.util.HttpUtil;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.CityManagerActivity;
import com.nd.yuanweather.activity.base.BaseMainFragment;
import com.nd.yuanweather.activity.calendar.CalendarActivity;
import com.nd.yuanweather.activity.calendar.CalendarFragment;
import com.nd.yuanweather.activity.huangli.HuangliActivity;
import com.nd.yuanweather.activity.huangli.HuangliFragment;
import com.nd.yuanweather.activity.setting.VoiceManagerAty;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;
import com.nd.yuanweather.business.FortuneHelper;
import com.nd.yuanweather.business.FortuneInfo;
import com.nd.yuanweather.business.ShareHelper;
import com.nd.yuanweather.business.UpdateManager;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.WeatherServiceProvider;
import com.nd.yuanweather.business.data.AdRepository;
import com.nd.yuanweather.business.data.CityAdStore;
import com.nd.yuanweather.business.data.CityFinder;
import com.nd.yuanweather.business.data.AlarmQuery;
import com.nd.yuanweather.business.almanac.LocationCityResolver;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.event.AccountChangedEvent;
import com.nd.yuanweather.event.BackgroundChangedEvent;
import com.nd.yuanweather.event.FortuneRefreshEvent;
import com.nd.yuanweather.event.PopTipsHelper;
import com.nd.yuanweather.event.PopTipsState;
import com.nd.yuanweather.event.SceneStateEvent;
import com.nd.yuanweather.event.ShareWeatherEvent;
import com.nd.yuanweather.event.UserDetailHolder;
import com.nd.yuanweather.scenelib.state.SceneManager;
import com.nd.yuanweather.service.TimeService;
import com.nd.yuanweather.service.UpdateWeatherService;
import com.nd.yuanweather.task.TaskExecutor;
import com.nd.yuanweather.widget.CustomViewPager;
import com.nd.yuanweather.widget.OnIndexChangedListener;
import com.nd.yuanweather.widget.PageListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;

/**
 * Acts as its own click listener for the title, as the weather pages' callback target, as the
 * pager's page listener and as the receiver of header scroll positions.
 */
public class WeatherHomeFragment extends BaseMainFragment implements
        View.OnClickListener, WeatherViewListener, PageListener,
        OnIndexChangedListener {

    static final String TAG = WeatherHomeFragment.class.getSimpleName();

    private final int tabStartIndex = 1;

    private final int tabEndIndex = 5;

    /**
     * Built in setupAdapter on the first onCreateView, so methods that can run earlier (handler
     * messages, EventBus handlers, onPause) null-check it.
     */
    CityAdapter cityAdapter;

    CustomViewPager cityPager;

    ConfigHelper prefs;

    /**
     * The running fortune load; loadPopTips unsubscribes it before starting another so a stale
     * result cannot overwrite a newer one.
     */
    private Subscription loadSubscription;

    /**
     * Last overlay alpha from onIndexChanged, clamped to 0..1, kept so resetBackgroundAlpha can
     * reapply it.
     */
    private float pageOffset;

    /**
     * Runs createPmObservable on the background scheduler and delays its emission by 3000 ms. It
     * then shows the tips window on the main thread, but only if the fragment is still attached.
     * The empty onError means the low-run-count path simply ends with nothing shown.
     */
    private void loadPmData() {
        createPmObservable().subscribeOn(TaskExecutor.background()).delay(3000,
                TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PopTipsState>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(PopTipsState state) {
                        if (isAdded()) {
                            PopTipsHelper.showTipsWindow(activity, state);
                        }
                    }
                });
    }

    /**
     * On subscribe it first refreshes stored tips from the network through checkPopTips, which
     * does so at most once per 23 hours. It then errors when run_count is below 3, or loads the
     * stored tips into a fresh state. A null or empty list returns without calling onNext or
     * onCompleted, so nothing reaches the subscriber.
     */
    private Observable<PopTipsState> createPmObservable() {
        return Observable.create(new Observable.OnSubscribe<PopTipsState>() {
            @Override
            public void call(Subscriber<? super PopTipsState> subscriber) {
                checkPopTips();
                if (prefs.getInt("run_count", 0) < 3) {
                    subscriber.onError(null);
                } else {
                    PopTipsState state = new PopTipsState();
                    ArrayList<PopTipsAdInfo> adList = PopTipsHelper
                            .loadPopTips(activity, state);
                    if (adList == null || adList.isEmpty()) {
                        return;
                    }
                    state.adList = adList;
                    subscriber.onNext(state);
                }
            }
        });
    }

    /**
     * Set and cleared by the screen off/on broadcasts. While true, onResume does nothing and time
     * ticks only redraw the current page.
     */
    private boolean screenOff = false;

    /**
     * A Vector filled by reloadCities, which clears and refills this same instance rather than
     * replacing it, since this list object is the one given to CityAdapter.
     */
    private List<CityWeatherInfo> cities = new Vector<CityWeatherInfo>();

    /**
     * Static so it can be set before this fragment reacts; -1 means no pending jump.
     * applyCityIndex consumes it and resets it to -1.
     */
    static int pendingCityIndex = -1;

    /**
     * Message 1 carries a CityWeatherInfo whose page should be redrawn; message 5 tells the
     * adapter the PM source changed. Exceptions are printed so a bad message cannot crash the main
     * loop.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        if (cityAdapter != null) {
                            CityWeatherInfo info = (CityWeatherInfo) msg.obj;
                            cityAdapter.updateCity(info);
                        }
                        break;

                    case 5:
                        if (cityAdapter != null) {
                            cityAdapter.onPmSourceChanged();
                        }
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        prefs = ConfigHelper.getInstance(this.activity);
        // Either the receiver-disabled hint is shown two seconds later, if still attached, or pop
        // tips are loaded. Tips load only when AppConfig is enabled, the app has run more than
        // three times, and PopTipsHelper reports tips are due.
        if (PopTipsHelper.shouldShowReceiverDisabledHint(this.activity)) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        PopTipsHelper.showReceiverDisabledHint(WeatherHomeFragment.this.activity);
                    }
                }
            }, 2000);
        } else if (AppConfig.isEnabled() && prefs.getInt("run_count", 0) > 3
                && PopTipsHelper.isTipsDue(this.activity)) {
            loadPmData();
        }
        // Runs on every attach, whichever branch above was taken.
        prefetchAppData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.main_weather;
    }

    @Override
    protected int getNavIconResId() {
        return R.drawable.btn_location;
    }

    @Override
    public void onClick(View v) {
        // Only the title is handled; refreshTitle installs this listener on it.
        switch (v.getId()) {
            case R.id.title:
                CityManagerActivity.start(activity);
                break;
        }
    }

    /**
     * Maps the header scroll position to an overlay alpha that reaches 1 after scrolling 70% of
     * the pager height. Example: pager height 1000 gives max 700, so position 350 gives 0.5, and
     * position 900 gives 1.29, clamped to 1. The scroll is forwarded to the current page first.
     */
    @Override
    public void onIndexChanged(int position, int positionOffsetPixels) {
        scrollHeaderTo(position);
        // Cast to int, so the 70% threshold is truncated to whole pixels before being used as a
        // float.
        float max = (int) (cityPager.getHeight() * 0.7);
        float offset = position * 1.0f / max;
        if (offset < 0) {
            offset = 0;
        }
        if (offset > 1) {
            offset = 1;
        }
        pageOffset = offset;
        host.setOverlayAlpha(offset);
    }

    /** 检查并获取提醒数据 */
    final boolean checkPopTips() {
        // Returns true only when the network is up and the last stored check is missing or more
        // than 23 hours away. That check then downloads tip groups and ads and stores each list
        // only if it is non-empty. The result stays true even when the download itself fails.
        ConfigHelper prefs = ConfigHelper.getInstance(activity);
        boolean checked = false;
        if (HttpUtil.isNetworkAvailable(activity)) {
            checked = true;

            long now = System.currentTimeMillis();
            try {
                long remote_check_date = prefs
                        .getLong("tips_check_date", 0);
                // 23 * 3600 * 1000 = 82,800,000 ms, which fits in an int. Math.abs makes a clock
                // set back within the window also count as recent. Example: a check 10 hours ago
                // skips, while one 24 hours ago fetches again.
                if (remote_check_date > 0
                        && Math.abs(now - remote_check_date) <= 23 * 3600 * 1000) {
                    checked = false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (checked) {
                try {
                    ArrayList<PopTipsAdInfo> adlist = new ArrayList<PopTipsAdInfo>();
                    ArrayList<PopTipsGroup> grouplist = new ArrayList<PopTipsGroup>();
                    WeatherServiceProvider source = WeatherBackgroundManager
                            .getInstance(activity);
                    if (source.getWeatherDataService().loadPopTips(grouplist,
                            adlist)) {
                        if (grouplist.size() > 0) {
                            source.getCalendarSource()
                                    .updatePopTipsGroups(activity, grouplist);
                        }

                        if (adlist.size() > 0) {
                            source.getCalendarSource().savePopTips(activity, adlist);
                        }
                        // Written only after loadPopTips succeeds, so a failed download is retried
                        // on the next call instead of waiting 23 hours.
                        prefs.putLong("tips_check_date", now);
                        prefs.commit();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return checked;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The root view is inflated and set up once and reused across view recreations. On later
        // calls it is detached from its old parent, because a view can belong to only one parent.
        // The adapter must exist before setupPager hands it to the pager.
        if (rootView == null) {
            rootView = LayoutInflater.from(activity).inflate(
                    R.layout.weather, null);

            setupAdapter();
            setupPager();
            registerTimeReceiver();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The whole refresh is skipped while the screen is off, so a resume with the screen off
        // leaves the pages as they were.
        if (!screenOff) {
            cityAdapter.onPageShown(cityPager.getCurrentPage());
            refreshWeather();
            host.setTintColor(getResources().getColor(R.color.status_bar));
            // Full-screen touch is enabled only when the first city page is showing;
            // onCurrentPageChanged and applyCityIndex keep the same rule.
            host.setFullTouchEnabled(cityPager.getCurrentItem() == 0);

            reportPageEvent("wea");
        }
    }

    @Override
    protected void resetBackgroundAlpha() {
        // Restores the alpha last computed from the header scroll, so the overlay matches the
        // current scroll position.
        host.setOverlayAlpha(pageOffset);
    }

    @Override
    protected Drawable createBackgroundDrawable() {
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Failures while pausing the adapter are ignored so onPause always completes.
        try {
            if (cityAdapter != null) {
                cityAdapter.pause();
            }
        } catch (Exception e) {
        }
    }

    /** 刷新天气 */
    private void refreshWeather() {
        // Shows loading, then refreshes the shown city. When there is at least one city and the
        // weather is not yet marked loaded, the PM source is first synced from preferences. A null
        // or empty preference falls back to "us", and message 5 is sent only on a case-insensitive
        // change. The refresh then runs 15 ms later through the Handler. Otherwise
        // refreshCurrentCity runs at once.
        try {
            setAdapterLoading(true);
            if (cities.size() >= 1
                    && !backgroundManager.isWeatherLoaded()) {
                String default_pm_source = prefs.getString(
                        "weatherPMSource", null);
                if (default_pm_source == null || "".equals(default_pm_source)) {
                    default_pm_source = "us";
                }
                if (!pmSource
                        .equalsIgnoreCase(default_pm_source)) {
                    pmSource = default_pm_source;
                    uiHandler.sendEmptyMessage(5);
                }

                uiHandler.postDelayed(new Runnable() {
                    public void run() {
                        refreshCurrentCity();
                    }
                }, 15);
            } else {
                refreshCurrentCity();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void registerTimeReceiver() {
        // Time ticks arrive each minute, plus screen on/off and the app's own city-index,
        // weather-update and voice actions. The receiver is unregistered in refreshContent.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction("nd.YuanWeather.action.SET_CITY_INDEX");
        intentFilter.addAction("nd.YuanWeather.action.UPDATE_WEATHER");
        intentFilter.addAction("com.nd.yuanweather.voice.PLAY");
        intentFilter.addAction("com.nd.yuanweather.voice.STOP");
        activity.registerReceiver(timeReceiver, intentFilter);
    }

    private BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                String action = intent.getAction();

                // Each action is handled independently, and any exception is printed so a
                // malformed intent cannot crash the receiver.
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    screenOff = true;
                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    screenOff = false;
                } else if (Intent.ACTION_TIME_TICK.equals(action)) {
                    // A tick reloads data only when the screen is on and the background manager
                    // says a refresh is due; otherwise it just redraws the current page. The list
                    // returned by refreshCityWeather is not used here; refreshCurrentCity reloads
                    // it when weather is marked loaded.
                    if (!screenOff && backgroundManager.needsRefresh()) {
                        backgroundManager.refreshCityWeather(activity, true);
                        refreshCurrentCity();
                    } else {
                        cityAdapter.refreshPage(cityPager.getCurrentPage());
                    }
                } else if (action
                        .equals("nd.YuanWeather.action.SET_CITY_INDEX")) {
                    // A missing extra means index 0. When the pager is already on that item,
                    // applyCityIndex is not called and the index stays pending until the next
                    // applyCityIndex.
                    pendingCityIndex = intent
                            .getIntExtra("index", 0);
                    if (cityPager.getCurrentItem() != pendingCityIndex) {
                        applyCityIndex();
                    }
                } else if (action
                        .equals("nd.YuanWeather.action.UPDATE_WEATHER")) {
                    // Ids of 0 or less, including a missing extra, are ignored.
                    int id = intent.getIntExtra("id", 0);
                    if (id > 0) {
                        int state = intent.getIntExtra("state", 0);
                        updateCityState(id, state);
                    }
                } else if (action.equals("com.nd.yuanweather.voice.PLAY")) {
                    cityAdapter.setVoicePlaying(true);
                } else if (action.equals("com.nd.yuanweather.voice.STOP")) {
                    cityAdapter.setVoicePlaying(false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    void setupAdapter() {
        // Cities are loaded, and an auto-location or placeholder city possibly added, before the
        // adapter is built over the list; the fortune load then starts.
        reloadCities();
        ensureAutoLocation();
        cityAdapter = new CityAdapter(activity,
                cities, this, this);
        loadPopTips();
    }

    void reloadCities() {
        // Clears the shared list and refills it from the background manager's current city
        // weather, without asking for a refresh.
        cities.clear();
        List<CityWeatherInfo> cityWeatherInfos = backgroundManager
                .refreshCityWeather(activity, false);
        cities.addAll(cityWeatherInfos);
    }

    void setupPager() {
        cityPager = (CustomViewPager) findRootViewById(R.id.viewpager);
        cityPager.setAdapter(cityAdapter);
        cityPager.setPageListener(this);

        // Jumps to the widget's city only when a widget refresh is pending and there are cities.
        // Either way the loaded flag is cleared and the current index is recorded, which also
        // posts a BackgroundChangedEvent.
        if (isWidgetRefreshing && !cities.isEmpty()) {
            applyCityIndex();
        }
        backgroundManager.setWeatherLoaded(false);
        saveCurrentIndex(cityPager.getCurrentItem());
    }

    final void applyCityIndex() {
        // The target index is chosen in priority order. A pending widget refresh wins: its flag is
        // consumed and the widget's city id is looked up, falling back to 0 for no id or no match.
        // Next comes pendingCityIndex, and otherwise 0.
        try {
            int currentIndex = 0;
            if (isWidgetRefreshing) {
                isWidgetRefreshing = false;
                int id = WidgetHelper.getWidgetCityId(activity);
                if (id > 0) {
                    currentIndex = findCityIndexById(id);
                }
            } else if (pendingCityIndex != -1) {
                currentIndex = pendingCityIndex;
            }
            // Reset on every path, so a pending index is discarded when the widget branch was
            // taken.
            pendingCityIndex = -1;
            if (backgroundManager
                    .isWeatherLoaded()) {
                cityAdapter.notifyDataSetChanged();
            }
            this.cityPager.setCurrentItem(currentIndex);
            // The title is refreshed only when the index is inside the list. Example: with 3
            // cities, index 2 refreshes it but index 5 does not.
            if (cities.size() - 1 >= currentIndex) {
                refreshTitle();
            }
            // Cleared after applying, so later refreshCurrentCity calls take the redraw branch
            // until the weather is marked loaded again.
            backgroundManager.setWeatherLoaded(false);
            host.setFullTouchEnabled(currentIndex == 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void autoUpdateCurrent() {
        // Starts a background update for the current page's city only when there are cities, the
        // network is available and weatherAutoUpdate is on (default true). It passes the city's
        // id, code and last weather time. An index past the list throws, and the exception is
        // printed.
        try {
            CityWeatherInfo currentWeather = null;
            if (cities != null && cities.size() > 0) {
                if (HttpUtil.isNetworkAvailable(activity)) {
                    // 允许自动更新天气
                    if (ConfigHelper.getInstance(activity)
                            .getBoolean("weatherAutoUpdate", true)) {
                        int index = cityPager.getCurrentItem();
                        currentWeather = cities.get(index);
                        UpdateWeatherService.startUpdateNoSend(activity,
                                currentWeather.getId(), currentWeather
                                        .getCityCode(), currentWeather
                                        .getNowWeatherTime());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void refreshCurrentCity() {
        // Three cases. When the weather is marked loaded, the list is reloaded and the index
        // applied unless ensureAutoLocation reports nothing to show. A pending widget refresh or
        // index is applied directly. Otherwise the title and pages are only redrawn. Every path
        // that does not throw ends by trying autoUpdateCurrent.
        try {
            if (backgroundManager
                    .isWeatherLoaded()) {
                reloadCities();
                if (ensureAutoLocation()) {
                    applyCityIndex();
                }
            } else if (isWidgetRefreshing || pendingCityIndex != -1) {
                applyCityIndex();
            } else {
                if (cityAdapter != null) {
                    try {
                        refreshTitle();
                        cityAdapter.refreshPages();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            autoUpdateCurrent();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setAdapterLoading(boolean isLoading) {
        if (cityAdapter != null) {
            cityAdapter.setLoading(isLoading);
        }
    }

    boolean ensureAutoLocation() {
        // Acts only when the list is empty, and returns false only on a first visit with the GPS
        // finder disabled. On a later visit it adds the placeholder city and returns true.
        boolean refresh_city = true;

        if (cities.size() < 1) {
            if (prefs.getBoolean("first_to_weather",
                    true)) {
                // 当天气中切换出的第一个城市为GPS定位城市
                CityFinder gpsFinder = new LocationCityResolver(
                        activity);
                if (gpsFinder.isGpsEnabled()) {
                    // The auto-location city uses a fixed code and fromGps 2, the same value
                    // refreshTitle checks to show the location icon. The finder is disabled, the
                    // list reloaded and an update requested only if the city was stored
                    // successfully.
                    CityInfo cityInfo = new CityInfo();
                    cityInfo.setCode("000000000");
                    cityInfo.setName("自动定位");
                    cityInfo.setFromGps(2);
                    if (WeatherBackgroundManager.getInstance(activity)
                            .getCalendarSource().updateCity(activity, cityInfo)) {
                        gpsFinder.setGpsEnabled(false);
                        reloadCities();
                        UpdateWeatherService.tryUpdate(activity,
                                cityInfo.getId(), cityInfo.getCode(), true);
                    }
                } else {
                    refresh_city = false;
                }
            } else {
                addPlaceholderCity();
            }
        }
        return refresh_city;
    }

    private void addPlaceholderCity() {
        // No city code is set, so refreshTitle adds no "n/m" suffix for it and onSetupFinished
        // shows the city-setup toast instead of sharing.
        CityWeatherInfo cwi = new CityWeatherInfo();
        cwi.setCityName("添加城市");
        cwi.setRealTimeWeather(new RealTimeWeatherInfo());
        cwi.setWeatherInfo(new DayWeatherInfo());
        cities.add(cwi);
    }

    @Override
    public void onSetupFinished() {
        // Renders the current page into a bitmap and shares it. It refuses with a toast when there
        // is no city or code, when the city's state is 3 (the value updateCityState stores while
        // updating), or when hasCompleteData fails.
        int position = cityPager.getCurrentItem();

        CityWeatherInfo info = null;
        try {
            info = cities.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (info == null || TextUtils.isEmpty(info.getCityCode())) {
            Toast.makeText(activity, R.string.weather_city_setup, Toast.LENGTH_SHORT)
                 .show();
        } else if (info.getUpdateState() == 3) {
            Toast.makeText(activity, R.string.weather_updating, Toast.LENGTH_SHORT)
                 .show();
        } else if (!hasCompleteData(info)) {
            Toast.makeText(activity, "天气数据不完整，无法进行分享", Toast.LENGTH_SHORT)
                 .show();
        } else {
            Bitmap result = null;
            try {
                WeatherView weatherView = cityAdapter.getPageView(cityPager
                        .getCurrentPage());
                if (weatherView != null) {
                    int width = WeatherBackgroundManager.getInstance(activity)
                                                        .getScreenWidth();
                    final int header_height = getSherlockActivity()
                            .getSupportActionBar()
                            .getHeight();
                    // The image is the screen width by the action bar height plus the page's full
                    // scroll height. In RGB_565 that is 2 bytes per pixel; for example 1080 x 3000
                    // needs about 6.5 MB, which is why OutOfMemoryError is caught below.
                    int height = header_height
                            + weatherView.getScrollContentHeight();
                    System.gc();
                    result = Bitmap.createBitmap(width, height,
                            Bitmap.Config.RGB_565);

                    Canvas canvas = new Canvas(result);
                    canvas.save();

                    // 画背景
                    Bitmap background = backgroundManager
                            .getBackgroundOrBlurred(true);
                    Rect dest = new Rect(0, 0, canvas.getWidth(),
                            canvas.getHeight());
                    // Picks a source width that gives the background the canvas's aspect ratio at
                    // the background's full height. Example: canvas 1080 x 2160 (ratio 0.5) and
                    // background height 1920 give bg_width 960. The left 960 x 1920 of the
                    // background is then scaled to fill the canvas.
                    int bg_width = (int) ((float) canvas
                            .getWidth()
                            / canvas.getHeight()
                            * background.getHeight());

                    Rect destRect = new Rect(0, 0, bg_width,
                            background.getHeight());
                    canvas.drawBitmap(background, destRect, dest, new Paint());

                    // 画状态条背景
                    Bitmap status_background = backgroundManager
                            .getBackground();
                    if (status_background != null) {
                        drawBitmapSection(canvas,
                                status_background,
                                0,
                                rootView.getHeight());
                    }

                    // 画核心图
                    getActionBarContainer().draw(canvas);

                    // The action bar was drawn at the top, so the page content is shifted down by
                    // its height; restore then undoes the save above.
                    canvas.translate(0, header_height);
                    weatherView.drawScrollContent(canvas);
                    canvas.restore();

                    try {
                        // Detaches the bitmap from the canvas before sharing; failures here are
                        // ignored.
                        canvas.setBitmap(null);
                    } catch (Exception e) {
                    }

                    ShareHelper.getInstance(activity)
                               .shareCityWeather(result, info);
                }
            } catch (Exception ex) {
                // Any failure while drawing frees the partially drawn bitmap, for example a null
                // background making the width calculation throw.
                if (result != null) {
                    result.recycle();
                }

                ex.printStackTrace();
            } catch (OutOfMemoryError em) {
                // Out of memory shows a hint, frees the bitmap and asks for collection; the
                // finally block requests collection on every path.
                Toast.makeText(activity,
                        R.string.bitmap_memory_overlow_hint,
                        Toast.LENGTH_LONG).show();
                if (result != null) {
                    result.recycle();
                }
                System.gc();
            } finally {
                System.gc();
            }
        }
    }

    private boolean hasCompleteData(CityWeatherInfo info) {
        // Complete means the city is not marked null data, has both day and real-time weather, the
        // real-time part is not null data, and entry 1 of the day list has non-empty info. Any
        // exception, such as a day list shorter than two, counts as incomplete.
        try {
            if (info.isNullData()) {
                return false;
            }
            DayWeatherInfo weatherInfo = info.getWeatherInfo();
            RealTimeWeatherInfo realTimeWeather = info
                    .getRealTimeWeather();
            if (weatherInfo == null || realTimeWeather == null
                    || realTimeWeather.isNullData()
                    || TextUtils.isEmpty(weatherInfo.getDays()[1].info)) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    final int findCityIndexById(int cityId) {
        // Returns the first match, or 0 when none matches, so an unknown id lands on the first
        // page. Example: ids [7, 9, 12] give 1 for id 9 and 0 for id 5.
        int scape = cities.size();
        int currentIndex = 0;
        for (int i = 0; i < scape; i++) {
            if (cities.get(i).getId() == cityId) {
                currentIndex = i;
                break;
            }
        }
        return currentIndex;
    }

    public static void setPendingCityIndex(int position) {
        // Consumed by applyCityIndex the next time the weather is refreshed or the SET_CITY_INDEX
        // broadcast arrives.
        pendingCityIndex = position;
    }

    @Override
    public void onCurrentPageChanged(int position) {
        // Debounces page changes: each change cancels the pending run and reposts it 40 ms later,
        // so fast swipes refresh the title and trigger auto-update only for the page where they
        // stop.
        uiHandler.removeCallbacks(refreshRunnable);
        uiHandler.postDelayed(refreshRunnable, 40);

        host.setFullTouchEnabled(cityPager.getCurrentItem() == 0);
    }

    @Override
    public void onWeatherRefresh() {
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshTitle();
            autoUpdateCurrent();
        }
    };

    /**
     * Returns null when no city has the id; exceptions during iteration are printed and also give
     * null.
     */
    private CityWeatherInfo findCityById(int id) {
        try {
            for (CityWeatherInfo city : cities) {
                if (city.getId() == id) {
                    return city;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    final void updateCityState(int id, final int updateState) {
        // States 0, 2 and 4 also end pull-to-refresh; states 1 and 3 are only stored. In both
        // groups the city's page is then redrawn through message 1. Any other state reloads the
        // city from storage in the background, setting 0 on success and 4 on failure, before the
        // main thread finishes the refresh. Ids not in the list are ignored.
        CityWeatherInfo info = findCityById(id);
        if (info != null) {
            switch (updateState) {
                case 0:
                case 2:
                case 4:
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshComplete();
                    }

                    info.setUpdateState(updateState);
                    uiHandler.sendMessage(uiHandler.obtainMessage(1, info));
                    break;

                case 1:
                case 3:
                    info.setUpdateState(updateState);
                    uiHandler.sendMessage(uiHandler.obtainMessage(1, info));
                    break;

                default:
                    // 在后台重新读取该城市的天气, 完成后回到主线程刷新标题
                    final CityWeatherInfo task_info = info;
                    Observable.create(new Observable.OnSubscribe<CityWeatherInfo>() {
                        @Override
                        public void call(Subscriber<? super CityWeatherInfo> subscriber) {
                            if (backgroundManager
                                    .getCityWeatherSource().loadCityWeather(activity, task_info.getId
                                            (), task_info)) {
                                task_info.setUpdateState(0);
                            } else {
                                task_info.setUpdateState(4);
                            }
                            subscriber.onNext(task_info);
                        }
                    }).subscribeOn(TaskExecutor.background()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<CityWeatherInfo>() {
                                @Override
                                public void call(CityWeatherInfo cityWeatherInfo) {
                                    // a page drawn while the reload was filling the city showed part of it
                                    cityWeatherInfo.setIsRefreshToView(false);
                                    if (refreshLayout != null) {
                                        refreshLayout.setRefreshComplete();
                                    }

                                    if (cityAdapter != null) {
                                        int index = cityPager.getCurrentPage();
                                        CityWeatherInfo info = cityAdapter.getCity(index);

                                        // The title is refreshed only when the reloaded city is
                                        // the one on the current page, compared by id.
                                        if (info != null && cityWeatherInfo.getId() == info.getId()) {
                                            refreshTitle();
                                        }
                                    }
                                }
                            });
                    break;
            }
        }
    }

    final void refreshTitle() {
        try {
            // Builds the title as the city name plus " position/count" at 60% size for cities with
            // a code. Example: "Paris" at position 1 of 3 gives "Paris 2/3", with the span
            // covering characters 5 to 9. It then sets the location icon, redraws the current page
            // and records the index.
            final int position = cityPager.getCurrentItem();
            final int currentPage = cityPager.getCurrentPage();
            CityWeatherInfo curCwi = cities.get(position);
            if (curCwi != null) {
                String cityName = curCwi.getCityName();
                final SpannableStringBuilder sp = new SpannableStringBuilder(
                        cityName);
                if (!TextUtils.isEmpty(curCwi.getCityCode())) {
                    sp.append(" " + (position + 1) + "/"
                            + cityAdapter.getCount());
                    // Flags 0 is passed as given; the span starts right after the name so only the
                    // counter is shrunk.
                    sp.setSpan(new RelativeSizeSpan(0.6f), cityName.length(),
                            sp.length(), 0);
                }

                titleView.setText(sp);
                titleView.setOnClickListener(this);

                if (curCwi.getFromGps() == 2) {
                    // 自动定位城市图标
                    titleView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.icon_city_anniuzidingwei, 0, 0, 0);
                } else {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                            0);
                }

                cityAdapter.refreshPage(currentPage);
                saveCurrentIndex(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveCurrentIndex(int position) {
        // Stores the index in the background manager before posting BackgroundChangedEvent, so
        // handlers of that event can read the new city. The shown page is then notified.
        backgroundManager.setCurrentCityIndex(position);
        EventBus.getDefault().post(new BackgroundChangedEvent());
        cityAdapter.onPageShown(cityPager.getCurrentPage());
    }

    @Override
    public void openCalendar() {
        // The date comes from the current city's time zone string, which is null when there are no
        // cities or no pager. The pending date is set after the activity is started.
        DateInfo di = LunarCalendarUtil.parseDateInfo(getCurrentCityGmt());
        CalendarActivity.start(activity);
        CalendarFragment.setPendingDate(di);
        reportActionEvent("t_cal");
    }

    @Override
    public void onPageSelected() {
        // Unlike openCalendar, the pending date is set before the almanac activity is started.
        HuangliFragment.setPendingDate(LunarCalendarUtil
                .parseDateInfo(getCurrentCityGmt()));
        HuangliActivity.start(activity);
        reportActionEvent("t_alm");
    }

    private String getCurrentCityGmt() {
        // Null when there are no cities, the pager is not yet set up, or reading the city throws.
        String cityGmt = null;
        try {
            int currentIndex = 0;

            if (cities.size() > 0 && cityPager != null) {
                currentIndex = cityPager.getCurrentItem();
                CityWeatherInfo info = cities.get(currentIndex);
                cityGmt = info.getCityGMT();
            }

        } catch (Exception e) {
        }
        return cityGmt;
    }

    private void prefetchAppData() {
        // Runs only with network; the background task checks for an app update and then ad data,
        // and its result is ignored.
        if (HttpUtil.isNetworkAvailable(activity)) {
            new CancellableAsyncTask() {
                @Override
                protected int computeResult() {
                    UpdateManager.getInstance(activity).checkForUpdate
                            (activity);
                    checkAdData();
                    return 0;
                }

                @Override
                protected void onResult(int result) {

                }
            }.execute();
        }
    }

    /** 检查并获取广告数据 */
    final boolean checkAdData() {
        // Has no network check of its own and relies on its caller. Unlike checkPopTips, the
        // timestamp is saved whether or not the supplier download succeeded, so a failure waits 23
        // hours before retrying. With no stored date (0), the difference is huge and the check
        // runs.
        long remote_check_date = prefs
                .getLong("ad_check_date", 0);
        long now = System.currentTimeMillis();
        boolean checked = Math.abs(now - remote_check_date) > 23 * 3600 * 1000;

        if (checked) {
            ArrayList<ElecSupplierInfo> adList = new ArrayList<ElecSupplierInfo>();
            AdRepository adSource = backgroundManager
                    .getWeatherDataService();
            CityAdStore adStore = backgroundManager
                    .getCalendarSource();
            if (adSource.loadSuppliers(adList) && adList.size() > 0) {
                adStore.saveElecSuppliers(activity, adList);
            }
            prefs.putLong("ad_check_date", System.currentTimeMillis());
            prefs.commit();
        }
        return checked;
    }

    public void scrollHeaderTo(int position) {
        // Forwards the header scroll position to the page currently shown.
        cityAdapter.scrollPage(cityPager.getCurrentPage(),
                position);
    }

    /**
     * Fetched lazily on the first item click and reused afterwards.
     */
    private AlarmQuery voiceController = null;

    @Override
    public void onWeatherItemClick(View view, CityWeatherInfo cwi) {
        // With no current voice, the voice manager opens and nothing else happens. Otherwise a
        // stop or play event is logged depending on whether the view is selected, and TimeService
        // is asked for this city by id.
        if (voiceController == null) {
            voiceController = backgroundManager.getAlarmQuery();
        }

        if (voiceController.getCurrentVoice() == null) {
            VoiceManagerAty.start(getActivity(), 0);
            return;
        } else if (view.isSelected()) {
            reportActionEvent("s_stp");
        } else {
            reportActionEvent("s_ply");

        }
        TimeService.requestCityWeather(activity, cwi.getId());
    }


    /**
     * The pull-to-refresh layout, finished when update states 0, 2 or 4 arrive or a background
     * city reload completes.
     */
    PullToRefreshLayout refreshLayout;

    public void setRefreshLayout(PullToRefreshLayout layout) {
        // Ends a refresh still running on the old layout before replacing it, so that layout is
        // not left spinning.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshComplete();
        }
        refreshLayout = layout;
    }

    public void enterCurrentPage() {
        // Forwards enter and leave to the adapter for the page currently shown.
        int index = cityPager.getCurrentPage();
        cityAdapter.enterPage(index);
    }


    public void leaveCurrentPage() {
        int index = cityPager.getCurrentPage();
        cityAdapter.leavePage(index);
    }

    @Override
    protected void refreshContent() {
        // Unregisters the receiver registered once in onCreateView.
        activity.unregisterReceiver(timeReceiver);
    }

    /**
     * Plain onEvent is delivered on the posting thread; a share request runs the same path as
     * onSetupFinished.
     */
    public void onEvent(ShareWeatherEvent event) {
        onSetupFinished();
    }

    /**
     * The PM source last applied, "us" by default; refreshWeather compares it case-insensitively
     * with the preference.
     */
    private String pmSource = "us";


    @Override
    protected boolean isAutoRefreshEnabled() {
        return false;
    }

    /**
     * Last fortune delivered by loadPopTips, returned by getCurrentCity; null until the first load
     * completes.
     */
    FortuneInfo fortuneInfo;

    private void loadPopTips() {
        // Loads today's fortune through FortuneHelper with subscription on TaskExecutor's
        // scheduler and delivery on the main thread. The result is stored in the field, and also
        // passed to the adapter when one exists.
        DateInfo date = LunarCalendarUtil.today();
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        loadSubscription = FortuneHelper.getFortuneObservable(activity, date)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(TaskExecutor.getScheduler())
                                        .subscribe(new Action1<FortuneInfo>() {
                                            @Override
                                            public void call(FortuneInfo fortune) {
                                                if (cityAdapter != null) {
                                                    cityAdapter.setFortuneInfo(fortune);
                                                }
                                                fortuneInfo = fortune;
                                            }
                                        });

    }

    @Override
    public FortuneInfo getCurrentCity() {
        // Returns the stored fortune, not a city.
        return fortuneInfo;
    }

    @Override
    public int getCurrentPosition() {
        // Returns SceneManager's unread count.
        return SceneManager.getInstance().getUnreadCount();
    }

    /** 应用小部件刷新, 由小部件刷新引起的. */
    private static boolean isWidgetRefreshing = false;

    /**
     * Consumed by applyCityIndex, reached through setupPager or refreshCurrentCity, which then
     * jumps to the widget's city.
     */
    public static void requestWidgetRefresh() {
        isWidgetRefreshing = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Full touch is turned off while stopped; onResume turns it back on when the first page is
        // showing.
        host.setFullTouchEnabled(false);
    }

    /**
     * onEventMainThread handlers run on the main thread; user detail changes only refresh user
     * info on the pages.
     */
    public void onEventMainThread(UserDetailHolder event) {
        if (cityAdapter != null) {
            cityAdapter.refreshUserInfo();
        }
    }

    /**
     * An account change refreshes user info and reloads the fortune, which may depend on the
     * account.
     */
    public void onEventMainThread(AccountChangedEvent event) {
        if (cityAdapter != null) {
            cityAdapter.refreshUserInfo();
        }
        loadPopTips();
    }

    /**
     * Group and scene events both push SceneManager's current unread count to the pages.
     */
    public void onEventMainThread(GroupEventLogger event) {
        if (cityAdapter != null) {
            cityAdapter.setUnreadCount(SceneManager.getInstance().getUnreadCount());
        }
    }

    public void onEventMainThread(SceneStateEvent event) {
        if (cityAdapter != null) {
            cityAdapter.setUnreadCount(SceneManager.getInstance().getUnreadCount());
        }
    }

    /**
     * Reloads the fortune only once the adapter exists; loadPopTips still stores the result in
     * fortuneInfo.
     */
    public void onEventMainThread(FortuneRefreshEvent event) {
        if (cityAdapter != null) {
            loadPopTips();
        }
    }
}

/*
 * Shows one city's weather as a pull-to-refresh page. The constructor inflates the layout, binds
 * the child views and wires their clicks. After that, updateWeatherInfo stores a CityWeatherInfo
 * under a lock and updateAllViews pushes it into the header, PM panel, warning panel, forecasts
 * and living-index section. Text and icon colours follow background offsets from
 * WeatherBackgroundManager, and applyTheme caches the last pair so it only recolours when they
 * change or after a full update. Taps on the temperature area and a pull gesture share one refresh
 * path. That path checks the city code, the network, the update state and the data's age before it
 * starts UpdateWeatherService. Several public methods read cityInfo without a null check, so they
 * expect updateWeatherInfo to have stored an info first.
 */
package com.nd.yuanweather.activity.weather;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.DayWeatherInfo.DayInfo;
import com.ralrazo.CommData.IndexInfos;
import com.ralrazo.CommData.IndexLivingInfo;
import com.ralrazo.CommData.PMIndex;
import com.ralrazo.CommData.PMIndex.PMIndexInfo;
import com.ralrazo.CommData.RealTimeWeatherInfo;
import com.ralrazo.CommData.WarningInfo;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.DateUtil;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.CityManagerActivity;
import com.nd.yuanweather.activity.UIWarningAty;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.activity.base.BaseActivity;
import com.nd.yuanweather.activity.indexliving.IndexLivingView;
import com.nd.yuanweather.activity.indexliving.UIIndexLivingDetailAty;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.FortuneInfo;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.WarningIconMapper;
import com.nd.yuanweather.business.almanac.WeatherIcons;
import com.nd.yuanweather.config.ProfileDictionary;
import com.nd.yuanweather.scenelib.activity.user.UserHomeActivity;
import com.nd.yuanweather.scenelib.customeview.InfoIndexView;
import com.nd.yuanweather.scenelib.customeview.OnSceneViewClickListener;
import com.nd.yuanweather.scenelib.customeview.SceneIndexView;
import com.nd.yuanweather.scenelib.fragment.postview.PostClickHandler;
import com.nd.yuanweather.scenelib.state.SceneManager;
import com.nd.yuanweather.service.UpdateWeatherService;
import com.nd.yuanweather.widget.ListenerScrollView;
import com.nd.yuanweather.widget.OnIndexChangedListener;
import com.nd.yuanweather.widget.TempTextView;
import com.nd.yuanweather.widget.hint.ArrowPosition;
import com.nd.yuanweather.widget.hint.Corner;
import com.nd.yuanweather.widget.hint.HintBuilder;
import com.nd.yuanweather.widget.hint.HintOverlay;

import java.util.Date;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;

/**
 * 天气信息主界面
 */
public class WeatherView extends PullToRefreshLayout implements View.OnClickListener, OnSceneViewClickListener,
        uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener {
    /**
     * Host activity. onClick and onRefreshStarted cast it to BaseActivity, so those paths need it
     * to be one.
     */
    private Activity activity;
    /**
     * Host callbacks. initViews calls getCurrentCity and getCurrentPosition on it without a null
     * check; only the toggle click checks for null.
     */
    private WeatherViewListener listener;
    private ConfigHelper settings;
    private Resources resources;

    /**
     * applyTheme compares fresh offsets against this pair to skip recolouring when nothing
     * changed. Both hold -99 until the first applyTheme call stores real offsets.
     */
    private int lastPrimaryValue = -99;
    private int lastSecondaryValue = -99;

    /**
     * Guards the swap of cityInfo and the full redraw in updateWeatherInfo; the other readers of
     * cityInfo do not take it.
     */
    private Object lock = new Object();
    // /////layout///////
    private View sceneContainer;
    private View sceneView;
    private TextView ratingText;
    private RatingBar ratingBar;
    private TextView badgeText;
    private View spacer;

    private TempTextView temperatureText;
    private TextView highTempText;
    private TextView nowWeatherText;
    private ImageView weatherIcon;
    private View tipPanel;
    private ImageView warningIcon;
    private TextView warningTitle;
    private TextView warningCount;
    private TextView updateStateText;
    private ImageView refreshIcon;
    private View headerPanel;
    private View pmPanel;
    private TextView pmText;
    private TextView pmDescText;
    private TextView detailText;
    private ImageView sceneImage;
    private View toggleButton;
    private View scrollToBottomButton;
    private View forecastPanel;
    private View scrollAnchor;

    private SceneIndexView sceneIndexView;
    private InfoIndexView infoIndexView;
    private AlmanacPanel cityTimeView;
    private CityWeatherDayForecast dayForecastView;
    private CityWeatherHoursForecast hourForecastView;
    private IndexLivingView indexLivingView;

    /**
     * The data currently on screen. It is null until updateWeatherInfo receives a non-null info.
     */
    CityWeatherInfo cityInfo = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Handed to the scroll view in initViews so the caller hears about index changes while
     * scrolling.
     */
    private final OnIndexChangedListener scrollListener;

    /**
     * Source of screen and status-bar sizes for adjustHeaderHeight and of the two background
     * offsets that pick text colours.
     */
    WeatherBackgroundManager weatherBusiness;

    /**
     * Loaded once with a linear interpolator; setStateText starts it on refreshIcon while the
     * update state is 1 or 3 and clears it otherwise.
     */
    private Animation refreshAnimation;

    public WeatherView(Activity activity, WeatherViewListener listener, OnIndexChangedListener backgroundListener) {
        super(activity);
        this.activity = activity;
        this.scrollListener = backgroundListener;
        this.resources = activity.getResources();
        weatherBusiness = WeatherBackgroundManager.getInstance(activity);
        this.refreshAnimation = AnimationUtils.loadAnimation(activity, R.anim.refresh);
        refreshAnimation.setInterpolator(new LinearInterpolator());
        // The listener must be assigned before initViews, which calls getCurrentCity and
        // getCurrentPosition on it and passes it to AlmanacPanel.
        this.listener = listener;
        initViews();
    }

    /**
     * 更新天气信息显示
     * 
     * @param info
     */
    public void updateWeatherInfo(CityWeatherInfo info, int dPrimary, int dSecondary) {
        // A null info is ignored, so the previous data stays on screen; otherwise the new info
        // replaces cityInfo and every section is redrawn while the lock is held.
        if (info != null) {
            synchronized (lock) {
                cityInfo = info;
                updateAllViews();
            }
        }
    }

    /**
     * 获取当前城市id
     */
    public int getCityId() {
        // Throws NullPointerException if no info has been stored yet.
        return cityInfo.getId();
    }

    private void initViews() {
        // Inflates weather_main with this layout as root, so every findViewById below searches
        // inside this page.
        inflate(activity, R.layout.weather_main, this);
        // scrollView is declared further down the class but assigned here, before anything
        // scrolls.
        scrollView = (ListenerScrollView) findViewById(R.id.listscroll);
        scrollView.setOnIndexChangedListener(scrollListener);
        this.temperatureText = (TempTextView) findViewById(R.id.temperature);
        this.highTempText = (TextView) findViewById(R.id.temperature_extra);
        this.nowWeatherText = (TextView) findViewById(R.id.now_weather);
        this.weatherIcon = (ImageView) findViewById(R.id.weather_icon);
        this.tipPanel = findViewById(R.id.warning_panel);
        this.warningTitle = (TextView) findViewById(R.id.warning_title);
        this.warningIcon = (ImageView) findViewById(R.id.warning_icon);
        this.warningCount = (TextView) findViewById(R.id.warning_count);
        this.updateStateText = (TextView) findViewById(R.id.update_state);
        this.refreshIcon = (ImageView) findViewById(R.id.refresh_icon);
        this.detailText = (TextView) findViewById(R.id.weather_desc);
        this.pmPanel = findViewById(R.id.pm_panel);
        this.pmDescText = (TextView) findViewById(R.id.pm_desc);
        this.pmText = (TextView) findViewById(R.id.pm_text);
        this.headerPanel = findViewById(R.id.weather_panel);
        this.scrollAnchor = findViewById(R.id.focusPoint);
        cityTimeView = new AlmanacPanel(activity, headerPanel, listener);
        // The same custom font from the assets is shared by the big temperature and the extra
        // temperature text.
        Typeface typeFace = CommonUtils.loadTypeface(activity, "fonts/Pan.ttf");
        temperatureText.setTempTypeface(typeFace);
        highTempText.setTypeface(typeFace);
        highTempText.getPaint().setFakeBoldText(true);
        highTempText.setIncludeFontPadding(true);
        // INVISIBLE rather than GONE keeps the panel's space; updateWarning makes it visible only
        // when a warning with text exists.
        tipPanel.setVisibility(View.INVISIBLE);
        tipPanel.setOnClickListener(this);
        temperatureText.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        highTempText.setOnClickListener(this);
        nowWeatherText.setOnClickListener(this);
        weatherIcon.setOnClickListener(this);
        updateStateText.setOnClickListener(this);
        findViewById(R.id.weather_desc).setOnClickListener(this);
        scrollToBottomButton = findViewById(R.id.scroll_to_bottom);
        scrollToBottomButton.setOnClickListener(this);
        pmPanel.setOnClickListener(this);
        forecastPanel = findViewById(R.id.forecast_panel);
        forecastPanel.setOnClickListener(this);
        toggleButton = findViewById(R.id.toggle_btn);
        toggleButton.setOnClickListener(this);
        sceneIndexView = (SceneIndexView) findViewById(R.id.scene_index);
        sceneIndexView.setOnSceneClickListener(this);
        infoIndexView = (InfoIndexView) findViewById(R.id.news);
        dayForecastView = (CityWeatherDayForecast) findViewById(R.id.local_weather_forecast);
        hourForecastView = (CityWeatherHoursForecast) findViewById(R.id.weather_hourly);
        indexLivingView = (IndexLivingView) findViewById(R.id.index_living);
        sceneContainer = findViewById(R.id.sceneContainer);
        // Needs headerPanel and resources, both assigned above, to measure the header.
        adjustHeaderHeight();

        settings = ConfigHelper.getInstance(activity.getApplicationContext());
        sceneView = findViewById(R.id.scene);
        sceneImage = (ImageView) findViewById(R.id.weather_imageview_avatar);
        badgeText = (TextView) findViewById(R.id.badge);
        ratingText = (TextView) findViewById(R.id.luck_description);
        ratingBar = (RatingBar) findViewById(R.id.luck_scorebar);

        findViewById(R.id.badge_icon).setOnClickListener(this);
        ratingText.setOnClickListener(this);
        badgeText.setOnClickListener(this);

        new PostClickHandler(sceneView);

        // Two hint anchors are found inside this page; the third, fab, is looked up in the
        // activity's own layout.
        showGuideTips();

        // updateRating dereferences its argument, so the rating is only refreshed when the
        // listener has fortune info.
        FortuneInfo fortuneInfo = listener.getCurrentCity();
        if (fortuneInfo != null) {
            this.updateRating(fortuneInfo);
        }
        updateScenePhoto();
        setBadgeCount(listener.getCurrentPosition());
    }

    /**
     * Sizes the spacer so the header, the refresh drawable and the fixed content fill one screen
     * below the status bar. spacer = screen height − status bar − (header height + cylinder2
     * height + fixed height). For example, with 1920 − 75 − (600 + 60 + 400) the spacer is 785 px.
     * The header is measured with AT_MOST the screen width and an unspecified height, which gives
     * its natural height.
     */
    private void adjustHeaderHeight() {
        int minWidth = weatherBusiness.getScreenWidth();
        headerPanel.measure(MeasureSpec.makeMeasureSpec(minWidth, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
        int padding = headerPanel.getMeasuredHeight();
        int refreshHeight = resources.getDrawable(R.drawable.cylinder2).getIntrinsicHeight();
        int fixedHeight = resources.getDimensionPixelSize(R.dimen.weatherFixedContentHeight);
        spacer = findViewById(R.id.spacer);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) spacer.getLayoutParams();
        lp.height = weatherBusiness.getScreenHeight() - weatherBusiness.getStatusBarHeight()
                - (padding + refreshHeight + fixedHeight);
        spacer.setLayoutParams(lp);
    }

    private void showGuideTips() {
        // A null overlay means the tour is not shown; otherwise the three hints are built and
        // shown together in one call.
        HintOverlay overlay = HintOverlay.createIfUnseen(activity, 0);
        if (overlay != null) {
            HintBuilder hint1 = new HintBuilder()
                    .anchor(findViewById(R.id.header))
                    .text(activity.getString(R.string.TipsTour_1))
                    .textOffsetY(-10)
                    .textOffsetX(-CommonUtils.dpToPixels(80.0F))
                    .corner(Corner.down_left)
                    .position(ArrowPosition.above);

            HintBuilder hint2 = new HintBuilder().anchor(findViewById(R.id.bottom_bar)).corner(Corner.down_left)
                    .text(activity.getString(R.string.TipsTour_2)).textOffsetY(-10)
                    .textOffsetX(-CommonUtils.dpToPixels(10.0F)).arrowOffsetX(-CommonUtils.dpToPixels(50.0F))
                    .position(ArrowPosition.above);

            HintBuilder hint3 = new HintBuilder().anchor(activity.findViewById(R.id.fab))
                    .text(activity.getString(R.string.TipsTour_3)).corner(Corner.up_left).position(ArrowPosition.below);

            overlay.show(hint1.build(), hint2.build(), hint3.build());

        }
    }

    /**
     * 刷新所有界面
     */
    public void refreshViews() {
        // A lighter pass than updateAllViews: it only reapplies colours (recolouring only if the
        // offsets changed), the state text and the rating. It does nothing before any info is
        // stored.
        if (cityInfo != null) {
            applyTheme(false);
            this.setStateText(cityInfo.getStateText());
            FortuneInfo info = listener.getCurrentCity();
            if (info != null) {
                this.updateRating(info);
            }
        }
    }

    /**
     * With fromUpdate false and both offsets equal to the stored pair, the text colours and icon
     * are left alone. The update-state colour is still recomputed, because it also depends on
     * whether the data is out of date.
     */
    private void applyTheme(boolean fromUpdate) {
        if (cityInfo != null) {
            int offset1 = getTopOffset();
            int offset2 = getBottomOffset();
            if (fromUpdate || lastPrimaryValue != offset1 || lastSecondaryValue != offset2) {
                applyTextColors(offset1, offset2);
                updateWeatherIcon(offset1);
            }
            applyUpdateTextColor(offset1);
            lastPrimaryValue = offset1;
            lastSecondaryValue = offset2;
        }
    }

    private void setStateText(String text) {
        updateStateText.setText(text);
        // 更新中的状态显示刷新动画
        switch (cityInfo.getUpdateState()) {
        // States 1 and 3 are the same two that onClick treats as an update already running.
        case 1:
        case 3:
            refreshIcon.startAnimation(refreshAnimation);
            break;
        default:
            refreshIcon.clearAnimation();
            break;
        }
    }

    public void refreshDetails() {
        updateDetails();
    }

    public void onDayNightChanged() {
        // Reloads the icon only when dayNightChange reports a switch, so its day or night variant
        // follows cityInfo.isNight().
        if (cityInfo.dayNightChange()) {
            updateWeatherIcon(getBottomOffset());
        }
    }

    private void updateWeatherIcon(final int offset1) {
        try {
            int icon = cityInfo.getWeatherImgCode();
            int iconResId = 0;
            // -1 equals Color.WHITE, so a white offset picks the white icon set and any other
            // value picks the black set. On an exception the previous icon stays.
            if (offset1 == -1) {
                iconResId = WeatherIcons.getWhiteIcon(icon, cityInfo.isNight());
            } else {
                iconResId = WeatherIcons.getBlackIcon(icon, cityInfo.isNight());
            }
            weatherIcon.setImageResource(iconResId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateAllViews() {
        if (cityInfo != null) {
            try {
                // Pull-to-refresh is set up again on every full update, with this view as the
                // refresh listener.
                setupPullToRefresh();
                RealTimeWeatherInfo rtwInfo;
                IndexInfos indexInfos;
                setStateText(cityInfo.getStateText());
                // Each stage has its own try, so a failure in the real-time block only changes the
                // state text to the real-time error and the later stages still run.
                try {
                    setTemperature(cityInfo.getTemperatureValue());
                    // The day at index 1 of the forecast supplies the extra temperature text. When
                    // that day is null, both header texts are cleared.
                    DayInfo dayInfo = cityInfo.getWeatherInfo().getDays()[1];
                    if (dayInfo != null) {
                        if (TextUtils.isEmpty(dayInfo.temperature)) {
                            highTempText.setText("");
                        } else {
                            highTempText.setText(dayInfo.temperature);
                        }
                        rtwInfo = cityInfo.getRealTimeWeather();
                        nowWeatherText.setText(rtwInfo.getNowWeather());
                    } else {
                        highTempText.setText("");
                        nowWeatherText.setText("");
                    }
                    // Forces recolouring because new data may change the icon code even when the
                    // offsets have not changed.
                    applyTheme(true);
                } catch (Exception e) {
                    setStateText("更新异常[实时数据]");
                }

                try {
                    updateDetails();
                } catch (Exception e) {
                    setStateText("更新异常[天气指数]");
                }

                updateWarning();

                cityTimeView.updateDate(cityInfo.getCityGMT(), false);
                // A city without a city code hides the scene index and day forecast and loads news
                // with null.
                if (!TextUtils.isEmpty(cityInfo.getCityCode())) {
                    sceneIndexView.loadScene(cityInfo.getCityCode());
                    sceneIndexView.setVisibility(View.VISIBLE);
                    infoIndexView.loadNews(cityInfo.getCityCode());

                    dayForecastView.showDays(cityInfo);
                    dayForecastView.setVisibility(View.VISIBLE);
                } else {
                    infoIndexView.loadNews(null);
                    sceneIndexView.setVisibility(View.GONE);
                    dayForecastView.setVisibility(View.GONE);
                }

                if (cityInfo.hasExactWeather()) {
                    hourForecastView.setVisibility(View.VISIBLE);
                    hourForecastView.showHours(cityInfo);
                } else {
                    hourForecastView.setVisibility(View.GONE);
                }

                indexInfos = cityInfo.getIndexInfos();
                if (hasIndexInfo(cityInfo)) {
                    sceneContainer.setVisibility(View.VISIBLE);
                    indexLivingView.setVisibility(View.VISIBLE);
                    indexLivingView.setCityInfo(cityInfo.getId(), cityInfo.getCityCode(), cityInfo.getCityName(),
                            cityInfo.getSunInfo());
                    indexLivingView.setIndexInfos(indexInfos);
                } else {
                    sceneContainer.setVisibility(View.GONE);
                    indexLivingView.setVisibility(View.GONE);
                }

                // A temperature of "N/A" hides the weather icon; any other value shows it.
                if ("N/A".equals(temperatureText.getTemperature())) {
                    weatherIcon.setVisibility(View.GONE);
                } else {
                    weatherIcon.setVisibility(View.VISIBLE);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                setStateText("更新异常[未知错误]");
            }
            // Always set after a full pass, even after a caught error, so refreshIfNeeded later
            // takes the lighter refreshViews path.
            cityInfo.setIsRefreshToView(true);
        }
    }

    /**
     * Posted 100 ms after a tap on fresh data. It drops the temporary state 3 back to 0, which
     * stops the spinning icon, and restores cityInfo's own state text.
     */
    private class StateTextUpdate implements Runnable {

        @Override
        public void run() {
            cityInfo.setUpdateState(0);
            setStateText(cityInfo.getStateText());
        }

    }

    public void setupPullToRefresh() {
        // The pull needs 0.3 of the scroll distance, uses the weather_pullrefresh header, and
        // makes every child pullable.
        uk.co.senab.actionbarpulltorefresh.library.Options options = uk.co.senab.actionbarpulltorefresh.library.Options.create()
                .scrollDistance(0.3f).headerLayout(R.layout.weather_pullrefresh).headerTransformer(new PullRefreshHeaderSetup(this)).build();
        uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh.from(activity).allChildrenArePullable().options(options)
                .listener((uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener) this)
                .setup((uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout) this);
    }

    private ListenerScrollView scrollView;

    /**
     * Sizes are applied only for a non-empty value: 113 dp for the number and 22 dp for the unit.
     * An empty or null value is still passed through to the view.
     */
    private void setTemperature(String temp) {
        if (!TextUtils.isEmpty(temp)) {
            int size1 = CommonUtils.dpToPx(activity, 22.0f);
            temperatureText.setTempTextSize((float) CommonUtils.dpToPixels(113));
            temperatureText.setUnitTextSize(size1);
        }
        temperatureText.setTemperature(temp);
    }

    private void updateWarning() {
        try {
            WarningInfo warnInfo = cityInfo.getWarningInfo();
            // The panel appears only when the warning has both a weather title and content. For
            // example, a count of 3 shows warning_plus formatted with 3, while a count of 1 hides
            // the count. Any exception, such as a bad icon id, hides the panel.
            if (warnInfo != null && !TextUtils.isEmpty(warnInfo.getWeather())
                    && !TextUtils.isEmpty(warnInfo.getContent())) {
                WarningIconMapper warningIconMapper = WarningIconMapper.getInstance(activity);
                Drawable iconDrawable;
                warningTitle.setText(warnInfo.getWeather());
                String no, color;
                no = warnInfo.getWeatherNo();
                color = warnInfo.getColor();
                int iconId = warningIconMapper.getWIcon(activity, no, color);
                iconDrawable = resources.getDrawable(iconId);
                warningIcon.setImageDrawable(iconDrawable);
                int count = warnInfo.getWarnCount();
                if (count > 1) {
                    warningCount.setText(resources.getString(R.string.warning_plus, count));
                    warningCount.setVisibility(View.VISIBLE);
                } else {
                    warningCount.setVisibility(View.GONE);
                }
                tipPanel.setVisibility(View.VISIBLE);
            } else {
                tipPanel.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            tipPanel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the PM panel and the detail text. It does not check for a null real-time info, so
     * callers rely on their own catch.
     */
    private void updateDetails() {
        if (cityInfo != null) {
            int pmIcon = 0;
            StringBuilder sb = new StringBuilder();
            RealTimeWeatherInfo tempWeatherInfo = cityInfo.getRealTimeWeather();
            PMIndex pmInfo = cityInfo.getPmIndex();
            if (pmInfo != null) {
                PMIndexInfo pmIndexInfo = null;
                // Source 0 shows no PM data and 2 uses the government source. For 3, the saved
                // weatherPMSource setting decides: empty or "us" picks the US source, anything
                // else picks the government one. Every other value falls to the US source.
                switch (pmInfo.getSourceInfo()) {
                case 0:
                    break;
                default:
                    pmIndexInfo = pmInfo.getUSSource();
                    break;
                case 2:
                    pmIndexInfo = pmInfo.getGovSource();
                    break;
                case 3:
                    String src = settings.getString("weatherPMSource", null);
                    if (TextUtils.isEmpty(src) || "us".equalsIgnoreCase(src)) {
                        pmIndexInfo = pmInfo.getUSSource();
                    } else {
                        pmIndexInfo = pmInfo.getGovSource();
                    }
                    break;
                }
                if (pmIndexInfo != null) {
                    String pmText = pmIndexInfo.getHint();
                    if (!TextUtils.isEmpty(pmText)) {
                        // Hints shorter than 4 characters get 13 dip text and longer ones 11 dip.
                        // An empty hint leaves the previous text in place.
                        if (pmText.length() < 4) {
                            this.pmText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                        } else {
                            this.pmText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                        }
                        this.pmText.setText(pmText);
                    }
                    String pmDesc = null;
                    if (!TextUtils.isEmpty(pmIndexInfo.getPM25())) {
                        pmDesc = resources.getString(R.string.pm_desc2, pmIndexInfo.getPM25());
                    } else {
                        pmDesc = resources.getString(R.string.pm_desc1, pmIndexInfo.getAirGrd());
                    }
                    pmDescText.setText(pmDesc);
                    pmIcon = pmIndexInfo.getAriColor();
                    this.pmText.setTextColor(pmIcon);
                    // pmIcon is reused: first as the text colour, then as the air level. Level n
                    // selects iconResIds[n − 1], so level 3 gives index 2. Levels outside
                    // 1..length leave the drawable unchanged.
                    pmIcon = pmIndexInfo.getAirLevel();
                    if (pmIcon > 0 && pmIcon <= ProfileDictionary.iconResIds.length) {
                        this.pmText.setCompoundDrawablesWithIntrinsicBounds(0, ProfileDictionary.iconResIds[pmIcon - 1],
                                0, 0);
                    }
                    this.pmPanel.setVisibility(View.VISIBLE);
                } else {
                    this.pmText.setText(null);
                    this.pmPanel.setVisibility(View.INVISIBLE);
                }
            } else {
                this.pmText.setText(null);
                this.pmPanel.setVisibility(View.INVISIBLE);
            }

            // detail text
            sb.delete(0, sb.length());
            // Cloud text takes priority and humidity is shown only when it is empty. Each line
            // ends with a newline except the wind line, which comes last.
            String clxx = tempWeatherInfo.getClxx();
            if (!TextUtils.isEmpty(clxx)) {
                sb.append(resources.getString(R.string.DayDescription_Clxx)).append(clxx).append("\n");
            } else if (!TextUtils.isEmpty(tempWeatherInfo.getHumidity())) {
                sb.append(resources.getString(R.string.Humidity1)).append(tempWeatherInfo.getHumidity()).append("\n");
            }
            String uv = tempWeatherInfo.getUv();
            if (!TextUtils.isEmpty(uv)) {
                sb.append(resources.getString(R.string.DayDescription_Uv)).append(uv).append("\n");
            }

            String wind = tempWeatherInfo.getWind();
            if (!TextUtils.isEmpty(wind)) {
                // The wind-level prefix is added only when the wind text does not already contain
                // the wind-level unit string.
                if (wind.indexOf(resources.getString(R.string.WeatherUnit_Wind_Level)) == -1) {
                    sb.append(resources.getString(R.string.DayDescription_WindLevel)).append(wind);
                } else {
                    sb.append(wind);
                }
            }
            detailText.setText(sb.toString());
        }
    }

    /**
     * Returns false and shows the no-network dialog when HttpUtil reports no connected network
     * type.
     */
    private boolean ensureLocationEnabled() {
        boolean result = true;
        if (HttpUtil.getConnectedTypeName(activity) == null) {
            UpdateHelper.showNoNetworkDialog(activity);
            result = false;
        }
        return result;
    }

    /**
     * Defaults to stale. A fromGps value of 2, an empty time or any exception keeps it true.
     * Otherwise the data is stale when the weather time is more than 180000 ms (3 minutes) away
     * from now in either direction. For example, data from 2 minutes ago gives 120000 and is
     * fresh.
     */
    private boolean isWeatherStale() {
        boolean result = true;
        try {
            int fromGps = cityInfo.getFromGps();
            if (fromGps != 2) {
                String timeStr = cityInfo.getNowWeatherTime();
                if (!TextUtils.isEmpty(timeStr)) {
                    Date date = DateUtil.parseDate(timeStr, "yyyy-MM-dd HH:mm:ss");
                    long diffTime = Math.abs(System.currentTimeMillis() - date.getTime());
                    if (diffTime > 3 * 60 * 1000) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
            }
        } catch (Exception ex) {

        }
        return result;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
        case R.id.toggle_btn:
            if (listener != null) {
                // Hands the favourite toggle to the host together with the current city info.
                listener.onWeatherItemClick(v, cityInfo);
            }
            break;
        case R.id.scroll_to_bottom:
            scrollView.smoothScrollTo(0, scrollView.getHeight());
            break;
        case R.id.pm_panel:
            // Opens the living-index detail page for the PM index of the current city, passing no
            // index item and 0 as the last argument.
            UIIndexLivingDetailAty.start(this.activity, cityInfo.getId(), cityInfo.getCityCode(),
                    cityInfo.getCityName(), null, cityInfo.getPmIndex(), cityInfo.getSunInfo(), 0);
            break;
        case R.id.warning_panel:
            updateWarningPage();
            break;
        case R.id.weather_desc:
            scrollToIndexLiving();
            ((BaseActivity) activity).logEvent("info_2");
            break;
        case R.id.temperature:
        case R.id.weather_icon:
        case R.id.temperature_extra:
        case R.id.now_weather:
        case R.id.refresh_icon:
        case R.id.update_state:
            // Shared by the header views, the refresh icon, the state text and the pull gesture.
            // Every exit except starting the service ends the pull indicator here.
            if (TextUtils.isEmpty(cityInfo.getCityCode())) {
                setRefreshComplete(); // 结束下拉框的 “更新数据”
                Toast.makeText(activity, R.string.NoNeedUpdateUnSelectCity, Toast.LENGTH_SHORT).show();
                break;
            }
            if (ensureLocationEnabled()) {
                if (cityInfo.getUpdateState() == 3
                        || cityInfo.getUpdateState() == 1) {
                    Toast.makeText(activity, R.string.NoNeedUpdate, Toast.LENGTH_SHORT).show();
                    setRefreshComplete(); // 结束下拉框的 “更新数据”
                } else if (isWeatherStale()) {
                    // The stale path forces an update and starts the service, and does not
                    // complete the pull indicator in this method.
                    cityInfo.setIsForceUpdate(true);
                    UpdateWeatherService.startRefreshById(activity, cityInfo.getId(), cityInfo.getCityCode());
                    ((BaseActivity) activity).logEvent("upw_1_m");

                } else {
                    // State 3 makes setStateText spin the icon and show NoNeedUpdate. After 100
                    // ms, StateTextUpdate resets the state and shows cityInfo's own state text.
                    cityInfo.setUpdateState(3);
                    setStateText(activity.getString(R.string.NoNeedUpdate));
                    updateStateText.postDelayed(new StateTextUpdate(), 100);
                    setRefreshComplete(); // 结束下拉框的 “更新数据”
                }
            } else {
                setRefreshComplete(); // 结束下拉框的 “更新数据”
            }
            break;
        case R.id.gos:
            CityManagerActivity.start(activity);
            break;
        case R.id.badge_icon:
        case R.id.luck_description:
        case R.id.badge:
            // The badge, its icon and the luck text all open the user home page after login.
            UserHomeActivity.openAfterLogin((BaseActivity) this.activity, false, null);
            break;
        }
    }

    private void scrollToView(View view) {
        // The target y is the view's top plus scrollAnchor's top. For example, a view at 400 px
        // with the anchor at 900 px scrolls to 1300.
        scrollView.smoothScrollTo(0, view.getTop() + scrollAnchor.getTop());
    }

    /**
     * True only for a city with a non-empty code whose index list exists and has at least one
     * entry.
     */
    private boolean hasIndexInfo(CityWeatherInfo cityInfo) {
        boolean ret = false;
        if (cityInfo != null && !TextUtils.isEmpty(cityInfo.getCityCode())) {
            IndexInfos indexInfos = cityInfo.getIndexInfos();
            IndexLivingInfo[] infos = null;
            if (indexInfos != null) {
                infos = indexInfos.getIndexInfoList();
            }
            if (infos != null && infos.length > 0) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Opens the warning page only for a city with a code, with an explicit class name. It starts
     * the activity only when CommonUtils finds it, and passes the city id as "id".
     */
    private void updateWarningPage() {
        if (!TextUtils.isEmpty(cityInfo.getCityCode())) {
            Intent it = new Intent(activity, UIWarningAty.class);
            it.setClassName(activity.getPackageName(), UIWarningAty.class.getName());
            if (!CommonUtils.isActivityMissing(activity, it)) {
                it.putExtra("id", cityInfo.getId());
                activity.startActivity(it);
            }
        }
    }

    public CityWeatherInfo getCityInfo() {
        return cityInfo;
    }

    public void refreshIfNeeded() {
        // Runs the full update when the current info has not yet been drawn, and the light
        // refreshViews pass otherwise.
        if (!cityInfo.getIsRefreshToView()) {
            updateAllViews();
        } else {
            refreshViews();
        }
    }

    private int getTopOffset() {
        return weatherBusiness.getBackgroundOffset(activity, 48);
    }

    private int getBottomOffset() {
        return weatherBusiness.getBackgroundOffset(activity, 80);
    }

    /**
     * Starts from white text with a translucent black shadow of 0.8. A black bottom offset
     * switches the detail text to the dark colour and removes its shadow.
     */
    private void applyTextColors(int offset1, int offset2) {
        int color1 = Color.WHITE;
        int color2 = Color.WHITE;
        float shadow = 0.8f;
        int shadowColor = 0x8A000000;

        // A black top offset switches the main text and the refresh icon to their dark versions.
        if (offset1 == Color.BLACK) {
            color1 = resources.getColor(R.color.common_text_color_1);
            refreshIcon.setImageResource(R.drawable.gos_device_access_refresh_black);
        } else {
            refreshIcon.setImageResource(R.drawable.gos_device_access_refresh_white);
        }

        if (offset2 == Color.BLACK) {
            color2 = resources.getColor(R.color.common_text_color_1);
            shadowColor = 0;
            shadow = 0.0F;
        }

        temperatureText.setTempColor(color1);
        highTempText.setTextColor(color1);
        nowWeatherText.setTextColor(color1);

        detailText.setTextColor(color2);
        detailText.setShadowLayer(shadow, shadow, shadow, shadowColor);
        updateWeatherIcon(offset1);

    }

    /**
     * Out-of-date data turns the state text red whatever the background. Otherwise a black offset
     * gives the dark text colour and anything else gives white.
     */
    private void applyUpdateTextColor(int offset) {
        int color = Color.WHITE;
        if (cityInfo.isOutTime()) {
            color = Color.RED;
        } else {
            switch (offset) {
            case Color.BLACK:
                color = resources.getColor(R.color.common_text_color_1);
                break;
            default:
                color = Color.WHITE;
                break;
            }
        }
        updateStateText.setTextColor(color);
    }

    public void setCityTimeVisible(boolean ifShow) {
        if (cityTimeView != null) {
            // cityTimeView is always created in initViews, but cityInfo must already be set.
            cityTimeView.updateDate(cityInfo.getCityGMT(), ifShow);
        }
    }

    @Override
    public void onRefreshStarted(View view) {
        // Only the page on screen can be pulled, so it is the current one; this follows the same
        // path as tapping the temperature.
        temperatureText.performClick();
        ((BaseActivity) activity).logEvent("upw_1_t");
    }

    /**
     * Draws only the forecast panel, at its own origin, onto the caller's canvas.
     * getScrollContentHeight returns 0 until the panel has been measured.
     */
    public void drawScrollContent(Canvas canvas) {
        View panel = findViewById(R.id.forecast_panel);
        panel.draw(canvas);
    }

    public int getScrollContentHeight() {
        View panel = findViewById(R.id.forecast_panel);
        return panel.getMeasuredHeight();
    }

    @Override
    public void onPlaceholderClick(View view) {
        // sceneView is looked up again if it is null, then the placeholder click is forwarded as a
        // click on it.
        if (sceneView == null) {
            sceneView = findViewById(R.id.scene);
        }
        sceneView.performClick();

    }

    /**
     * Returns true only when it actually scrolls. A missing city code or an empty index list shows
     * a toast instead.
     */
    public boolean scrollToIndexLiving() {
        boolean ret = false;
        if (cityInfo != null && !TextUtils.isEmpty(cityInfo.getCityCode())) {
            if (!hasIndexInfo(cityInfo)) {
                Toast.makeText(activity, R.string.index_living_unavaliable, Toast.LENGTH_SHORT).show();
            } else {
                scrollToView(indexLivingView);
                ret = true;
            }
        } else {
            Toast.makeText(activity, R.string.NoNeedUpdateUnSelectCity, Toast.LENGTH_SHORT).show();
        }
        return ret;

    }

    public void scrollToForecast() {
        scrollToView(dayForecastView);
    }

    public void setFavoriteSelected(boolean selected) {
        toggleButton.setSelected(selected);
    }

    public void scrollToY(int y) {
        // Jumps without animation, unlike the smooth scrolls used by the buttons.
        scrollView.scrollTo(0, y);
    }

    public void updateRating(FortuneInfo info) {
        // A score in (0, 5] shows the bar and clears the text. Any other score, such as 0, hides
        // the bar and shows the detail text, or the summary when the detail is empty.
        if (info.luckScore > 0 && info.luckScore <= 5) {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(info.luckScore);
            ratingText.setText(null);
        } else {
            if (!TextUtils.isEmpty(info.detail)) {
                ratingText.setText(info.detail);
            } else {
                ratingText.setText(info.summary);
            }
            ratingBar.setVisibility(View.INVISIBLE);
        }
    }

    public void updateScenePhoto() {
        // Loads the avatar of the currently signed-in user id into the scene image through the
        // shared image loader.
        long uid = AccountManager.getInstance(activity).getCurrentUid();
        SceneManager.loadAvatar(imageLoader, sceneImage, uid, true);
    }

    public void setBadgeCount(int newMessagesCount) {
        // Counts from 1 to 99 are shown as they are, larger ones as "99+" (so 120 shows "99+"),
        // and zero or negative hides the badge.
        if (newMessagesCount > 0) {
            String txt = newMessagesCount <= 99 ? String.valueOf(newMessagesCount) : "99+";
            badgeText.setText(txt);
            badgeText.setVisibility(View.VISIBLE);
        } else {
            badgeText.setVisibility(View.GONE);
        }
    }
}

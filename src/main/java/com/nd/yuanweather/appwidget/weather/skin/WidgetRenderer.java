/*
 * Renders a desktop weather widget into a PNG file. The skin configuration (SkinLoader and its
 * WidgetSkinConfig) supplies the bitmap size, a background slot, image slots and text slots, and
 * the city weather data supplies the values shown in them. renderToFile reuses or creates a bitmap
 * and draws in a fixed order: background, then clock digits and weather icons, then text slots.
 * Before the text is drawn, the per-render data is loaded and each placeholder key in a slot is
 * replaced with its resolved value. The finished bitmap is written to the app's file storage.
 * Images are decoded from skin assets or absolute file paths and held in a soft-reference cache
 * keyed by path hash, with built-in resources as the fallback. setSkinConfig must be called before
 * rendering.
 */
package com.nd.yuanweather.appwidget.weather.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.DayWeatherInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.PMIndex;
import com.ralrazo.CommData.PMIndex.PMIndexInfo;
import com.ralrazo.CommData.YjcInfo;
import com.nd.calendar.common.CalendarConstants;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.HttpUtil;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.appwidget.helper.WidgetActions;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.almanac.WeatherIcons;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 桌面天气小插件绘制器
 */
public class WidgetRenderer {

    /**
     * The position of each key is the case number resolveTextValue switches on, so inserting or
     * reordering entries shifts every mapping. drawTexts also treats positions 51 to 54 as the PM
     * group. Keys at 6 to 10 resolve to forecast night temperatures for days 1 to 5, and keys at
     * 11 to 15 resolve to day temperatures.
     */
    private static final String[] PLACEHOLDER_KEYS = {"$w_cd_yuCon", "$w_cd_jiCon", "$w_cd_chongCon", "$nd_city", "$nd_weather_temp_desp_now", "$w_Day_temp", "$nd_weather_forecast_date_1_temp_1", "$nd_weather_forecast_date_2_temp_1", "$nd_weather_forecast_date_3_temp_1", "$nd_weather_forecast_date_4_temp_1", "$w_fd5_night_temp", "$nd_weather_forecast_date_1_temp_2", "$nd_weather_forecast_date_2_temp_2", "$nd_weather_forecast_date_3_temp_2", "$nd_weather_forecast_date_4_temp_2", "$w_fd5_day_temp", "$nd_weather_wind", "$nd_weather_temp_now", "$w_cd_uv", "$nd_weather_humidity", "$nd_weather_publish_time", "$nd_week", "$nd_date_nl", "$nd_date_short_type_3", "$nd_date_short_type_2", "$nd_date_short_type_1", "$nd_date_year", "$nd_nl_year", "$nd_date_jq", "$nd_weather_forecast_date_1_week", "$nd_weather_forecast_date_2_week", "$nd_weather_forecast_date_3_week", "$nd_weather_forecast_date_4_week", "$w_fd5_week", "$nd_weather_publish_date", "$nd_weather_forecast_date_1_desp", "$nd_weather_forecast_date_2_desp", "$nd_weather_forecast_date_3_desp", "$nd_weather_forecast_date_4_desp", "$nd_weather_forecast_date_5_desp", "$nd_weather_forecast_date_1_type_1", "$nd_weather_forecast_date_2_type_1", "$nd_weather_forecast_date_3_type_1", "$nd_weather_forecast_date_4_type_1", "$nd_weather_forecast_date_5_type_1", "$nd_weather_forecast_date_1_type_2", "$nd_weather_forecast_date_2_type_2", "$nd_weather_forecast_date_3_type_2", "$nd_weather_forecast_date_4_type_2", "$nd_weather_forecast_date_5_type_2", "$nd_weather_update_time", "$nd_weather_pm_source", "$nd_weather_pm_air_grd", "$nd_weather_pm_air_type", "$nd_weather_pm_25"};
    /** 内置背景图片文件名 */
    private static final String[] BACKGROUND_FILE_NAMES = {"widget_4x1_bk.png",	"widget_4x2_bk.png", "widget_5x1_bk.png", "widget_5x2_bk.png"};
    /** 内置背景图片 */
    private static final int[] BACKGROUND_RES_IDS = {R.drawable.widget_4x1_bk, R.drawable.widget_4x2_bk, R.drawable.widget_5x1_bk, R.drawable.widget_5x2_bk};
    /**
     * Read only in drawWeatherIcon. When true and the icon index is -1, it selects the branch that
     * checks the network.
     */
    private boolean useDefaultIcon = false;

    private Context context;
    /**
     * Indexes BACKGROUND_FILE_NAMES and BACKGROUND_RES_IDS, so it must be 0 to 3. It is also
     * compared with cachedBitmapStyle to decide whether the cached bitmap can be reused.
     */
    private int styleIndex;
    /**
     * Must be set before renderToFile. Its config, skinPath and absolutePath flag drive every draw
     * step.
     */
    private SkinLoader skinConfig;
    private WeatherBackgroundManager businessManager;
    private LunarCalendarUtil calendarUtil;
    /**
     * Assigned only for asset-based skins. loadDrawable uses it whenever isLocal is false.
     */
    private AssetManager assets;
    private Resources resources;
    /**
     * Holds a CityWeatherInfo(1) built by the constructor until setCityWeather replaces it.
     */
    private CityWeatherInfo cityWeather = null;

    /**
     * Held softly so memory pressure can reclaim the bitmap between renders. renderToFile then
     * simply allocates a new one.
     */
    private SoftReference<Bitmap> cachedBitmap = null;
    // 缓存位图对应的样式索引
    private int cachedBitmapStyle = -1;
    /**
     * Created once on first render and reused. A bitmap is attached for each render and detached
     * again in renderToFile's finally block.
     */
    private Canvas canvas = null;

    /**
     * These fields are per-render snapshots and lazy caches. loadWeatherData refreshes them before
     * the text pass, and the getters fill yjcInfo, lunarInfo and pmInfo on first use.
     */
    private YjcInfo yjcInfo = null;
    private boolean hasCityCode = false;
    private DateInfo dateInfo = null;
    private DayWeatherInfo.DayInfo[] days = null;
    private LunarInfo lunarInfo = null;

    /**
     * Shared scratch buffer. Every user clears it before appending, so each result string must be
     * taken before another method reuses the buffer.
     */
    private StringBuilder textBuilder = new StringBuilder();

    /**
     * Filled by getPmInfo and reset by loadWeatherData.
     */
    private PMIndexInfo pmInfo = null;

    /**
     * Keys are path hash codes, not the paths themselves. Values are soft references, so a cleared
     * entry is decoded again on its next use.
     */
    private SparseArray<SoftReference<Drawable>> drawableCache = new SparseArray<SoftReference<Drawable>>();

    /**
     * Resolves the background manager, the lunar utility and Resources once. The AssetManager is
     * not set here; it comes from setSkinConfig.
     */
    public WidgetRenderer(Context context) {
        this.context = context;
        cityWeather = new CityWeatherInfo(1);
        businessManager = WeatherBackgroundManager.getInstance(this.context);
        calendarUtil = LunarCalendarUtil.getInstance();
        this.resources = this.context.getResources();
    }

    public void setStyleIndex(int index) {
        this.styleIndex = index;
    }

    public void setUseDefaultIcon(boolean useDefault) {
        useDefaultIcon = useDefault;
    }

    /**
     * For absolute-path skins no AssetManager is fetched, because images are then read straight
     * from files.
     */
    public void setSkinConfig(SkinLoader skinConfig) {
        this.skinConfig = skinConfig;
        if (skinConfig != null && !skinConfig.absolutePath) {
            assets = this.context.getAssets();
        }
    }

    public void setCityWeather(CityWeatherInfo weather) {
        cityWeather = weather;
    }

    /**
     * Returns the written file's name: the prefix, the current millisecond time and ".png". For
     * example, prefix "w_" at time 12345 gives "w_12345.png". Exceptions and OutOfMemoryError are
     * only printed, so the result is null when anything fails before the name is built.
     */
    public String renderToFile(String hFileNamePre) {
        Bitmap bitmap = null;
        String hFileName = null;
        boolean hResuePreBitmap = false;
        FileOutputStream hOut = null;
        try {
            if (canvas == null) {
                canvas = new Canvas();
            }
            boolean hNeedCreateBitmap = true;

            // The cached bitmap is reused only if it is still reachable and was made for the same
            // style with the skin's current width and height. Otherwise it is recycled so its
            // pixels are freed at once instead of waiting for collection.
            if (cachedBitmap != null) {
                bitmap = cachedBitmap.get();
                if (bitmap != null) {
                    WidgetSkinConfig config = skinConfig.config;
                    if (cachedBitmapStyle != styleIndex || bitmap.getWidth() != config.getWidth() || bitmap.getHeight() != config.getHeight()) {
                        bitmap.recycle();
                        cachedBitmap.clear();
                        bitmap = null;
                    } else {
                        hResuePreBitmap = true;
                        hNeedCreateBitmap = false;
                    }
                }
            }

            // A new ARGB_8888 bitmap is sized from the skin config and cached together with the
            // style it was made for.
            if (hNeedCreateBitmap == true) {
                WidgetSkinConfig config = skinConfig.config;
                bitmap = Bitmap.createBitmap(config.getWidth(), config.getHeight(), Bitmap.Config.ARGB_8888);
                cachedBitmap = new SoftReference<Bitmap>(bitmap);
                cachedBitmapStyle = styleIndex;
            }

            canvas.setBitmap(bitmap);
            // Paired with the restore after drawTexts, so any canvas state changed while drawing
            // does not carry into the next render.
            canvas.save(Canvas.ALL_SAVE_FLAG);
            // A reused bitmap still holds the previous frame. CLEAR mode ignores the colour and
            // wipes every pixel to transparent. A newly created bitmap starts transparent, so it
            // skips this step.
            if (hResuePreBitmap == true) {
                canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
            }
            // The order matters: images and text paint over the background. loadWeatherData runs
            // just before drawTexts because only the text resolvers read the days, dateInfo and
            // reset caches it sets; the image pass reads the forecast itself.
            drawBackground();
            drawTimeAndWeatherImages();
            loadWeatherData();
            drawTexts();
            canvas.restore();
            textBuilder.delete(0, textBuilder.length());
            textBuilder.append(hFileNamePre).append(System.currentTimeMillis()).append(".png");
            hFileName = textBuilder.toString();
            hOut = context.openFileOutput(hFileName, Context.MODE_WORLD_READABLE);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, hOut);
            hOut.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the stream and detaches the bitmap from the shared canvas.
            // Any exception from the detach is ignored.
            closeQuietly(hOut);
            try {
                canvas.setBitmap(null);
            } catch (Exception e1) {
            }
        }
        return hFileName;
    }

    /**
     * Accepts null and swallows IOException, so a failing close inside a finally block neither
     * throws nor hides the method's result.
     */
    static final void closeQuietly(Closeable hCloser) {
        if (null != hCloser) {
            try {
                hCloser.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Snapshots the forecast days, today's date and whether a city code is present. It then clears
     * the lazy caches so values from the previous render are not reused.
     */
    private final void loadWeatherData() {
        days = cityWeather.getWeatherInfo().getDays();
        dateInfo = LunarCalendarUtil.today();
        hasCityCode = !TextUtils.isEmpty(cityWeather.getCityCode());
        yjcInfo = null;
        lunarInfo = null;
        pmInfo = null;
    }

    /**
     * On the first call after loadWeatherData, the almanac service fills a new YjcInfo for
     * dateInfo. Later calls in the same render return that object.
     */
    private final YjcInfo getAlmanacInfo() {
        if (yjcInfo == null) {
            yjcInfo = new YjcInfo();
            businessManager.getAlmanacService().fillDayInfo(dateInfo, yjcInfo);
        }
        return yjcInfo;
    }

    /**
     * Indexes days directly. A short array or a missing tempInfo throws, and resolveTextValue's
     * catch turns that into null.
     */
    private String getNightTemp(int index) {
        return days[index].tempInfo.strNightTemp;
    }

    private String getDayTemp(int index) {
        return days[index].tempInfo.strDayTemp;
    }

    /**
     * Caches the lunar data for dateInfo and returns false when the utility yields null, so
     * callers leave their result null.
     */
    private boolean ensureLunarInfo() {
        if (lunarInfo == null) {
            lunarInfo = calendarUtil.getLunarInfo(dateInfo);
        }
        return lunarInfo != null;
    }

    /**
     * The source code chooses the data set. 0 gives null and caches nothing, so the check repeats
     * on every call. 2 gives the government source. 3 reads "weatherPMSource" from the
     * "calendarSet" prefs: empty or "us" gives the US source, and any other value, for example
     * "gov", gives the government source. Any other code gives the US source. A null result makes
     * cases 51 to 54 throw, which ends as null text.
     */
    private PMIndexInfo getPmInfo() {
        PMIndexInfo result = null;
        if (pmInfo != null) {
            result = pmInfo;
        } else {
            PMIndex pmIndex = cityWeather.getPmIndex();
            if (pmIndex != null) {
                int sourceInfo = pmIndex.getSourceInfo();
                switch (sourceInfo) {
                    case 0:
                        break;
                    case 2:
                        result = pmInfo = pmIndex.getGovSource();
                        break;
                    case 3:
                        final SharedPreferences defaultPref = WidgetActions.getWidgetPrefs(context, "calendarSet");
                        String weatherPMSoure = defaultPref.getString("weatherPMSource", null);
                        if (!TextUtils.isEmpty(weatherPMSoure) && !"us".equals(weatherPMSoure)) {
                            result = pmInfo = pmIndex.getGovSource();
                        } else {
                            result = pmInfo = pmIndex.getUSSource();
                        }
                        break;
                    default:
                        result = pmInfo = pmIndex.getUSSource();
                        break;
                }
            }
        }
        return result;
    }

    /**
     * 将{@link #PLACEHOLDER_KEYS}处理为表示实际值的字符串
     *
     * @param index 数据Id,参见{@link #PLACEHOLDER_KEYS}
     */
    private String resolveTextValue(int index) {
        // Every exception is swallowed and yields null, for example a days array shorter than six
        // entries. Weather values also need hasCityCode, while calendar values only need dateInfo.
        String result = null;
        try {
            switch (index) {
                // Cases 0 to 2 share one lazily filled almanac record per render.
                case 0: {
                    YjcInfo almanacInfo = getAlmanacInfo();
                    result = almanacInfo.getStrYi();
                    break;
                }
                case 1: {
                    YjcInfo almanacInfo = getAlmanacInfo();
                    result = almanacInfo.getStrJi();
                    break;
                }
                case 2: {
                    YjcInfo almanacInfo = getAlmanacInfo();
                    result = almanacInfo.getStrChong();
                    break;
                }
                // Without a city code, the prompt text is shown instead of a city name.
                case 3:
                    if (hasCityCode) {
                        result = cityWeather.getCityName();
                    } else {
                        result = "点击添加城市";
                    }
                    break;
                case 4:
                    if (hasCityCode) {
                        result = cityWeather.getRealTimeWeather().getNowWeather();
                    }
                    break;
                // Any raw temperature text that contains "暂无" collapses to exactly that marker.
                // For example, "a暂无b" becomes "暂无". An empty or null value passes through
                // unchanged.
                case 5:
                    if (hasCityCode) {
                        String regex = days[1].tempOrg;
                        if (!TextUtils.isEmpty(regex)) {
                            if (regex.indexOf("暂无") != -1) {
                                regex = "暂无";
                            }
                        }
                        result = regex;
                    }
                    break;
                // Forecast slots read days[1] to days[5]; no case here reads days[0].
                case 6:
                    if (hasCityCode) {
                        result = getNightTemp(1);
                    }
                    break;
                case 7:
                    if (hasCityCode) {
                        result = getNightTemp(2);
                    }
                    break;
                case 8:
                    if (hasCityCode) {
                        result = getNightTemp(3);
                    }
                    break;
                case 9:
                    if (hasCityCode) {
                        result = getNightTemp(4);
                    }
                    break;
                case 10:
                    if (hasCityCode) {
                        result = getNightTemp(5);
                    }
                    break;
                case 11:
                    if (hasCityCode) {
                        result = getDayTemp(1);
                    }
                    break;
                case 12:
                    if (hasCityCode) {
                        result = getDayTemp(2);
                    }
                    break;
                case 13:
                    if (hasCityCode) {
                        result = getDayTemp(3);
                    }
                    break;
                case 14:
                    if (hasCityCode) {
                        result = getDayTemp(4);
                    }
                    break;
                case 15:
                    if (hasCityCode) {
                        result = getDayTemp(5);
                    }
                    break;
                case 16:
                    if (hasCityCode) {
                        result = cityWeather.getRealTimeWeather().getWind();
                    }
                    break;
                case 17:
                    if (hasCityCode) {
                        result = cityWeather.getRealTimeWeather().getTempValue();
                    }
                    break;
                case 18:
                    if (hasCityCode) {
                        result = cityWeather.getRealTimeWeather().getUv();
                    }
                    break;
                case 19:
                    if (hasCityCode) {
                        result = cityWeather.getRealTimeWeather().getHumidity();
                    }
                    break;
                case 20:
                    if (hasCityCode) {
                        result = cityWeather.getPublishTime();
                    }
                    break;
                case 21:
                    result = LunarCalendarUtil.getWeekDayShort(dateInfo);
                    break;
                // Builds an optional "闰" leap prefix, then the month name, "月" and the day name,
                // all in the shared builder.
                case 22: {
                    textBuilder.delete(0, textBuilder.length());
                    if (ensureLunarInfo()) {
                        if (lunarInfo.isLeepMonth) {
                            textBuilder.append("闰");
                        }
                        textBuilder.append(lunarInfo.monthname).append("月").append(lunarInfo.dayname);
                        result = textBuilder.toString();
                    }
                    break;
                }
                // Cases 23 to 25 zero-pad the month and day. For example, month 3 day 7 gives
                // "03/07", "03-07" and "03月07日".
                case 23:
                    result = String.format("%02d/%02d", dateInfo.month, dateInfo.day);
                    break;
                case 24:
                    result = String.format("%02d-%02d", dateInfo.month, dateInfo.day);
                    break;
                case 25:
                    result = String.format("%02d月%02d日", dateInfo.month, dateInfo.day);
                    break;
                case 26:
                    result = String.format("%d", dateInfo.year);
                    break;
                // Concatenates the lunar tiangan and dizhi parts. The result stays null when lunar
                // data is unavailable.
                case 27:
                    if (ensureLunarInfo()) {
                        textBuilder.delete(0, textBuilder.length());
                        result = textBuilder.append(lunarInfo.tiangan).append(lunarInfo.dizhi).toString();
                    }
                    break;
                case 28:
                    result = calendarUtil.getSolarTermNearby(dateInfo);
                    break;
                // Cases 29 to 49 read forecast fields without checking hasCityCode, so missing
                // data falls through to the catch.
                case 29:
                    result = days[1].week;
                    break;
                case 30:
                    result = days[2].week;
                    break;
                case 31:
                    result = days[3].week;
                    break;
                case 32:
                    result = days[4].week;
                    break;
                case 33:
                    result = days[5].week;
                    break;
                case 34:
                    result = cityWeather.getPublishDate();
                    break;
                case 35:
                    result = days[1].info;
                    break;
                case 36:
                    result = days[2].info;
                    break;
                case 37:
                    result = days[3].info;
                    break;
                case 38:
                    result = days[4].info;
                    break;
                case 39:
                    result = days[5].info;
                    break;
                case 40:
                    result = days[1].date2;
                    break;
                case 41:
                    result = days[2].date2;
                    break;
                case 42:
                    result = days[3].date2;
                    break;
                case 43:
                    result = days[4].date2;
                    break;
                case 44:
                    result = days[5].date2;
                    break;
                case 45:
                    result = days[1].date;
                    break;
                case 46:
                    result = days[2].date;
                    break;
                case 47:
                    result = days[3].date;
                    break;
                case 48:
                    result = days[4].date;
                    break;
                case 49:
                    result = days[5].date;
                    break;
                // Formats the parsed time as zero-padded hours and minutes, so 9:05 gives "09:05".
                // If parsing yields null, the resulting exception is caught and the result stays
                // null.
                case 50: {
                    Date nowWeatherDate = CommonUtils.parseDate(cityWeather.getNowWeatherTime());
                    result = String.format("%02d:%02d", nowWeatherDate.getHours(), nowWeatherDate.getMinutes());
                }
                break;
                // Cases 51 to 54 depend on getPmInfo. When it returns null, the call throws, the
                // value becomes null and drawTexts blanks the whole slot.
                case 51:
                    if (hasCityCode) {
                        result = getPmInfo().getSourceName();
                    }
                    break;
                case 52:
                    if (hasCityCode) {
                        result = getPmInfo().getAirGrd();
                    }
                    break;
                case 53:
                    if (hasCityCode) {
                        result = getPmInfo().getHint();
                    }
                    break;
                case 54:
                    if (hasCityCode) {
                        result = getPmInfo().getPM25();
                    }
                    break;
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Drops every cached drawable and requests garbage collection. The cached bitmap and the
     * canvas are left as they are.
     */
    public void clearCache() {
        drawableCache.clear();
        System.gc();
    }

    /**
     * An empty path gives null. A cache hit returns the live drawable. On a miss, the bitmap is
     * decoded from a file when isLocal is true, or from the asset manager otherwise. Decode
     * failures, exceptions and OutOfMemoryError all give null, and nothing is cached in those
     * cases.
     */
    private Drawable loadDrawable(String path, boolean isLocal) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        int hashCode = path.hashCode();
        SoftReference<Drawable> drawableRef = drawableCache.get(hashCode);
        Drawable drawable = null;
        if (drawableRef != null) {
            drawable = drawableRef.get();
            if (drawable != null) {
                return drawable;
            }
        }
        InputStream in = null;
        try {
            if (isLocal) {
                in = new FileInputStream(path);
            } else {
                in = assets.open(path);
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                drawableRef = new SoftReference<Drawable>(new BitmapDrawable(bitmap));
                drawableCache.put(hashCode, drawableRef);
                drawable = drawableRef.get();
            }
        } catch (Exception ignored) {

        } catch (OutOfMemoryError e) {
        } finally {
            closeQuietly(in);
        }
        return drawable;
    }

    /**
     * The slot's X, Y, right and bottom fields set the bounds, so the image is scaled to fill that
     * rectangle. A null drawable draws nothing.
     */
    private static void drawImage(Drawable drawable, DrawImageInfo info, Canvas canvas) {
        if (drawable != null) {
            try {
                drawable.setBounds(info.X, info.Y, info.right, info.bottom);
                drawable.draw(canvas);
                drawable.setCallback(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when the image was decoded and drawn.
     */
    private boolean drawFileImage(String path, DrawImageInfo info) {
        try {
            Drawable drawable = loadDrawable(path, skinConfig.absolutePath);
            if (drawable != null) {
                drawImage(drawable, info, canvas);
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Draws one clock digit, 0 to 9. It uses the built-in image when the skin asks for built-in
     * digits, or otherwise "<skinPath>n<index>.png", for example skinPath "s/" and index 7 give
     * "s/n7.png". Any failure falls back to the built-in resource for that index.
     */
    private void drawDefaultImage(int index, DrawImageInfo info) {
        Drawable drawable = null;
        try {
            if (skinConfig.config.useBuiltInDigits()) {
                drawable = resources.getDrawable(CalendarConstants.weatherIconIds[index]);
            } else {
                drawable = loadDrawable(String.format("%sn%d.png", skinConfig.skinPath, index), skinConfig.absolutePath);
            }
        } catch (Exception ignored) {
        }
        if (drawable == null) {
            drawable = resources.getDrawable(CalendarConstants.weatherIconIds[index]);
        }
        drawImage(drawable, info, canvas);
    }

    /**
     * A missing dayInfo or tempInfo gives -1, which drawWeatherIcon handles as an unknown icon.
     */
    private void drawDayWeatherIcon(DayWeatherInfo.DayInfo dayInfo, boolean isDefaultDrawResource, DrawImageInfo info) {
        int iconIndex = -1;
        if (dayInfo != null && dayInfo.tempInfo != null) {
            iconIndex = dayInfo.imgCode;
        }
        drawWeatherIcon(iconIndex, isDefaultDrawResource, info);
    }

    /**
     * The night variant is used only when night icons are not disabled (or the config is null),
     * the caller passes true and the city reports night. drawTimeAndWeatherImages passes true only
     * for the current-weather icon.
     */
    private void drawWeatherIcon(int iconIndex, boolean isDefaultDrawResource, DrawImageInfo info) {
        Drawable drawable = null;
        boolean isNight = false;
        if (skinConfig.config == null || !skinConfig.config.isNightIconDisabled()) {
            if (isDefaultDrawResource && cityWeather.isNight()) {
                isNight = true;
            }
        }
        // This branch handles an unknown icon with default icons enabled. With network access, a
        // missing slot image becomes the error drawable. Without network access, it follows the
        // same chain as the normal branch.
        if (useDefaultIcon && iconIndex == -1) {
            if (HttpUtil.isNetworkAvailable(context)) {
                drawable = loadWeatherIconFile(info, iconIndex, isNight);
                if (drawable == null) {
                    drawable = resources.getDrawable(R.drawable.err);
                }
            } else {
                drawable = loadWeatherIconFile(info, iconIndex, isNight);
                if (drawable == null) {
                    try {
                        if (skinConfig.config.useBuiltInWeatherIcons()) {
                            int resId = WeatherIcons.getIconResId(iconIndex, isNight);
                            drawable = resources.getDrawable(resId);
                        } else {
                            String name = WeatherIcons.getIconFileName(iconIndex, isNight);
                            File file = new File(skinConfig.skinPath, name);
                            // Asset-based skins skip the existence check, because File cannot see
                            // APK assets. loadDrawable simply returns null when the asset is
                            // missing.
                            if (!skinConfig.absolutePath || file.exists()) {
                                drawable = loadDrawable(file.getPath(), skinConfig.absolutePath);
                            }
                        }
                    } catch (Exception e) {
                    }
                    if (drawable == null) {
                        int resId = WeatherIcons.getIconResId(iconIndex, isNight);
                        drawable = resources.getDrawable(resId);
                    }
                }
            }
        } else {
            // Normal chain: the slot's templated file, then a built-in or skin icon chosen by icon
            // file name, and finally the built-in resource for the index.
            drawable = loadWeatherIconFile(info, iconIndex, isNight);
            if (drawable == null) {
                try {
                    if (skinConfig.config.useBuiltInWeatherIcons()) {
                        int resId = WeatherIcons.getIconResId(iconIndex, isNight);
                        drawable = resources.getDrawable(resId);
                    } else {
                        String name = WeatherIcons.getIconFileName(iconIndex, isNight);
                        File file = new File(skinConfig.skinPath, name);
                        if (!skinConfig.absolutePath || file.exists()) {
                            drawable = loadDrawable(file.getPath(), skinConfig.absolutePath);
                        }
                    }
                } catch (Exception e) {
                }
            }
            if (drawable == null) {
                int resId = WeatherIcons.getIconResId(iconIndex, isNight);
                drawable = resources.getDrawable(resId);
            }
        }
        drawImage(drawable, info, canvas);
    }

    /**
     * The slot FileName acts as a template in which "$ico" is replaced by the icon's file name.
     * For example, "big_$ico" with icon name "a.png" gives "big_a.png", resolved under skinPath.
     * Absolute skins load it only if the file exists.
     */
    private Drawable loadWeatherIconFile(DrawImageInfo info, int iconIndex, boolean isNight) {
        Drawable drawable = null;
        try {
            if (!TextUtils.isEmpty(info.FileName)) {
                String name = WeatherIcons.getIconFileName(iconIndex, isNight);
                name = info.FileName.replace("$ico", name);
                File file = new File(skinConfig.skinPath, name);
                if (!skinConfig.absolutePath || file.exists()) {
                    drawable = loadDrawable(file.getPath(), skinConfig.absolutePath);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return drawable;
    }

    /**
     * Nothing is drawn unless the skin defines a background slot. A file name in the slot wins;
     * otherwise the built-in name for styleIndex is used.
     */
    private void drawBackground() {
        DrawImageInfo bkImage = skinConfig.config.mBkImage;
        if (bkImage != null) {
            try {
                Drawable drawable = null;
                if (!skinConfig.config.useBuiltInBackground()) {
                    String fileName = null;
                    if (TextUtils.isEmpty(bkImage.FileName)) {
                        fileName = BACKGROUND_FILE_NAMES[styleIndex];
                        // 5x背景不存在时使用对应的4x背景
                        if (skinConfig.absolutePath && (styleIndex == 2 || styleIndex == 3)) {
                            // For absolute skins, a missing 5-column background falls back by
                            // (styleIndex - 1) / 2. Style 2 maps to 0 (4x1) and style 3 maps to 1
                            // (4x2). The path is joined by plain concatenation, so skinPath must
                            // end with a separator.
                            if (!new File(skinConfig.skinPath + fileName).exists()) {
                                fileName = BACKGROUND_FILE_NAMES[(styleIndex - 1) / 2];
                            }
                        }
                    } else {
                        fileName = bkImage.FileName;
                    }
                    textBuilder.delete(0, textBuilder.length());
                    textBuilder.append(skinConfig.skinPath).append(fileName);
                    fileName = textBuilder.toString();
                    drawable = loadDrawable(fileName, skinConfig.absolutePath);
                }
                // Falls back to the built-in resource when the skin asks for it or when loading
                // fails.
                if (drawable == null) {
                    drawable = resources.getDrawable(BACKGROUND_RES_IDS[styleIndex]);
                }
                drawImage(drawable, bkImage, canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * In 12-hour mode, hours 13 to 23 become 1 to 11, 0 becomes 12 and 12 stays 12. For example,
     * 15:07 becomes hour 3, drawn as digits 0 and 3, with minute digits 0 and 7.
     */
    private void drawTimeAndWeatherImages() {
        final DateInfo today = LunarCalendarUtil.today();
        int hour = today.hour;
        if (!is24HourFormat(context)) {
            if (hour > 12) {
                hour -= 12;
            } else if (hour == 0) {
                hour = 12;
            }
        }
        boolean isNight = false;

        // This local copy shadows the field and is read fresh here, because loadWeatherData has
        // not yet run for this render.
        DayWeatherInfo.DayInfo[] days = cityWeather.getWeatherInfo().getDays();

        List<DrawImageInfo> images = skinConfig.config.getImageInfos();
        final int count = images.size();
        // Slot types are matched by exact string, and unknown types are skipped.
        for (int i = 0; i < count; ++i) {
            DrawImageInfo info = images.get(i);
            if (info.Type.equals("ND_TIME_HOUR_POSITION_1")) {
                drawDefaultImage(hour / 10, info);
            } else if (info.Type.equals("ND_TIME_HOUR_POSITION_2")) {
                drawDefaultImage(hour % 10, info);
            } else if (info.Type.equals("ND_TIME_MINUTE_POSITION_1")) {
                drawDefaultImage(today.minute / 10, info);
            } else if (info.Type.equals("ND_TIME_MINUTE_POSITION_2")) {
                drawDefaultImage(today.minute % 10, info);
            } else if (info.Type.equals("ND_TIME_COLON")) {
                drawFileImage(skinConfig.skinPath + "colon.png", info);
            } else if (info.Type.equals("ND_TIME_AMPM")) {
                // AM/PM comes from a separate Calendar read and is drawn whether or not the
                // 24-hour setting is on.
                drawFileImage(Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM ? skinConfig.skinPath + "am.png" : skinConfig.skinPath + "pm.png", info);
            } else if (info.Type.equals("ND_WEATHER_ICON_CURRENT")) {
                drawWeatherIcon(cityWeather.getRealTimeWeather().getWeatherCode(), true, info);
            } else if (info.Type.equals("ND_WEATHER_ICON_FORECAST_DAY_1")) {
                drawDayWeatherIcon(days[1], isNight, info);
            } else if (info.Type.equals("ND_WEATHER_ICON_FORECAST_DAY_2")) {
                drawDayWeatherIcon(days[2], isNight, info);
            } else if (info.Type.equals("ND_WEATHER_ICON_FORECAST_DAY_3")) {
                drawDayWeatherIcon(days[3], isNight, info);
            } else if (info.Type.equals("ND_WEATHER_ICON_FORECAST_DAY_4")) {
                drawDayWeatherIcon(days[4], isNight, info);
            } else if (info.Type.equals("ND_WEATHER_ICON_FORECAST_DAY_5")) {
                drawDayWeatherIcon(days[5], isNight, info);
            } else if (info.Type.equals("ND_CUSTOM")) {
                drawFileImage(skinConfig.skinPath + info.FileName, info);
            }
        }
    }

    /**
     * Only ND_CUSTOM text slots are drawn. One TextPaint is reused across slots, so every style
     * field is set again for each slot.
     */
    private void drawTexts() {
        List<DrawTextInfo> texts = skinConfig.config.getTextInfos();
        int len = PLACEHOLDER_KEYS.length;
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = resources.getDisplayMetrics().density;
        textPaint.setDither(true);
        final int count = texts.size();
        for (int i = 0; i < count; ++i) {
            DrawTextInfo info = texts.get(i);
            if (!info.Type.equals("ND_CUSTOM")) {
                continue;
            }
            String text = info.TextKey;
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            // A value is resolved only for keys the text contains, so lazy data such as the
            // almanac or PM info is fetched only when some slot uses it.
            for (int j = 0; j < len; ++j) {
                if (text.contains(PLACEHOLDER_KEYS[j])) {
                    String textValue = resolveTextValue(j);
                    if (textValue == null) {
                        textValue = "";
                    }
                    //pm相关信息为空时，不显示该项
                    if (j >= 51 && j <= 54) {
                        // Emptying the text and breaking out drops the whole slot, including its
                        // other keys. For example, "PM2.5 $nd_weather_pm_25" with no PM data draws
                        // nothing.
                        if (TextUtils.isEmpty(textValue)) {
                            text = "";
                            break;
                        }
                    }
                    text = text.replace(PLACEHOLDER_KEYS[j], textValue);
                }
            }
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            try {
                // A positive nLenth caps the character count. For example, nLenth 4 turns "abcdef"
                // into "abcd".
                if (info.nLenth > 0 && info.nLenth < text.length())
                    text = text.substring(0, info.nLenth);
            } catch (Exception ignored) {
            }
            // The alpha channel is forced to opaque, so 0x336699 becomes 0xFF336699. The shadow
            // colour below is handled the same way.
            textPaint.setColor(info.Color | 0xFF000000);
            textPaint.setTextSize(info.Size);
            if (info.UseShadow) {
                int shadowColor = info.ShadowColor;
                // Zero shadow offsets are raised to 1 and written back into the slot object, so
                // the change persists on the config.
                if (info.ShadowOffsetX == 0) {
                    info.ShadowOffsetX = 1;
                }
                if (info.ShadowOffsetY == 0) {
                    info.ShadowOffsetY = 1;
                }
                textPaint.setShadowLayer(info.ShadowBlurSize, info.ShadowOffsetX, info.ShadowOffsetY, shadowColor | 0xFF000000);
            } else {
                textPaint.clearShadowLayer();
            }
            try {
                // Align is the ordinal of Paint.Align: LEFT, CENTER, RIGHT. An out-of-range value
                // throws and falls back to LEFT.
                textPaint.setTextAlign(Paint.Align.values()[info.Align]);
            } catch (Exception ex) {
                textPaint.setTextAlign(Paint.Align.LEFT);
            }
            // Y is the text baseline, not the top of the text.
            canvas.drawText(text, info.X, info.Y, textPaint);
        }
    }

    /**
     * A setting of "24" gives true, and any other non-null value gives false. A missing setting
     * counts as 12-hour. If reading the setting throws, the default of true (24-hour) is kept.
     */
    private static boolean is24HourFormat(Context context) {
        boolean isTimeFormat24 = true;
        try {
            String fmt = android.provider.Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
            if (fmt != null) {
                isTimeFormat24 = fmt.equals("24");
            } else {
                isTimeFormat24 = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isTimeFormat24;
    }
}

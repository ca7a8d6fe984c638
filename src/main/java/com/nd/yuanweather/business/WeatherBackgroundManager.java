/*
 * Process-wide singleton that lazily creates and hands out the data services, keeps the city
 * weather cache, and loads the screen background bitmap. When weatherBkType is 2 the background
 * comes from mainBkPath, which is a file when defaultMainBk is true and an iconMap key otherwise.
 * In every other case it is the drawable for the current city's weather. The shown bitmap is
 * remembered with its key, and a bitmap it replaces moves into a soft-reference cache; blurred
 * copies are cached under the key plus "blur". Settings are read from ConfigHelper once in the
 * constructor and written back by the setters. The city list reloads when forced, when empty, when
 * the day or time zone changes, or when the first city's weather has expired.
 */
package com.nd.yuanweather.business;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.ralrazo.CommData.CityWeatherInfo;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.FileHelper;
import com.nd.calendar.data.DatabaseHelper;
import com.nd.calendar.cache.CustomResultDb;
import com.nd.calendar.util.BitmapUtils;
import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.data.AdRepository;
import com.nd.yuanweather.business.data.CityAdStore;
import com.nd.yuanweather.business.data.CityFinder;
import com.nd.yuanweather.business.data.CityNameResolver;
import com.nd.yuanweather.business.data.DivineManager;
import com.nd.yuanweather.business.data.FortuneCalculator;
import com.nd.yuanweather.business.data.HolidayLoader;
import com.nd.yuanweather.business.data.NewsDataSource;
import com.nd.yuanweather.business.data.UserApi;
import com.nd.yuanweather.business.data.AlarmQuery;
import com.nd.yuanweather.business.almanac.AlmanacService;
import com.nd.yuanweather.business.almanac.AppDataStore;
import com.nd.yuanweather.business.almanac.NewsRepository;
import com.nd.yuanweather.business.almanac.SocialRepository;
import com.nd.yuanweather.business.almanac.WeatherDataServiceImpl;
import com.nd.yuanweather.business.almanac.WeatherIcons;
import com.nd.yuanweather.business.almanac.WeatherVoiceRepository;
import com.nd.yuanweather.event.BackgroundChangedEvent;
import com.nd.yuanweather.config.ProfileDictionary;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public final class WeatherBackgroundManager implements WeatherServiceProvider {
    private static WeatherBackgroundManager instance = null;
    private CityNameResolver almanacService = null;
    private AdRepository weatherDataService = null;
    private WeatherIcons weatherSource = null;
    private CityAdStore calendarSource = null;
    private HolidayLoader holidayLoader = null;
    private FortuneCalculator fortuneService = null;
    private CityFinder cityFinder = null;
    private AlarmQuery alarmQuery;
    private DatabaseHelper calendarData;
    private DivineManager divineService;
    private NewsDataSource newsDataSource;

    private Context context = null;
    /**
     * Keys are file paths, resource names, or either of them with "blur" appended. Soft references
     * let the VM reclaim bitmaps under memory pressure, so a lookup can come back empty.
     */
    private HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
    /**
     * Key of currentBitmap; loaders compare against it to skip decoding what is already shown.
     */
    private String currentBkPath = "";
    private Bitmap currentBitmap = null;
    /**
     * -1 until a weather background is first chosen.
     */
    private int lastBkResId = -1;
    /**
     * 0 means not yet looked up; see getStatusBarHeight.
     */
    private int statusBarHeight = 0;
    private int screenHeight;
    private int screenWidth;
    /**
     * Holds the colour from getStatusBarTextColor (Color.WHITE or Color.BLACK) for the top region,
     * and stays -1 until a main background is loaded.
     */
    private int topOffset = -1;
    private int bottomOffset = -1;
    /**
     * 2 selects the main background in loadBackground; any other value selects the weather
     * background.
     */
    private int weatherBkType = 1;
    private int mainBkType = 0;
    private boolean defaultMainBk = false;
    private String mainBkPath = null;
    private UserApi userApi;

    /**
     * Guarded by synchronized only in refreshCityWeather; the other accessors read it without
     * locking.
     */
    private CityWeatherCache weatherCache = new CityWeatherCache();

    /**
     * Keeps the application context, so the long-lived singleton holds no activity, and reads the
     * persisted background settings once.
     */
    private WeatherBackgroundManager(Context context) {
        this.context = CommonUtils.getAppContext(context);
        ConfigHelper config = ConfigHelper.getInstance(context);
        weatherBkType = config.getInt("weather_bk_type", 1);
        mainBkType = config.getInt("bkType", 0);
        defaultMainBk = config.getBoolean("defaultMainBk", false);
        mainBkPath = config.getString("MainBkPath", "default");
    }

    /**
     * The context matters only on the first call; later calls return the existing instance.
     */
    public synchronized static WeatherBackgroundManager getInstance(Context context) {
        return instance == null ? instance = new WeatherBackgroundManager(context) : instance;
    }

    @Override
    public synchronized CityNameResolver getAlmanacService() {
        if (almanacService == null) {
            almanacService = new AlmanacService();
        }
        // A null config means the service is not yet initialised, so init runs again on each call
        // until it takes.
        if(almanacService.getConfig() == null){
            almanacService.init(getCalendarData());
        }
        return almanacService;
    }

    private synchronized DatabaseHelper getCalendarData(){
        if(calendarData == null){
            calendarData = CustomResultDb.getInstance(context);
        }
        return calendarData;
    }

    @Override
    public synchronized AdRepository getWeatherDataService() {
        if (weatherDataService == null) {
            weatherDataService = new WeatherDataServiceImpl(context);
        }
        return weatherDataService;
    }

    @Override
    public synchronized WeatherIcons getCityWeatherSource() {
        if (weatherSource == null) {
            weatherSource = new WeatherIcons(context);
            weatherSource.init(getCalendarData(), context);
        }
        // Re-initialises with the database helper if none was obtained earlier.
        if(calendarData == null){
            weatherSource.init(getCalendarData(), context);
        }
        return weatherSource;
    }

    @Override
    public synchronized CityAdStore getCalendarSource() {
        if (calendarSource == null) {
            calendarSource = new AppDataStore(context);
            calendarSource.setDatabaseHelper(getCalendarData());
        }
        if(calendarData == null){
            calendarSource.setDatabaseHelper(getCalendarData());
        }
        return calendarSource;
    }

    /**
     * Unblurred background; any exception is printed and gives null.
     */
    public Bitmap getBackground() {
        Bitmap result = null;
        try {
            result = loadBackground(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public Bitmap getBackgroundOrBlurred(boolean isBlurred) {
        Bitmap result = null;
        try {
            result = loadBackground(isBlurred);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Loads or keeps the background, then optionally blurs it. The loaders return null when the
     * wanted key is already shown, and in that case currentBitmap stays as it is.
     */
    private Bitmap loadBackground(boolean isBlurred) {
        Bitmap newBkBitmap = null;
        Bitmap result = null;
        BackgroundBitmap backgroundBitmap = null;
        String background = TextUtils.isEmpty(mainBkPath) ? "default" : mainBkPath;
        ensureScreenSize();
        if (weatherBkType == 2) {
            backgroundBitmap = loadMainBackground(background, defaultMainBk);
        } else {
            backgroundBitmap = loadWeatherBackground();
        }
        // The bitmap being replaced is parked in the soft cache under its old key, so switching
        // back can reuse it without decoding.
        if (backgroundBitmap != null) {
            if (this.currentBitmap != null && !this.currentBitmap.isRecycled()) {
                bitmapCache.put(currentBkPath, new SoftReference<Bitmap>(this.currentBitmap));
            }
            this.currentBkPath = backgroundBitmap.bitmapKey;
            this.currentBitmap = backgroundBitmap.bitmap;
        }
        // The blur uses radius 20 and is cached under the current key plus "blur", e.g. a resource
        // name followed by "blur", so it is computed once per background until it is reclaimed.
        if (isBlurred) {
            background = currentBkPath + "blur";
            Bitmap blurBitmap = getCachedBitmap(background);
            if (blurBitmap == null || blurBitmap.isRecycled()) {
                blurBitmap = BitmapUtils.blurBitmap(currentBitmap, 20);
                bitmapCache.put(background, new SoftReference<Bitmap>(blurBitmap));
            }
            newBkBitmap = blurBitmap;
        }
        // Falls back to the unblurred bitmap when no blur was asked for or the blurred bitmap was
        // recycled.
        if (newBkBitmap != null && !newBkBitmap.isRecycled()) {
            result = newBkBitmap;
        } else {
            result = currentBitmap;
        }
        return result;
    }

    /**
     * Chooses the drawable from the current city's getWeatherBkImg, using wip_bk_na when the list
     * is empty or the lookup throws (for example, an index past the end). The resource name serves
     * as the cache key.
     */
    private BackgroundBitmap loadWeatherBackground() {
        BackgroundBitmap backgroundBitmap = null;
        int id = R.drawable.wip_bk_na;
        try {
            if (!weatherCache.cityWeatherInfos.isEmpty()) {
                id = weatherCache.cityWeatherInfos.get(weatherCache.currentIndex).getWeatherBkImg();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String background = context.getResources().getResourceName(id);
        Bitmap newBitmap = null;
        try {
            if (currentBitmap != null && !currentBitmap.isRecycled() && !TextUtils.isEmpty(currentBkPath) && currentBkPath.equals(background)) {
                newBitmap = null;
            } else {
                newBitmap = getCachedBitmap(background);
                if (newBitmap == null) {
                    // Decodes to the screen size minus the status bar, the area the background
                    // fills.
                    int height = screenHeight - getStatusBarHeight();
                    newBitmap = BitmapUtils.decodeResource(context, id, screenWidth, height);
                }
                // Updated whether the bitmap came from the cache or from decoding.
                lastBkResId = id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (newBitmap != null) {
            backgroundBitmap = new BackgroundBitmap(newBitmap, background);
        }
        return backgroundBitmap;
    }

    /**
     * isDefault true treats background as a file path. If that file is missing, the same file name
     * under FileHelper.getCalendarUiBkDir() is tried, but only through the cache, because decoding
     * needs the original file to exist. When nothing loads, the stored custom settings are removed
     * and the built-in bk drawable is used. isDefault false looks background up in
     * ProfileDictionary.iconMap, with bk as the default.
     */
    private BackgroundBitmap loadMainBackground(String background, boolean isDefault) {
        BackgroundBitmap backgroundBitmap = null;
        Bitmap newBitmap = null;
        File f = null;
        if (isDefault) {
            // 当前设置了自定义背景，判断是否是当前在使用
            f = new File(background);
            boolean isExists = f.exists();
            if (!isExists) {
                StringBuilder otherPath = new StringBuilder(FileHelper.getCalendarUiBkDir());
                if (otherPath.length() > 0) {
                    otherPath.append(File.separator).append(f.getName());
                    background = otherPath.toString();
                }
            }
            if (currentBitmap != null && !currentBitmap.isRecycled() && !TextUtils.isEmpty(currentBkPath) && currentBkPath.equals(background)) {
                newBitmap = null;
            } else {
                newBitmap = getCachedBitmap(background);
                if (newBitmap == null) {
                    if (isExists) {
                        newBitmap = BitmapUtils.decodeSampledFile(f, screenWidth, screenHeight - getStatusBarHeight());
                    }
                }
                if (newBitmap == null) {
                    // 找不到自定义背景，切换到默认状态
                    if (isExists) {
                        // The toast appears only when the file existed but could not be decoded,
                        // not when it was simply missing.
                        Toast.makeText(context, R.string.custom_background_load_failed, Toast.LENGTH_LONG).show();
                    }
                    ConfigHelper config = ConfigHelper.getInstance(context);
                    config.remove("defaultMainBk");
                    config.remove("MainBkPath");
                    config.commit();
                    newBitmap = BitmapUtils.decodeResource(context, R.drawable.bk, screenWidth, screenHeight - getStatusBarHeight());
                    defaultMainBk = false;
                }
            }
        } else {
            if (currentBitmap != null && !currentBitmap.isRecycled() && !TextUtils.isEmpty(currentBkPath) && currentBkPath.equals(background)) {
                newBitmap = null;
            } else {
                newBitmap = getCachedBitmap(background);

                if (newBitmap == null) {
                    int id = R.drawable.bk;
                    if (ProfileDictionary.iconMap.containsKey(background)) {
                        id = ProfileDictionary.iconMap.get(background);
                    }
                    newBitmap = BitmapUtils.decodeResource(context, id, screenWidth, screenHeight - getStatusBarHeight());
                }
            }
        }
        // Every newly loaded main background recomputes the status bar text colours for the top
        // and bottom regions.
        if (newBitmap != null) {
            int height = screenHeight - getStatusBarHeight();
            topOffset = getStatusBarTextColor(newBitmap, screenWidth, height, Gravity.TOP);
            bottomOffset = getStatusBarTextColor(newBitmap, screenWidth, height, Gravity.BOTTOM);
            backgroundBitmap = new BackgroundBitmap(newBitmap, background);
        }
        return backgroundBitmap;
    }

    /**
     * Returns null when the key is absent, when its reference was cleared, or when the bitmap was
     * recycled.
     */
    private Bitmap getCachedBitmap(String background) {
        Bitmap result = null;
        if (bitmapCache.containsKey(background)) {
            SoftReference<Bitmap> ref = bitmapCache.get(background);
            if (ref != null && (result = ref.get()) != null && result.isRecycled()) {
                result = null;
            }
        }
        return result;
    }

    // Picks black text on bright areas and white text on dark ones, by the average brightness of the region
    int getStatusBarTextColor(Bitmap bitmap, int width, int height, int gravity) {
        int result = Color.WHITE;
        if (bitmap == null) {
            return result;
        }
        Resources res = context.getResources();
        // The sampled strip is three unit_w tall and half the screen wide, both scaled by sx and
        // sy into bitmap pixels, since the bitmap size can differ from the screen.
        int statusBarHeight = res.getDimensionPixelSize(R.dimen.unit_w) * 3;
        int windowWith = width / 2;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float sy = (float) bitmapHeight / (float) height;
        float sx = (float) bitmapWidth / (float) width;
        statusBarHeight = (int) (statusBarHeight * sy);
        windowWith = (int) (windowWith * sx);
        Matrix m = new Matrix();
        // Halves the strip before the pixels are read, so a quarter as many pixels are summed.
        m.postScale(0.5f, 0.5f);
        Bitmap subBitmap = null;
        try {
            int y = 0;
            int titleBarWeatherTextHeight = res.getDimensionPixelSize(R.dimen.title_bar_text_size);
            titleBarWeatherTextHeight = (int) (titleBarWeatherTextHeight * sy * 2);
            // At the bottom the strip starts at the left edge and ends at the bitmap's last row.
            // At the top it starts at row 0, with an x offset of twice the scaled title text size.
            if (gravity == Gravity.BOTTOM) {
                y = bitmapHeight - statusBarHeight;
                titleBarWeatherTextHeight = 0;
            }
            subBitmap = Bitmap.createBitmap(bitmap, titleBarWeatherTextHeight, y, windowWith, statusBarHeight, m, true);
            int count = 0;
            int w = subBitmap.getWidth();
            int h = subBitmap.getHeight();
            // Assumes 4 bytes per pixel. copyPixelsToBuffer writes R, G, B, A in order, so data[i]
            // is red and data[i + 2] is blue.
            int size = w * h * 4;
            ByteBuffer buffer = ByteBuffer.allocate(size);
            subBitmap.copyPixelsToBuffer(buffer);
            byte[] data = buffer.array();
            for (int i = 0; i < size; i += 4) {
                // Weights 33/34/33 give a near-equal average of the channels; for a pixel (200,
                // 200, 200), (6600 + 6800 + 6600) / 100 = 200.
                count += ((data[i + 2] & 0xFF) * 33 + (data[i + 1] & 0xFF) * 34 + (data[i] & 0xFF) * 33) / 100;
            }
            buffer.clear();
            int brightness = count / (w * h);
            // An average brightness above 185 on the 0–255 scale counts as a bright area and takes
            // black text; for example, 200 from a light grey strip. Any exception or
            // OutOfMemoryError leaves the result white.
            if (brightness > 185) {
                result = Color.BLACK;
            }

        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
        } catch (Exception e) {
        } finally {
            // The check on the source bitmap ensures the caller's bitmap is never recycled.
            if (subBitmap != null && bitmap != subBitmap)
                subBitmap.recycle();
        }
        return result;
    }

    /**
     * Reads the platform's internal status_bar_height dimension by reflection. A failure leaves 0,
     * and the lookup is retried on the next call.
     */
    public int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * Returns -1 when the stored weather_bk_type is 1. Otherwise it returns the top or bottom
     * colour computed for the last main background, chosen by gravity.
     */
    public int getBackgroundOffset(Context context, int gravity) {
        return getOffsetForPosition(context, lastBkResId, gravity);
    }

    private int getOffsetForPosition(Context context, int id, int gravity) {
        int result = -1;
        ConfigHelper config = ConfigHelper.getInstance(context);
        int bkType = config.getInt("weather_bk_type", 1);
        if (bkType != 1) {
            result = gravity == Gravity.TOP ? topOffset : bottomOffset;
        }
        return result;
    }

    /**
     * An empty path removes MainBkPath, so the next start falls back to "default".
     * BackgroundChangedEvent lets listeners call loadBackground, which then sees a new key.
     */
    public void setMainBackground(String path, boolean isDefault) {
        defaultMainBk = isDefault;
        mainBkPath = path;
        ConfigHelper config = ConfigHelper.getInstance(context);
        config.putBoolean("defaultMainBk", isDefault);
        if (!TextUtils.isEmpty(path)) {
            config.putString("MainBkPath", path);
        } else {
            config.remove("MainBkPath");
        }
        config.commit();
        de.greenrobot.event.EventBus.getDefault().post(new BackgroundChangedEvent());
    }

    /**
     * Takes a bitmap from the drawing cache before destroying it and turns caching off again;
     * returns null for a null view or an empty cache.
     */
    public static Bitmap captureView(View view) {
        Bitmap result = null;
        if (view != null) {
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = view.getDrawingCache();
            if (bitmap != null) {
                result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
            }
            view.destroyDrawingCache();
            view.setDrawingCacheEnabled(false);
        }
        return result;
    }

    /**
     * A new AppHelper on every call.
     */
    public AppHelper getAppHelper() {
        return new AppHelper();
    }

    /**
     * These getters, unlike the ones above, are not synchronized; each creates its service on
     * first call and then reuses it.
     */
    public HolidayLoader getHolidayLoader() {
        if (holidayLoader == null) {
            holidayLoader = new HolidayLoader(context);
        }
        return holidayLoader;
    }

    @Override
    public FortuneCalculator getFortuneService() {
        if (fortuneService == null) {
            fortuneService = new FortuneCalculator();
            fortuneService.init(getWeatherDataService(), context);
        }
        return fortuneService;
    }

    @Override
    public DivineManager getDivineService() {
        if(divineService == null){
            divineService = DivineManager.getInstance(context);
        }
        return divineService;
    }

    @Override
    public AlarmQuery getAlarmQuery() {
        if(alarmQuery == null){
            alarmQuery = new WeatherVoiceRepository(context);
        }
        return alarmQuery;
    }

    public NewsDataSource getNewsDataSource() {
        if(newsDataSource == null){
            newsDataSource = new NewsRepository(context);
        }
        return newsDataSource;
    }

    @Override
    public UserApi getUserApi() {
        if(userApi == null){
            userApi = new SocialRepository(context);
        }
        return userApi;
    }

    /**
     * Clears the list and records the day and time zone before loading, so the list stays empty if
     * the load reports failure. The result is the live shared Vector, and refreshCityWeather is
     * the only method that holds the lock while changing it.
     */
    public synchronized List<CityWeatherInfo> refreshCityWeather(Context context, Boolean forceUpdate) {
        try {
            if (forceUpdate || needsRefresh()) {
                weatherCache.cityWeatherInfos.clear();
                weatherCache.dayOfMonth = getTodayOfMonth();
                weatherCache.timeZoneOffset = TimeZone.getDefault().getRawOffset();
                weatherCache.loaded = true;
                List<CityWeatherInfo> cityWeatherInfos = new ArrayList<CityWeatherInfo>();
                if (getCityWeatherSource().loadCityWeatherList(context, cityWeatherInfos)) {
                    weatherCache.cityWeatherInfos.clear();
                    weatherCache.cityWeatherInfos.addAll(cityWeatherInfos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weatherCache.cityWeatherInfos;
    }

    /**
     * Asks whether the first city's current weather is expired, with threshold 2; true means a
     * refresh is needed. An empty list or an exception gives true.
     */
    private boolean updateCurrentWeather() {
        boolean isNetSucess = true;
        try {
            if (!weatherCache.cityWeatherInfos.isEmpty()) {
                CityWeatherInfo cityInfo = weatherCache.cityWeatherInfos.get(0);
                isNetSucess = getCityWeatherSource().checkWeatherExpired(context, cityInfo.getId(), cityInfo.getNowWeatherTime(), 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNetSucess;
    }

    /**
     * Short-circuits in order: an empty list, then a day or zone change, then expiry. Any
     * exception yields true.
     */
    public boolean needsRefresh() {
        boolean result = true;
        try {
            result = weatherCache.cityWeatherInfos.isEmpty() || isCityWeatherStale() || updateCurrentWeather();
        } catch (Exception e) {
        }
        return result;
    }

    private static int getTodayOfMonth() {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(System.currentTimeMillis());
        return date.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * For example, a list loaded on the 5th is stale on the 6th, or right after the device's time
     * zone offset changes.
     */
    public boolean isCityWeatherStale() {
        return weatherCache.timeZoneOffset != TimeZone.getDefault().getRawOffset() || weatherCache.dayOfMonth != getTodayOfMonth();
    }

    /**
     * The index is not checked here. getCurrentCityWeather resets an out-of-range index to 0, and
     * loadWeatherBackground falls back to the n/a drawable.
     */
    public void setCurrentCityIndex(int currentIndex) {
        weatherCache.currentIndex = currentIndex;
    }

    public void clearCityWeather() {
        weatherCache.cityWeatherInfos.clear();
        weatherCache.currentIndex = 0;
    }

    public boolean isWeatherLoaded() {
        return weatherCache.loaded;
    }

    public void setWeatherLoaded(boolean weatherLoaded) {
        weatherCache.loaded = weatherLoaded;
    }

    /**
     * Forces a load when the list is empty and wraps an out-of-range index to 0; with 3 cities,
     * index 5 becomes 0. An entry with an empty city code is reported as null.
     */
    public CityWeatherInfo getCurrentCityWeather() {
        CityWeatherInfo cityInfo = null;
        try {
            if (weatherCache.cityWeatherInfos.isEmpty()) {
                refreshCityWeather(context, Boolean.valueOf(true));
            }
            int size = weatherCache.cityWeatherInfos.size();
            if (weatherCache.currentIndex >= size && size > 0) {
                weatherCache.currentIndex = 0;
            }
            if (weatherCache.currentIndex < size) {
                cityInfo = weatherCache.cityWeatherInfos.get(weatherCache.currentIndex);
                if (TextUtils.isEmpty(cityInfo.getCityCode())) {
                    cityInfo = null;
                }
            } else {
                cityInfo = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cityInfo;
    }

    /**
     * Takes effect on the next loadBackground call.
     */
    public void setWeatherBkType(int bkType) {
        weatherBkType = bkType;
        ConfigHelper config = ConfigHelper.getInstance(context);
        config.putInt("weather_bk_type", bkType);
        config.commit();
    }

    /** The colour resource the weather screens' background is tinted with. */
    public int getBgColorRes() {
        return ConfigHelper.getInstance(context).getInt("weather_bk_color", R.color.c_black_100);
    }

    public void setBgColorRes(int colorRes) {
        ConfigHelper config = ConfigHelper.getInstance(context);
        config.putInt("weather_bk_color", colorRes);
        config.commit();
    }

    /**
     * Takes a theme style resource, not an index. WeatherTheme_Light stores 0, and any other value
     * stores 1.
     */
    public void setMainBkType(int mainBkType) {
        ConfigHelper config = ConfigHelper.getInstance(context);
        mainBkType = toBkTypeIndex(mainBkType);
        config.putInt("bkType", mainBkType);
        this.mainBkType = mainBkType;
        config.commit();
    }

    public int getMainBkThemeRes() {
        return toThemeResource(mainBkType);
    }

    /**
     * Reads the display metrics once, when either dimension is still unset.
     */
    private void ensureScreenSize() {
        if (screenWidth <= 0 || screenHeight <= 0) {
            android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenHeight = dm.heightPixels;
            screenWidth = dm.widthPixels;
        }
    }

    public int getScreenWidth() {
        ensureScreenSize();
        return screenWidth;
    }

    public int getScreenHeight() {
        ensureScreenSize();
        return screenHeight;
    }

    public static int toThemeResource(int bkType) {
        // Maps 0 to the light theme and any other value to the dark theme, the inverse of
        // toBkTypeIndex.
        return bkType == 0 ? R.style.WeatherTheme_Light : R.style.WeatherTheme_Dark;
    }

    public static int toBkTypeIndex(int themeResource) {
        return themeResource == R.style.WeatherTheme_Light ? 0 : 1;
    }

    /** Reloads the cached city weather, so needsRefresh answers for the fresh list. */
    public void clearNeedsRefresh() {
        refreshCityWeather(context, true);
    }

    /**
     * Alias of getDivineService.
     */
    public DivineManager getDivineManager() {
        return getDivineService();
    }
}

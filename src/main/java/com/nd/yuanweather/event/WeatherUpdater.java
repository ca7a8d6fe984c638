/*
 * Schedules weather updates for cities and resolves the located city from a device location fix.
 * It is a lazily created singleton holding the application context. scheduleUpdate and
 * scheduleForcedUpdate create a new UpdateThread when none is alive, queue the city on it, and
 * then start or wake it. The thread calls back into sendUpdateBroadcast, checkUpdateTimeout,
 * pendingCityId and the handler, whose messages 1 and 2 run fetchWeatherForCity. That method asks
 * CityLocator for a fix and, when the fix differs from the stored city, resolves a new city code
 * on a TaskExecutor thread. The updating flag, guarded by lock, marks a location update in
 * progress and expires after two minutes.
 */
package com.nd.yuanweather.event;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityStruct;
import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.WeatherServiceProvider;
import com.nd.yuanweather.business.data.CityAdStore;
import com.nd.yuanweather.business.data.CityFinder;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.business.almanac.LocationCityResolver;
import com.nd.yuanweather.business.data.location.CityLocator;
import com.nd.yuanweather.business.data.location.LocationCallback;
import com.nd.yuanweather.business.data.location.LocationInfo;
import com.nd.yuanweather.task.TaskExecutor;
import com.nd.yuanweather.config.AppConfig;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 天气更新调度
 */
public class WeatherUpdater {
    /**
     * 单一实例
     */
    private static volatile WeatherUpdater instance = null;

    /**
     * Replaced with a new thread whenever the old one has died or been interrupted; it is never
     * set back to null.
     */
    private UpdateThread updateThread = null;
    /**
     * Used by resolveCityFromGps to map coordinates to a city; stays null if its initializer
     * fails.
     */
    CityFinder gpsLocator = null;
    /**
     * UpdateThread reads this directly for all its weather-source calls; it stays null if its
     * initializer fails.
     */
    WeatherServiceProvider dataManager = null;

    /**
     * Guarded by lock; true while a location update is in progress.
     */
    private boolean updating = false;
    /**
     * The city whose location update is pending. UpdateThread sets it; setUpdating(false) resets
     * it to 0, and so does a timeout, which first broadcasts state 0 for that city.
     */
    int pendingCityId = 0;
    /**
     * Time of the last setUpdating(true), compared against the two-minute limit in
     * checkUpdateTimeout.
     */
    private long lastUpdateTime = System.currentTimeMillis();
    /**
     * 锁对象
     */
    private Object lock = new Object();
    /**
     * Handler
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            // Messages come from UpdateThread: 1 carries a city id in arg1, 2 carries a CityInfo
            // in obj, and 3 shows the no-weather toast. Handling them here keeps the location
            // request and the toast off the worker thread.
            switch (msg.what) {
            case 1:
                updateCityById(msg.arg1);
                break;
            case 2:
                dispatchCityInfo((CityInfo)msg.obj);
                break;
            case 3:
                Toast.makeText(context, R.string.tips_today_no_weather,Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        }
    };
    /**
     * The application context, so the singleton keeps no activity alive.
     */
    Context context;
    /**
     * 定位工具类
     */
    private CityLocator cityStore;

    /**
     * 构造函数
     * 
     */
    private WeatherUpdater(Context context) {

        this.context = CommonUtils.getAppContext(context);
        // Each collaborator is created in its own try block, so one failing initializer leaves the
        // others usable; fetchWeatherForCity does nothing while cityStore is null.
        try {
            cityStore = new CityLocator(context);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
        }
        try {
            gpsLocator = new LocationCityResolver(context);
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
        }
        try {
            dataManager = WeatherBackgroundManager.getInstance(this.context);
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取实例
     * 
     * @param context
     *            Context
     * @return WeatherUpdater
     */
    public static WeatherUpdater getInstance(Context context) {

        // Double-checked locking: the volatile field makes the fully built instance visible to
        // other threads. Only the first caller's context is used.
        if (instance == null) {
            synchronized (WeatherUpdater.class) {
                if (instance == null) {
                    instance = new WeatherUpdater(context);
                }
            }
        }
        return instance;
    }

    /**
     * 计划写全部信息
     * 
     * @param cityId
     *            城市id
     * @param cityCode
     *            城市Code
     * @param cityName
     *            城市名
     * @param notify
     *            boolean
     * @param forceFetch
     *            int
     */
    public void scheduleUpdate(int cityId, String cityCode, String cityName, boolean notify, int forceFetch) {

        // A dead or interrupted thread cannot be restarted, so a fresh one with an empty queue is
        // created.
        if (!isThreadRunning()) {
            updateThread = new UpdateThread(this);
        }
        updateThread.enqueue(cityId, cityCode, cityName, notify, forceFetch);
        // Must follow enqueue so that the started or woken thread finds the task.
        startOrWakeThread();
    }

    /**
     * 计划写城市信息
     * 
     * @param cityId
     *            城市id
     * @param cityCode
     *            城市Code
     * @param cityName
     *            城市名
     * @param forceFetch
     *            int
     */
    public void scheduleUpdate(int cityId, String cityCode, String cityName, int forceFetch) {
        // Passes notify as false.
        scheduleUpdate(cityId, cityCode, cityName, false, forceFetch);
    }

    /**
     * 计划写城市信息
     * 
     * @param cityId
     *            城市id
     * @param code
     *            城市Code
     */
    public void scheduleUpdate(int cityId, String code) {
        if (!isThreadRunning()) {
            updateThread = new UpdateThread(this);
        }
        // Queues with notifyUser true and replaces any task already queued for this city.
        updateThread.enqueue(cityId, code);
        startOrWakeThread();
    }

    /**
     * 强制更新
     * 
     * @param cityId
     *            城市id
     * @param code
     *            城市code
     * @param notify
     *            boolean
     * @param forceFetch
     *            boolean
     */
    public void scheduleForcedUpdate(int cityId, String code, boolean notify, boolean forceFetch) {

        if (!isThreadRunning()) {
            updateThread = new UpdateThread(this);
        }
        // forceFetch becomes the thread's notifyUser argument.
        updateThread.enqueue(cityId, code, forceFetch);
        startOrWakeThread();
    }

    /**
     * 查询线程是否工作
     * 
     * @return boolean
     */
    private boolean isThreadRunning() {

        // A thread that is interrupted but still running counts as stopped, so the next schedule
        // creates a replacement.
        return updateThread != null && updateThread.isAlive() && !updateThread.isInterrupted();
    }

    /**
     * 开启或唤醒
     */
    private void startOrWakeThread() {

        // Calls start() for a new thread, or wakeUp() only when the thread is idle in wait(); a
        // busy thread picks up the task on its next loop because the queue is shared.
        if (updateThread != null) {
            if (!updateThread.isAlive()) {
                updateThread.start();
            } else if (updateThread.isWaiting()) {
                updateThread.wakeUp();
            }
        }
    }

    /**
     * 停止更新
     */
    public void stop() {

        try {
            // Interrupts and clears only a thread that is not waiting; the location state is reset
            // in both cases, and exceptions are ignored.
            if (updateThread != null && !updateThread.isWaiting()) {
                updateThread.interrupt();
                updateThread.clearQueue();
            }
            resetUpdateState();
        } catch (Exception e) {
        }
    }

    /**
     * 复位更新状态
     */
    public void resetUpdateState() {
        try {
            // setUpdating(false) already stops the locator and clears pendingCityId.
            setUpdating(false);
            if (cityStore != null) {
                cityStore.stop();
            }
        } catch (Exception e) {
        }
    }

    // 根据省名，城市名查询城市code
    private String findCityCode(String provName, String cityName) {

        // Searches cities by name. With a province given, it returns the first match whose
        // province name is a prefix of provName, or null if none matches; without a province, it
        // returns the first result. Example: provName 广东省 matches a city whose province is 广东.
        if (!TextUtils.isEmpty(cityName)) {
            ArrayList<CityStruct> cities = new ArrayList<CityStruct>();
            WeatherBackgroundManager.getInstance(context).getAlmanacService().searchCity(cityName, cities);
            if (cities.isEmpty()) {
                return null;
            }
            if (!TextUtils.isEmpty(provName)) {
                for (CityStruct city : cities) {
                    if (provName.startsWith(city.getProvName())) {
                        return city.getCode();
                    }
                }
                return null;
            }
            return cities.get(0).getCode();
        }
        return null;
    }

    // 发送更新广播
    void sendUpdateBroadcast(int cityid, int state) {

        // All progress goes out as this broadcast carrying the city id and a state: 3 before a
        // fetch, 5 after success or a due check, 4 on failure, 1 when locating starts, 2 when
        // locating fails, and 0 after a timeout, a cache failure, an unchanged city or status -5.
        Intent intent = new Intent("nd.YuanWeather.action.UPDATE_WEATHER");
        intent.putExtra("id", cityid);
        intent.putExtra("state", state);
        context.sendBroadcast(intent);
    }

    /**
     * Handler更新处理
     * 
     * @param cityId
     *            城市id
     */
    private void updateCityById(int cityId) {
        // refreshCurrent passes -1 as the id.
        fetchWeatherForCity(WeatherBackgroundManager.getInstance(context).getCalendarSource()
                .getCity(context, cityId));
    }

    /**
     * 城市信息处理
     * 
     * @param cityInfo
     *            城市信息
     */
    private void dispatchCityInfo(CityInfo cityInfo) {

        fetchWeatherForCity(cityInfo);
    }

    /**
     * 根据城市信息获取天气
     * 
     * @param info
     *            城市信息
     */
    private void fetchWeatherForCity(final CityInfo info) {
        // Marks an update in progress, then asks the locator for a fix. If info is null, the fix
        // is only posted to EventBus as a CoordinateHolder.
        if (cityStore != null) {
            setUpdating(true);
            boolean needUpdate = false;
            // A city with code 000000000 is resolved whatever the fix turns out to be, and state 1
            // is broadcast before locating starts.
            if (info != null && info.getCode().equals("000000000")) {
                needUpdate = true;
            }
            if (needUpdate) {
                sendUpdateBroadcast(info.getId(), 1);
            }
            final boolean isGpsCity = needUpdate;
            cityStore.locate(context, new LocationCallback() {
                @Override
                public void onLocationResult(LocationInfo loc) {
                    EventLogger eventLogger = EventLogger.getInstance(context, AppConfig.getChannel());
                    DateInfo today = LunarCalendarUtil.today();
                    if (loc != null) {
                        try {
                            CoordinateHolder loadControl = new CoordinateHolder();
                            loadControl.longitude = loc.longitude;
                            loadControl.latitude = loc.latitude;
                            EventBus.getDefault().post(loadControl);
                            if (info == null) {
                                setUpdating(false);
                                return;
                            }
                            // Resolution runs for the 000000000 city, when the fix moves at least
                            // 0.1 degree in latitude or longitude, or when a non-empty address
                            // does not contain the stored name. Example: stored latitude 23.10,
                            // fix 23.25 → difference 0.15 ≥ 0.1, so the city is resolved again.
                            if (isGpsCity
                                    || Math.abs(loc.latitude - info.getLatitude()) >= 0.1f
                                    || Math.abs(loc.longitude - info.getLongitude()) >= 0.1f
                                    || (!TextUtils.isEmpty(loc.address) && !loc.address.contains(info
                                            .getName()))) {
                                // The fix's coordinates, province and city name are copied into
                                // info first. Clearing the updating flag is left to the finally
                                // block in resolveCityFromGps, so this path returns without it.
                                sendUpdateBroadcast(info.getId(), 1);
                                info.setLatitude(loc.latitude);
                                info.setLongitude(loc.longitude);
                                info.setProvName(loc.province);
                                info.setName(loc.city);
                                resolveCityFromGps(info, loc);
                                eventLogger.logEvent("suc_" + today.hour);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached on a null fix, on an exception, or when the fix is close to the
                    // stored city; only the 000000000 city reports failure here, with state 2 and
                    // a fail_ event.
                    if (isGpsCity) {
                        sendUpdateBroadcast(info.getId(), 2);
                        eventLogger.logEvent("fail_" + today.hour);
                    }
                    setUpdating(false);
                }
            });
        }
    }

    /**
     * Runs on a TaskExecutor thread, off the handler's thread. gpsLocator's match is rejected if a
     * non-empty address does not contain its name. The city name from the fix is then stripped of
     * 市, 县, 自治区 and 特别行政区 and searched with the province. Example: 深圳市 becomes 深圳.
     */
    private void resolveCityFromGps(final CityInfo info, final LocationInfo loc) {

        TaskExecutor.getExecutor().execute(new Runnable() {
            public void run() {
                try {
                    CityStruct city = new CityStruct();
                    boolean found = gpsLocator.locateCity(info.getLongitude(), info
                            .getLatitude(), city);
                    if (found && !TextUtils.isEmpty(loc.address)) {
                        String name = city.getName();
                        if (TextUtils.isEmpty(name) || !loc.address.contains(name)) {
                            found = false;
                        }
                    }

                    if (!found && !TextUtils.isEmpty(loc.city)) {
                        String cityName = loc.city.replace("市", "").replace("县", "").replace("自治区", "").replace("特别行政区", "");
                        String code = findCityCode(loc.province, cityName);
                        if (!TextUtils.isEmpty(code)) {
                            city.setCode(code);
                            city.setName(cityName);
                        }
                    }
                    // Without both a code and a name, state 2 is broadcast. Otherwise info is
                    // saved; a changed code queues a forced update, and an unchanged one
                    // broadcasts state 0.
                    if (TextUtils.isEmpty(city.getCode()) || TextUtils.isEmpty(city.getName())) {
                        sendUpdateBroadcast(info.getId(), 2);
                    } else {
                        String oldCode = info.getCode();
                        info.setCode(city.getCode());
                        info.setName(city.getName());
                        info.setFromGps(2);
                        CityAdStore manager = WeatherBackgroundManager.getInstance(context).getCalendarSource();
                        boolean found2 = !city.getCode().equals(oldCode);
                        manager.updateCityState(context, info, found2);
                        if (found2) {
                            // Passes false as the thread's notifyUser argument.
                            scheduleForcedUpdate(info.getId(), info.getCode(), true, false);
                        } else {
                            sendUpdateBroadcast(info.getId(), 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendUpdateBroadcast(info.getId(), 2);
                } finally {
                    // Always clears the updating flag, which also stops the locator.
                    setUpdating(false);
                }
            }
        });
    }

    /**
     * Setting true while already true is refused and returns false. Setting true stamps
     * lastUpdateTime; setting false stops the locator and clears pendingCityId. Otherwise it
     * returns the new value.
     */
    private boolean setUpdating(boolean flag) {

        synchronized (this.lock) {
            if (flag && this.updating) {
                return false;
            }
            this.updating = flag;
            if (updating) {
                this.lastUpdateTime = System.currentTimeMillis();
            }
            if (!updating) {
                if (cityStore != null) {
                    cityStore.stop();
                }
                pendingCityId = 0;
            }
            return updating;
        }
    }

    /**
     * 检测更新超时时间
     * 
     * @return 是否正在更新
     */
    final boolean checkUpdateTimeout() {
        // An update marked more than 2 minutes ago (120000 ms) is cleared, and state 0 is sent for
        // the pending city. Returns whether an update is still in progress, which callers use to
        // skip starting another.
        synchronized (lock) {
            if (updating && System.currentTimeMillis() - lastUpdateTime > 1000 * 60 * 2) {
                updating = false;
                if (pendingCityId > 0) {
                    sendUpdateBroadcast(pendingCityId, 0);
                }
                pendingCityId = 0;
            }
            return updating;
        }
    }

    /**
     * 刷新
     */
    public void refreshCurrent() {
        // Starts locating only when no update is in progress.
        if (!checkUpdateTimeout()) {
            updateCityById(-1);
        }
    }
}

/*
 * A single worker thread drains a stack of pending city ids, each paired with a CityTask in a
 * SparseArray, so the most recently queued city is handled first. Callers enqueue under the
 * thread's own monitor and then wake it, and run() sleeps in wait() whenever no task is found. For
 * each task, processTask does one of three things: it hands location work back to the owning
 * WeatherUpdater through its handler, it fetches fresh weather and reports progress through the
 * owner's update broadcasts, or it rereads cached data to raise a warning notification. The reused
 * weatherInfo field is touched only from processTask on this thread.
 */
package com.nd.yuanweather.event;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.WarningInfo;
import com.nd.yuanweather.activity.UIWarningAlertAty;
import com.nd.yuanweather.appwidget.helper.WidgetActions;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.business.data.WarningIconMapper;
import com.nd.yuanweather.business.almanac.WeatherIcons;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.util.NotificationHelper;

import java.util.Date;
import java.util.Stack;

/**
 * 自定义线程
 *
 *
 */
public class UpdateThread extends Thread {
    /**
     * WeatherUpdater 构造对象
     */
    final WeatherUpdater owner;
    /**
     * 等待标志
     */
    private boolean waiting = false;
    /**
     * Reused for every fetch; both users clear its warning before use so a previous city's warning
     * is not shown again.
     */
    private CityWeatherInfo weatherInfo = new CityWeatherInfo();
    /**
     * 待更新的city栈
     */
    private Stack<Integer> pendingCityIds = new Stack<Integer>();
    /**
     * 维护的map
     */
    private SparseArray<CityTask> pendingTasks = new SparseArray<CityTask>();
    /**
     * 构造方法
     *
     * @param owner WeatherUpdater
     */
    public UpdateThread(WeatherUpdater owner) {

        super();
        this.owner = owner;
        setPriority(Thread.MAX_PRIORITY);
        waiting = false;
    }

    /**
     * 重载线程执行方法
     */
    public void run() {
        super.run();
        // The loop runs until interrupted; waiting is set under the monitor before wait(), so
        // isWaiting reports true only while the thread is idle, and wakeUp clears it again.
        while (!isInterrupted()) {
            CityTask task;
            // Taking a task and deciding to wait happen in one synchronized block, so an enqueue
            // followed by notify cannot slip in between the empty check and wait().
            synchronized (this) {
                waiting = false;
                task = takeNextTask();
                if (task == null) {
                    waiting = true;
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The task runs outside the lock so enqueue calls from other threads are not blocked
            // during network work.
            if (task != null) {
                processTask(task);
            }
        }
    }

    /**
     * Pops the newest city id, and the finally block removes its task from the map whatever
     * happens, so a popped id leaves no task behind; ids of 0 or less give null.
     */
    private CityTask takeNextTask() {
        CityTask task = null;
        if (!pendingCityIds.isEmpty()) {
            int id = pendingCityIds.pop().intValue();
            try {
                if (id > 0) {
                    task = pendingTasks.get(id, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                removeTask(id);
            }
        }
        return task;
    }

    /**
     * Any exception is printed and swallowed so the run loop keeps going to the next task.
     */
    private void processTask(CityTask task) {
        try {
            // For this code nothing is fetched here. If no location update is in progress, handler
            // message 1 asks the owner to locate the city on the handler's thread; otherwise state
            // 1 is broadcast at once.
            if (task.cityCode.equals("000000000")) {
                if (!owner.checkUpdateTimeout()) {
                    owner.pendingCityId = task.cityId;
                    owner.handler.sendMessage(owner.handler.obtainMessage(1, task.cityId, 0));
                } else {
                    owner.sendUpdateBroadcast(task.cityId, 1);
                }
            } else if (needsFetch(task)) {
                // A task with notifyUser set also starts a location check for its city through
                // handler message 2, but only when no location update is in progress; the fetch
                // below runs either way.
                if (task.notifyUser && !owner.checkUpdateTimeout()) {
                    CityInfo city = WeatherBackgroundManager.getInstance(owner.context)
                            .getCalendarSource().getCity(owner.context, task.cityId);
                    if (city != null) {
                        owner.pendingCityId = city.getId();
                        owner.handler.sendMessage(owner.handler.obtainMessage(2, city));
                    }
                }
                fetchAndSaveWeather(task);
            } else {
                // Broadcasts state 5 when the data source reports the named city as due; a task
                // without a name skips this check.
                if (needsCityTypeCheck(task)) {
                    owner.sendUpdateBroadcast(task.cityId, 5);
                }
                if (needsLocalRefresh(task)) {
                    handleWarningOnly(task);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 唤醒
     */
    public void wakeUp() {
        // Called by WeatherUpdater after enqueueing; notify wakes the one thread that can wait on
        // this monitor, the worker itself.
        synchronized (this) {
            waiting = false;
            notify();
        }
    }

    /**
     * 线程数据更新计划
     *
     * @param cityId    int
     * @param cityCode  String
     * @param cityName  String
     * @param feed      boolean
     * @param isManaged int
     */
    public void enqueue(int cityId, String cityCode, String cityName, boolean feed, int isManaged) {
        // An id that is still queued is skipped, so the first queued request for a city wins. A
        // missing code is looked up from the data source, and a city with no code is not queued at
        // all.
        synchronized (this) {
            if (!pendingCityIds.contains(cityId)) {
                String newCityCode = cityCode;
                if (TextUtils.isEmpty(cityCode)) {
                    newCityCode = owner.dataManager.getCityWeatherSource().getCityCode(owner.context, cityId);
                }
                if (!TextUtils.isEmpty(newCityCode)) {
                    pendingCityIds.push(cityId);
                    pendingTasks.put(cityId, new CityTask(cityId, newCityCode, cityName, feed, isManaged));
                }
            }
        }
    }

    /**
     * 数据更新计划
     *
     * @param cityId   int
     * @param cityCode String
     */
    public void enqueue(int cityId, String cityCode) {
        // Delegates with notifyUser true.
        enqueue(cityId, cityCode, true);
    }

    /**
     * Unlike the five-argument overload, this one replaces the task of a city that is already
     * queued, so the newest request wins without pushing the id twice. It also broadcasts state 3
     * before queueing, and it looks up the code outside the lock.
     */
    void enqueue(int cityId, String cityCode, boolean notifyUser) {
        String code;
        if (TextUtils.isEmpty(cityCode)) {
            code = owner.dataManager.getCityWeatherSource().getCityCode(owner.context, cityId);
        } else {
            code = cityCode;
        }
        if (!TextUtils.isEmpty(code)) {
            owner.sendUpdateBroadcast(cityId, 3);
            synchronized (this) {
                if (!pendingCityIds.contains(cityId)) {
                    pendingCityIds.push(cityId);
                }
                pendingTasks.put(cityId, new CityTask(cityId, code, null, true, notifyUser));
            }
        }
    }

    /**
     * Synchronizes on the thread object, which takeNextTask already holds when it calls this; Java
     * monitors are reentrant, so the nested lock is allowed.
     */
    private void removeTask(int cityId) {
        try {
            synchronized (this) {
                pendingTasks.remove(cityId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read under the monitor so callers see the value that run() set inside its synchronized
     * block.
     */
    public boolean isWaiting() {
        synchronized (this) {
            return waiting;
        }
    }

    public void clearQueue() {
        pendingCityIds.clear();
        pendingTasks.clear();
    }

    /**
     * A forced task always fetches. Otherwise a fetch is needed when the source reports the city
     * due for check 1 or 2; if neither applies, check 3 alone still triggers a fetch and logs
     * upw_auto. Example: not forced, checks 1 and 2 false, check 3 true → returns true and logs
     * one event.
     */
    private boolean needsFetch(CityTask task) {
        if (!task.forceUpdate) {
            WeatherIcons dataService = owner.dataManager.getCityWeatherSource();
            Date today = new Date(System.currentTimeMillis());
            if (!dataService.isDueAt(owner.context, task.cityId, today, 1)
                    && !dataService.isDueAt(owner.context, task.cityId, today, 2)) {
                if (dataService.isDueAt(owner.context, task.cityId, today, 3)) {
                    EventLogger
                            .getInstance(owner.context, AppConfig.getChannel())
                            .logEvent("upw_auto");
                    return true;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Consulted only when needsFetch returned false, to decide whether cached data is reread.
     */
    private boolean needsLocalRefresh(CityTask task) {
        WeatherIcons dataService = owner.dataManager.getCityWeatherSource();
        Date today = new Date(System.currentTimeMillis());
        return dataService.isDueAt(owner.context, task.cityId, today, 4);
    }

    private boolean needsCityTypeCheck(CityTask task) {
        if (TextUtils.isEmpty(task.name)) {
            return false;
        }
        WeatherIcons dataService = owner.dataManager.getCityWeatherSource();
        return dataService.isDueFor(owner.context, task.cityId, task.name, 2);
    }

    /**
     * Returns true only when the fetch succeeded and the widget shows this city; processTask
     * ignores the result.
     */
    private boolean fetchAndSaveWeather(CityTask task) {
        boolean synced = false;
        int status = -1;
        try {
            // Broadcast order for one fetch: 3 first, then 5 on success or 4 on failure, 0 when
            // the status is -5, and 4 if an exception escapes.
            owner.sendUpdateBroadcast(task.cityId, 3);
            boolean warnNotify = false;
            // Warnings are requested and notified only for the current city, and only when
            // warning_notify is on; analysis type 3 is used in that case and 0 otherwise.
            if (owner.dataManager.getCityWeatherSource().getCurrentCityId(owner.context) == task.cityId) {
                warnNotify = isWarningNotifyEnabled(owner.context);
            }
            weatherInfo.setWarningInfo(null);
            if (warnNotify) {
                weatherInfo.setAyalysinsType(3);
            } else {
                weatherInfo.setAyalysinsType(0);
            }
            // Fills the shared weatherInfo, including any warning, and returns a status code.
            status = owner.dataManager.getCityWeatherSource().fetchWeather(owner.context, task.cityCode, task.cityId, true, weatherInfo);
            if (status != -5) {
                owner.sendUpdateBroadcast(task.cityId, WeatherIcons.isSuccess(status) ? 5 : 4);
                if (WeatherIcons.isSuccess(status)) {
                    if (WidgetHelper.getWidgetCityId(owner.context) == task.cityId) {
                        synced = true;
                        WidgetActions.isWidgetActive(owner.context);
                    }
                    if (warnNotify && weatherInfo.getWarningInfo() != null) {
                        showWarningNotification(owner.context, weatherInfo.getWarningInfo());
                    }
                    VoiceAlarmHelper.downloadVoice(owner.context, weatherInfo.getCityName());
                }
            } else {
                owner.sendUpdateBroadcast(task.cityId, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            owner.sendUpdateBroadcast(task.cityId, 4);
            // Returns early, so the -3 check below is skipped after an exception.
            return synced;
        }
        try {
            // A status of -3 shows the tips_today_no_weather toast through handler message 3, so
            // the toast is made on the handler's thread rather than on this worker.
            if (status == -3) {
                owner.handler.sendMessage(owner.handler.obtainMessage(3, 0, 1));
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            owner.sendUpdateBroadcast(task.cityId, 4);
        }
        return synced;
    }

    /**
     * Rereads cached weather and broadcasts 5 on success or 0 on failure; a successful status of
     * -5 sends nothing. For the current city with warnings enabled, it also reloads the warning
     * into weatherInfo and shows it.
     */
    private void handleWarningOnly(CityTask task) {
        removeTask(task.cityId);
        int currentCity = owner.dataManager.getCityWeatherSource().getCurrentCityId(owner.context);
        boolean warnNotify = false;
        if (currentCity == task.cityId) {
            warnNotify = isWarningNotifyEnabled(owner.context);
        }
        int status = owner.dataManager.getCityWeatherSource().fetchCachedWeather(owner.context, task.cityId, task.cityCode, null, true);
        if (WeatherIcons.isSuccess(status)) {
            if (status != -5) {
                owner.sendUpdateBroadcast(task.cityId, 5);
                if (currentCity == task.cityId && warnNotify) {
                    weatherInfo.setWarningInfo(null);
                    weatherInfo.setAyalysinsType(3);
                    if (owner.dataManager.getCityWeatherSource().loadWarningInfo(owner.context, task.cityId, weatherInfo)) {
                        showWarningNotification(owner.context, weatherInfo.getWarningInfo());
                    }
                }
            }
        } else {
            owner.sendUpdateBroadcast(task.cityId, 0);
        }
    }

    /**
     * Keeps the last notified warning time per city in the cityWarnAlert preferences. It returns
     * true and saves the time only when the time differs from the stored one, so each warning is
     * notified once. Example: stored T1, incoming T1 → false; incoming T2 → true and T2 saved.
     */
    private boolean markWarningShown(Context context, String city, String time) {
        SharedPreferences prefs = context.getSharedPreferences("cityWarnAlert", Context.MODE_PRIVATE);
        String lastShown = prefs.getString(city, null);
        if (TextUtils.isEmpty(lastShown) || !lastShown.equals(time)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(city, time);
            editor.commit();
            return true;
        }
        return false;
    }

    private void showWarningNotification(Context context, WarningInfo warning) {
        // The weather type and the content must be present. markWarningShown is evaluated last, so
        // a time is recorded only for warnings that pass the other checks.
        if (warning != null && !TextUtils.isEmpty(warning.getWeather()) && !TextUtils.isEmpty(warning.getContent()) && markWarningShown(owner.context, warning.getCity(), warning.getTime())) {
            try {
                int iconRes = WarningIconMapper.getInstance(context).getWarnIcon(context, warning.getWeatherNo(), warning.getColor());
                StringBuilder title = new StringBuilder();
                title.append(warning.getCityName());
                // The title is the city name, then the warning weather, then the colour, then the
                // literal 预警.
                title.append(warning.getWeather()).append(warning.getColor()).append("预警");
                Intent intent = new Intent(owner.context, UIWarningAlertAty.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // the warnings list reads "id" as the city's id: warnings are notified for the current city only
                intent.putExtra("id", owner.dataManager.getCityWeatherSource().getCurrentCityId(owner.context));
                // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of the earlier
                // intent, so the notification always opens the latest warning's city.
                PendingIntent pendingIntent = PendingIntent.getActivity(owner.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                String tickerText = title.toString();
                Notification n = NotificationHelper.buildBigTextNotification(owner.context, iconRes, iconRes, tickerText, tickerText, warning.getContent(), pendingIntent);
                if (n != null) {
                    // The flag is assigned rather than OR-ed, so auto-cancel is the only flag left
                    // set.
                    n.flags = Notification.FLAG_AUTO_CANCEL;
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // The fixed id 3007 means at most one warning notification is visible; each
                    // new one replaces the previous one.
                    manager.cancel(3007);
                    manager.notify(3007, n);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads warning_notify from the calendarSet widget preferences and defaults to true when it is
     * unset.
     */
    private boolean isWarningNotifyEnabled(Context context) {
        SharedPreferences prefs = WidgetActions.getWidgetPrefs(context,
                "calendarSet");
        return prefs.getBoolean("warning_notify", true);
    }
}

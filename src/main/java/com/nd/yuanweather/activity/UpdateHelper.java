/*
 * Gathers static helpers used across activities, centred on app-update checks. applyServerUpdate
 * asks the weather data service for upgrade info and stores a few server values. checkForceUpdate
 * and checkVersionAsync run it off the main thread and pass the result to checkUpdate, which saves
 * the force_update flag and then launches another package, shows a blocking or optional upgrade
 * dialog, or says the app is up to date. Other helpers launch or offer to download companion apps,
 * show login and network dialogs, manage a full-screen loading overlay, clear cached avatars and
 * format alarm hours and weekday repeats.
 */
package com.nd.yuanweather.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import rx.Observable;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.ralrazo.CommData.UpgradeInfo;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.FileHelper;
import com.nd.calendar.util.AppUtils;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.HttpUtil;
import com.nd.download.DownloadStarter;
import com.nd.yuanweather.R;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;
import com.nd.yuanweather.appwidget.helper.WidgetActions;
import com.nd.yuanweather.business.LoginBridge;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.AdRepository;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.scenelib.state.SceneManager;
import com.nd.yuanweather.task.TaskExecutor;

import java.io.File;
import java.util.List;


public class UpdateHelper {


    /**
     * Reports whether the foreground task's top activity belongs to this app's package. Any
     * exception during the lookup, including an empty task list, leaves the result false.
     */
    public static boolean isAppOnTop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean match = false;
        try {
            // Asking for one task returns at most the frontmost one, so index 0 is the task on
            // top.
            List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
            String topName = taskInfos.get(0).topActivity.getPackageName();
            match = topName.equals(context.getPackageName());
        } catch (Exception e) {

        }
        return match;
    }

    /**
     * Repeats the server check only when the network is up and the stored force_update flag equals
     * 1. A successful result reaches checkUpdate with canCancel and isAutoCheck both false, so the
     * 7-day quiet period and the up-to-date notice are skipped.
     */
    public synchronized static void checkForceUpdate(final Context context) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            return;
        }
        // checkUpdate writes this flag from UpgradeInfo.bUpdate, so 1 means the previous server
        // answer demanded an update.
        if (ConfigHelper.getInstance(context).getInt(
                "force_update", 0) == 1) {
            new AsyncTask<Void, Void, UpgradeInfo>() {

                @Override
                protected UpgradeInfo doInBackground(Void... params) {
                    UpgradeInfo info = new UpgradeInfo();
                    // A failed or throwing server call yields null, which onPostExecute treats as
                    // nothing to do.
                    return applyServerUpdate(context, info) ? info : null;
                }

                @Override
                protected void onPostExecute(UpgradeInfo info) {
                    if (info != null) {
                        checkUpdate(context, info, false, false);
                    }
                }
            }.execute();
        }
    }

    /**
     * Handles the two cases that override the normal optional prompt and returns true when one of
     * them ran, so checkUpdate skips its own dialog. In the first case an update is demanded,
     * bWifiDown is 1 or 2 and sWifiSoftId names another installed package: that package is
     * launched and this process is killed. In the second, an update is demanded and the installed
     * version code is below lMinVer, so the upgrade dialog is shown as non-cancelable.
     */
    private static boolean handleUpgrade(Context context, final UpgradeInfo up) {
        if (up.bUpdate == 1 && (up.bWifiDown == 2 || up.bWifiDown == 1)
                && !TextUtils.isEmpty(up.sWifiSoftId)
                && !up.sWifiSoftId.equals(context.getPackageName())) {
            // 已安装时拉起该应用
            if (CommonUtils.isPackageInstalled(context, up.sWifiSoftId)) {
                Intent intent = context.getPackageManager()
                        .getLaunchIntentForPackage(up.sWifiSoftId);
                if (intent != null) {
                    context.startActivity(intent);
                    // The process is killed right after startActivity, so only the launched
                    // package keeps running and the return below is never reached in practice.
                    android.os.Process
                            .killProcess(android.os.Process.myPid());
                    return true;
                }
            }
        }
        // For example, installed version 40 with lMinVer 42 and bUpdate 1 forces the dialog.
        // Version 42 falls through and returns false.
        int versionCode = AppUtils.getVersionCode(context);
        if (up.bUpdate == 1 && versionCode < up.lMinVer) {
            showUpgradeDialog(context, up, false, false);
            return true;
        }
        return false;
    }

    /**
     * The message goes into a scrolling TextView, so long release notes stay readable inside the
     * dialog.
     */
    public static void setMessageView(Context context,
                                      AlertDialog.Builder builder, String message) {
        ScrollView scrollView = new ScrollView(context);
        TextView msgView = new TextView(context);
        msgView.setText(message);
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        msgView.setTextColor(0xFFffffff);
        // The padding is 15 dp at the sides and 3 dp top and bottom, converted to pixels for the
        // current density.
        int padding = CommonUtils.dpToPixels(15);
        int padding2 = CommonUtils.dpToPixels(3);
        msgView.setPadding(padding, padding2, padding, padding2);
        // Adds 3.4 px of extra space between lines and multiplies the line height by 1.1.
        msgView.setLineSpacing(3.4f, 1.1f);
        scrollView.addView(msgView);
        builder.setView(scrollView);
    }

    /**
     * Decides what the user sees for a fetched UpgradeInfo. canCancel marks a user-requested
     * check, which also gets an up-to-date notice when nothing newer exists. isAutoCheck turns on
     * the 7-day quiet period recorded by the "not now" button.
     */
    public static void checkUpdate(final Context context, UpgradeInfo upinfo,
                                   boolean canCancel, boolean isAutoCheck) {
        ConfigHelper configHelper = ConfigHelper.getInstance(context);
        // bUpdate is stored first, so checkForceUpdate can repeat the check later even if every
        // dialog is ignored.
        configHelper.putInt("force_update", upinfo.bUpdate);
        configHelper.commit();
        boolean hasUpdate = upinfo.isNeedUpdate(context);
        // This runs before the optional prompt because a handled case may already have launched
        // another app or shown the blocking dialog.
        boolean handled = handleUpgrade(context, upinfo);
        if (!handled && hasUpdate) {
            if (isAutoCheck) {
                // 自动检查时，距上次提示不足7天则不再提示
                long lastHintDate = configHelper.getLong("updateHintDate", 0L);
                // Integer division turns elapsed milliseconds into whole days. For example, 6.9
                // days gives 6 and the prompt is skipped, while 7.0 days gives 7 and it shows. A
                // stored 0 means no dismissal is on record.
                if (lastHintDate > 0L
                        && (System.currentTimeMillis() - lastHintDate) / 86400000L < 7L) {
                    return;
                }
            }
            showUpgradeDialog(context, upinfo, canCancel, isAutoCheck);
        } else if (!handled) {
            if (canCancel) {
                AlertDialog.Builder notifyBuilder = new AlertDialog.Builder(context);
                notifyBuilder.setMessage(R.string.nd_android_versionnewest);
                notifyBuilder.setTitle(R.string.nd_common_notify);
                notifyBuilder.setPositiveButton(R.string.nd_common_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });
                Dialog dialog = notifyBuilder.create();
                dialog.show();
            }
            // With no newer version on offer, any update.apk left in the download directory is
            // stale and is deleted.
            File updateFile = new File(FileHelper.getSoftDownDir(context),
                    "update.apk");
            if (updateFile.exists()) {
                updateFile.delete();
            }
        }
    }

    /**
     * Builds and shows the upgrade dialog. It recomputes the forced condition used by
     * handleUpgrade, and a forced dialog gets a different default message and cannot be cancelled
     * with back.
     */
    private static void showUpgradeDialog(final Context context,
                                          final UpgradeInfo upinfo, boolean canCancel,
                                          final boolean isAutoCheck) {
        final ConfigHelper configHelper = ConfigHelper.getInstance(context);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        int versionCode = AppUtils.getVersionCode(context);
        final boolean isForceUpdate = upinfo.bUpdate == 1
                && versionCode < upinfo.lMinVer;
        // Server text is used when bShowInfo is 1 and the text is non-empty. Otherwise a stock
        // message is chosen by whether the update is forced.
        if (upinfo.bShowInfo == 1 && !TextUtils.isEmpty(upinfo.sInfo)) {
            setMessageView(context, dialogBuilder, upinfo.sInfo);
        } else {
            if (isForceUpdate) {
                dialogBuilder.setMessage(R.string.nd_common_app_updatetip);
            } else {
                dialogBuilder
                        .setMessage(R.string.nd_common_softupload_question);
            }
        }
        if (isForceUpdate) {
            dialogBuilder.setCancelable(false);
        }
        dialogBuilder.setTitle(R.string.nd_common_notify);
        dialogBuilder.setNeutralButton(R.string.nd_common_update_btn, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Choosing to update clears any dismissal time, so later automatic checks are not
                // held back.
                configHelper.putLong("updateHintDate", 0L);
                configHelper.commit();
                // Opens the market page for sWifiSoftId. If no activity can handle the market URI,
                // the exception is swallowed and nothing visible happens.
                try {
                    context.startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + upinfo.sWifiSoftId)));
                } catch (Exception e) {
                }
            }
        });
        dialogBuilder.setNegativeButton(R.string.nd_common_notnow,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Only an automatic, optional prompt records the dismissal time that
                        // checkUpdate compares against the 7-day window. Dismissing a forced or
                        // manual prompt leaves the stored time unchanged.
                        if (isAutoCheck && !isForceUpdate) {
                            configHelper.putLong("updateHintDate",
                                    System.currentTimeMillis());
                            configHelper.commit();
                        }
                    }
                });

        Dialog upgradeDlg = dialogBuilder.create();
        upgradeDlg.show();
    }

    /**
     * Copies the server's info text and force flag into the "updatecheckset" preferences from
     * WidgetActions, with the text keyed by sWifiSoftId. When there is no text to show, both
     * entries are removed, so the two keys are always written or cleared together.
     */
    public static void saveUpdateInfo(Context context,
                                      final UpgradeInfo upinfo) {
        SharedPreferences sp = WidgetActions.getWidgetPrefs(context, "updatecheckset");
        SharedPreferences.Editor editor = sp.edit();
        if (upinfo.bShowInfo == 1 && !TextUtils.isEmpty(upinfo.sInfo)) {
            editor.putString(upinfo.sWifiSoftId, upinfo.sInfo);
            editor.putInt("force_update", upinfo.bUpdate);
        } else {
            editor.remove("force_update");
            editor.remove(upinfo.sWifiSoftId);
        }
        editor.commit();
    }

    /**
     * Offers to open the system wireless settings. The second button only closes the dialog.
     */
    public static void showNoNetworkDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("没有可用的网络")
                .setMessage("是否对网络进行设置？")
                .setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent intent = new Intent(
                                        Settings.ACTION_WIRELESS_SETTINGS);
                                activity.startActivity(intent);

                            }
                        })
                .setNeutralButton(R.string.no, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Asks whether to download a missing app named appName. Only the positive button runs
     * onDownload, which must be non-null, and "not now" just closes the dialog.
     */
    public static void showDownloadPrompt(final String appName, Context context, final ActionCallback onDownload){
        new AlertDialog.Builder(context)
                .setTitle(R.string.down_dialog_title)
                .setMessage("未安装“"+appName+"”，是否立即下载？")
                .setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDownload.onConfirm();
                    }
                })
                .setNeutralButton(R.string.nd_common_notnow, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }
    /**
     * Launches a fixed package when it is installed and has a launch intent, logging the launch
     * through EventLogger. Otherwise, with network, it offers to download the package from
     * downloadUrl under a fixed file name and install it afterwards. Without network it shows a
     * toast. Any exception is swallowed.
     */
    public static void launchLongYiApp(final Context context, final String downloadUrl){
        try {
            String packageName = "com.Astro.UI";
            if(CommonUtils.isPackageInstalled(context, packageName)){
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                // An installed package with no launcher activity returns null here and falls
                // through to the download offer.
                if(intent != null){
                    context.startActivity(intent);
                    EventLogger.getInstance(context, AppConfig.getChannel()).logEvent("龙易运势");
                    return;
                }
            }
            if(HttpUtil.isNetworkAvailable(context)){
                showDownloadPrompt("龙易运势", context, new ActionCallback() {
                    @Override
                    public void onConfirm() {
                        String fileName = "LongYi.apk";
                        downloadApk(context, "龙易运势", fileName, downloadUrl, true);
                    }
                });
            } else{
                Toast.makeText(context, R.string.nd_common_internet_error, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }
    /**
     * Follows the same launch-or-offer flow for WidgetHelper's companion package, without event
     * logging. Confirming the download opens the package's market page instead of downloading a
     * file.
     */
    public static void launchMainApp(final Context context){
        try {
            if(WidgetHelper.isCompanionAppInstalled(context)){
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(WidgetHelper.getCompanionPackage(context));
                if(intent != null){
                    context.startActivity(intent);
                    return;
                }
            }
            if(HttpUtil.isNetworkAvailable(context)){
                // The package name serves as both the name shown in the prompt and the market id.
                final String appName = WidgetHelper.getCompanionPackage(context);
                showDownloadPrompt(appName, context, new ActionCallback() {
                    @Override
                    public void onConfirm() {
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + appName)));
                        } catch (Exception e) {
                        }
                    }
                });
            } else{
                Toast.makeText(context, R.string.nd_common_internet_error, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }
    /**
     * Launch-or-offer flow for a fixed package. A successful launch is logged, and confirming the
     * download opens its market page. Exceptions are printed rather than dropped silently.
     */
    public static void launchBirthdayApp(final Context context){
        try {
            String packageName = "com.nd.birthday.reminder.main";
            if(CommonUtils.isPackageInstalled(context, packageName)){
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if(intent != null){
                    context.startActivity(intent);
                    EventLogger.getInstance(context, AppConfig.getChannel()).logEvent("BrithDay");
                    return;
                }
            }
            if(HttpUtil.isNetworkAvailable(context)){
                showDownloadPrompt("生日提醒", context, new ActionCallback() {
                    @Override
                    public void onConfirm() {
                        String packageName = "com.nd.birthday.reminder.main";
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + packageName)));
                        } catch (Exception e) {
                        }
                    }
                });
            } else{
                Toast.makeText(context, R.string.nd_common_internet_error, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Launches packageName when it is installed. Otherwise, with network, it starts the download
     * at once without asking first.
     */
    public static void launchOrDownloadApp(final Context context, final String appName, String packageName, final String downloadUrl){
        try {
            if(CommonUtils.isPackageInstalled(context, packageName)){
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if(intent != null){
                    context.startActivity(intent);
                    return;
                }
            }
            if(HttpUtil.isNetworkAvailable(context)){
                // The file is saved as appName plus ".apk" and installed after download.
                downloadApkWithName(context, appName, downloadUrl);
            } else{
                Toast.makeText(context, R.string.nd_common_internet_error, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Offers three choices: the positive button starts login tagged "ExitLogPrompt", the neutral
     * button starts the recommended-login flow, and cancel does nothing.
     */
    public static void showThreeButtonDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_title)
                .setMessage(R.string.exit_log_prompt)
                .setPositiveButton(R.string.exit_log_common_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginBridge.startLogin(context, "ExitLogPrompt");
                    }
                })
                .setNegativeButton(R.string.nd_common_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNeutralButton(R.string.nd_common_cancel_ok,new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginBridge.startLoginByRecommendLogin(context);
                    }
                }).show();
    }

    /**
     * The positive button starts the recommended-login flow, and the neutral button logs the user
     * out.
     */
    public static void showTwoButtonDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_title)
                .setMessage(R.string.bind_mobile_logout_prompt)
                .setPositiveButton(R.string.bind_mobile_logout_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginBridge.startLoginByRecommendLogin(context);
                    }
                })
                .setNeutralButton(R.string.nd_common_cancel_ok,new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginBridge.logOut(context);
                    }
                }).show();
    }

    /**
     * Reads a stored config string from the calendar source, which applyServerUpdate sends with
     * the upgrade request.
     */
    public static String getStoredKey(final Context context){
        return WeatherBackgroundManager.getInstance(context).getCalendarSource().getConfigString(context);
    }
    /**
     * Both shown callers run this on a background thread. It fills upinfo in place through
     * checkUpgrade. On success it stores the holiday data version, image flag, data source and
     * check time, then returns true. On failure or any exception it returns false.
     */
    public static boolean applyServerUpdate(Context context, UpgradeInfo upinfo){
        try {
            final AdRepository dataService = WeatherBackgroundManager.getInstance(context).getWeatherDataService();
            String key = getStoredKey(context);
            final boolean success = dataService.checkUpgrade(AppConfig.getAppId(), key, upinfo);
            if(success){
                ConfigHelper configHelper = ConfigHelper.getInstance(context);
                configHelper.putInt("serverHolidayMaxVer", upinfo.holidayVer);
                configHelper.putInt("scene_image_flag", upinfo.iImageFlag);
                configHelper.putInt("data_source", upinfo.iDataSour);
                configHelper.putLong("updateCheckDate", System.currentTimeMillis());
                configHelper.commit();
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * removeOnGlobalLayoutListener exists only from API 16. Older devices throw NoSuchMethodError,
     * and the deprecated method with the same effect is used instead.
     */
    public static void removeLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        try {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        } catch (NoSuchMethodError e) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }
    }

    /**
     * Returns whether the network is available and shows a long toast when it is not, so callers
     * can simply return.
     */
    public static boolean checkNetwork(final Context context){
        if (!HttpUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.nd_common_internet_error, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
    /**
     * The hardware-acceleration window flag exists from Honeycomb on, so older devices are left
     * unchanged.
     */
    @SuppressLint("InlinedApi") public static void enableHardwareAcceleration(final Activity activity){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }
    /**
     * Hour labels loaded from R.array.hour_remind on first use by getHourName or getHourValue.
     * volatile makes the assigned array visible to other threads.
     */
    private static volatile String[] hourNames;
    /**
     * Returns the label at hourToIndex(hour), so the resource array needs at least 13 entries.
     */
    public static String getHourName(final Context context, int hour){
        if(hourNames == null){
            hourNames = context.getResources().getStringArray(R.array.hour_remind);
        }
        int index = hourToIndex(hour);
        return hourNames[index];
    }

    /**
     * Maps an hour of day to a label index in pairs: 0 gives 0, 1 and 2 give 1, 3 and 4 give 2,
     * and so on up to 23, which gives 12. Anything outside 0–23 maps to 0.
     */
    public static int hourToIndex(int hour) {
        return hour >= 0 && hour < 24 ? (hour + 1) / 2 : 0;
    }

    /**
     * Reverse lookup that parses the first two characters of the label at index as an integer. For
     * example, a label starting "07" gives 7. A label not starting with two digits makes parseInt
     * throw NumberFormatException.
     */
    public static int getHourValue(final Context context, int index){
        if(hourNames == null){
            hourNames = context.getResources().getStringArray(R.array.hour_remind);
        }
        return Integer.parseInt(hourNames[index].substring(0, 2));
    }
    /**
     * Hands the download to DownloadStarter with the target file inside the app's download
     * directory. installAfterDown is passed through unchanged.
     */
    public static void downloadApk(Context context, String appName, String fileName, String downloadUrl, boolean installAfterDown){
        DownloadStarter.startDownload(context, appName, downloadUrl, new File(FileHelper.getSoftDownDir(context), fileName), installAfterDown);
    }
    public static void downloadApkWithName(Context context, String appName, String downloadUrl){
        String fileName = appName + ".apk";
        downloadApk(context, appName, fileName, downloadUrl, true);
    }
    /**
     * Returns the smaller screen side in pixels, for example 1080 for a 1080×1920 display in
     * either orientation.
     */
    public static int getMinScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }
    /**
     * Runs a manual version check tied to an activity. Without network it shows the settings
     * dialog and returns null. Otherwise it shows a cancelable progress dialog, runs
     * applyServerUpdate on TaskExecutor's scheduler and handles the result on the main thread. The
     * returned Subscription lets the caller unsubscribe, and bindActivity stops results from
     * reaching a finishing activity.
     */
    public static Subscription checkVersionAsync(final Activity context){
        if (!HttpUtil.isNetworkAvailable(context)) {
            showNoNetworkDialog(context);
            return null;
        } else{
            final ProgressDialog progress = new ProgressDialog(context);
            progress.setMessage("在检测版本，请耐心等待");
            progress.setIndeterminate(true);
            progress.setCancelable(true);
            progress.show();
            return AppObservable.bindActivity(context, Observable.<UpgradeInfo>create(subscriber -> {
                UpgradeInfo info = new UpgradeInfo();
                // A failed check emits null instead of an error, so onNext carries both outcomes.
                subscriber.onNext(applyServerUpdate(context, info) ? info : null);
                subscriber.onCompleted();
            })).subscribeOn(TaskExecutor.getScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(cvdata -> {
                // The progress dialog is dismissed for both outcomes. The instanceof test then
                // filters out the null emitted on failure.
                progress.dismiss();
                if (cvdata instanceof UpgradeInfo) {
                    // canCancel true makes checkUpdate show the up-to-date notice when nothing
                    // newer exists.
                    checkUpdate(context, (UpgradeInfo) cvdata, true, false);
                }
            });
        }
    }
    /*
     * UI Utils
     */
    public static void setImageAlphaCompat(ImageView view, int alpha) {
        // setImageAlpha exists from Jelly Bean on. Earlier versions use the deprecated
        // ImageView.setAlpha(int), which takes the same 0–255 range.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setImageAlpha(alpha);
        } else {
            view.setAlpha(alpha);
        }
    }

    /**
     * Drops the cached middle and big avatar images for uid from the image loader's disk cache and
     * memory cache, so the next load fetches fresh copies. It then logs the avatar URLs that
     * SceneManager builds for the same user.
     */
    public static void clearAvatarCache(long uid){
        com.nostra13.universalimageloader.cache.disc.DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
        String avatarUrlMiddle = "http://avatar.example/avatar.php?uid="+uid+"&size=middle";
        String avatarUrlBig = "http://avatar.example/avatar.php?uid="+uid+"&size=big";
        File file = diskCache.get(avatarUrlMiddle);
        if(file != null && file.exists()){
            file.delete();
        }
        file = diskCache.get(avatarUrlBig);
        if(file != null && file.exists()){
            file.delete();
        }
        // Memory-cache keys can carry size suffixes, so every key for the URI is looked up and
        // removed.
        for (String cacheKey : MemoryCacheUtils.findCacheKeysForImageUri(avatarUrlMiddle, ImageLoader.getInstance().getMemoryCache())) {
            ImageLoader.getInstance().getMemoryCache().remove(cacheKey);
        }
        for (String cacheKey : MemoryCacheUtils.findCacheKeysForImageUri(avatarUrlBig, ImageLoader.getInstance().getMemoryCache())) {
            ImageLoader.getInstance().getMemoryCache().remove(cacheKey);
        }
        LoginBridge.logMessage(SceneManager.buildAvatarUrl(uid, "big"));
        LoginBridge.logMessage(SceneManager.buildAvatarUrl(uid, "middle"));
    }
    /**
     * Builds pull-to-refresh Options with library defaults except scrollDistance, which is set to
     * 0.3.
     */
    public static uk.co.senab.actionbarpulltorefresh.library.Options createPullToRefreshAttacher(){
        uk.co.senab.actionbarpulltorefresh.library.Options pullToRefreshAttacher = uk.co.senab.actionbarpulltorefresh.library.Options.create()
                .scrollDistance(0.3f)
                .build();
        return pullToRefreshAttacher;
    }

    /**
     * Covers the activity's content area with a full-screen spinner overlay and returns the
     * overlay, which the caller must keep and later pass to hideLoadingOverlay. A non-null
     * loadingView is reused as is. It must not still have a parent, because addView rejects a
     * child that already has one.
     */
    public static FrameLayout showLoadingOverlay(final Activity activity, final LoadingListener listener, FrameLayout loadingView){
        final ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if(loadingView == null){
            loadingView = new FrameLayout(activity);
            loadingView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            loadingView.addView(progressBar, params);
            // The empty click listener makes the overlay clickable, so it consumes taps and the
            // views underneath cannot be pressed while loading.
            loadingView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }
        final FrameLayout finalLoadingView = loadingView;
        // The add is posted to the content view's queue and runs after this method returns. The
        // listener below is therefore told before the overlay is actually on screen.
        contentView.post(new Runnable() {

            @Override
            public void run() {
                contentView.addView(finalLoadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        });
        // false signals that loading has started and is not finished.
        if(listener != null){
            listener.onLoadingChanged(false);
        }
        return loadingView;
    }

    /**
     * Removes an overlay created by showLoadingOverlay. With a null view it does nothing and does
     * not call the listener.
     */
    public static void hideLoadingOverlay(final Activity activity, final LoadingListener listener, final FrameLayout loadingView){
        if(loadingView != null){
            final ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            // Removal is also posted, so it queues behind an add that showLoadingOverlay posted
            // earlier to the same view.
            contentView.post(new Runnable() {

                @Override
                public void run() {
                    contentView.removeView(loadingView);
                }
            });
            if(listener != null){
                listener.onLoadingChanged(true);
            }
        }
    }
    /**
     * Turns weekday flags into display text. All seven set gives the every-day string, only 0–4
     * gives the weekday string, and only 5–6 gives the weekend string. Any other pattern joins the
     * matching R.array.weekdays labels, or returns the once label when no flag is set. weekRepeat
     * needs at least 7 entries, and the label array needs at least as many entries as weekRepeat.
     */
    public static String formatWeekRepeat(Context context, boolean[] weekRepeat) {
        String repeatText = null;
        if (weekRepeat[5] && weekRepeat[6] && weekRepeat[0]
                && weekRepeat[1] && weekRepeat[2] && weekRepeat[3]
                && weekRepeat[4]) {
            repeatText = context.getString(R.string.alarmclock_repeat_work_all);
        } else if (!weekRepeat[5] && !weekRepeat[6] && weekRepeat[0]
                && weekRepeat[1] && weekRepeat[2] && weekRepeat[3]
                && weekRepeat[4]) {
            repeatText = context.getString(R.string.alarmclock_weekday);
        } else if (weekRepeat[5] && weekRepeat[6] && !weekRepeat[0]
                && !weekRepeat[1] && !weekRepeat[2] && !weekRepeat[3]
                && !weekRepeat[4]) {
            repeatText = context.getString(R.string.alarmclock_weekend);
        } else {
            String[] weekArray = context.getResources().getStringArray(
                    R.array.weekdays);
            StringBuilder sbRepeat = new StringBuilder();
            for (int i = 0; i < weekRepeat.length; i++) {
                if (weekRepeat[i]) {
                    sbRepeat.append(weekArray[i]).append("、");
                }
            }
            if (sbRepeat.length() > 0) {
                // The separator is one character, so deleting the last character drops the
                // trailing one. For example, flags 0 and 2 give label0、label2.
                sbRepeat.delete(sbRepeat.length() - 1, sbRepeat.length());
            } else {
                sbRepeat.append(context.getString(R.string.alarmclock_once));
            }
            repeatText = sbRepeat.toString();
        }
        return repeatText;
    }

}

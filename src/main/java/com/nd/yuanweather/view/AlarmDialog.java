/*
 * Builds and shows a full-screen alarm dialog that wakes the device, shows today's date and a
 * city's alarm weather, and can vibrate. createAndShow drives the sequence: the constructor wires
 * the views, registers the stop receiver and takes the wake and keyguard locks; window flags are
 * added; refresh fills the views, asks TimeService for the city's weather and vibrates; then the
 * dialog is shown. The confirm, snooze and title-bar clicks and the stop broadcast all end in
 * dismiss, and onDismiss undoes the constructor's receiver registration and locks.
 */
package com.nd.yuanweather.view;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.CommData.CityWeatherInfo;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.MainActivity;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.AlarmQuery;
import com.nd.yuanweather.business.model.AlarmWeatherInfo;
import com.nd.yuanweather.service.TimeService;

import java.util.Calendar;

/**
 * Weather alarm dialog shown over the lock screen; it wakes the device and
 * shows the forecast of the given city.
 */
public class AlarmDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener
{
    /**
     * Creates the alarm window, fills in the weather info and shows the dialog.
     *
     * @param context context used to build the dialog
     * @param cityWinfo the city whose weather is shown
     * @param isCheck whether the device should vibrate
     */
    public static AlarmDialog createAndShow(Context context, CityWeatherInfo cityWinfo, boolean isCheck)
    {
        final AlarmDialog dialog = new AlarmDialog(context);
        final Window window = dialog.getWindow();
        // A system-alert window type needs no activity window token, so the context passed in need
        // not be an activity; the app must hold the SYSTEM_ALERT_WINDOW permission for this type.
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // These flags let the window appear above the lock screen, dismiss a non-secure keyguard,
        // turn the screen on and keep it on while the dialog is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must come before refresh, because refresh ends with vibrateDevice, which reads this
        // flag.
        dialog.setVibrate(isCheck);
        // refresh passes cityWinfo to scheduleAlarm, which calls getId on it, so a null city
        // throws here before the dialog is shown.
        dialog.refresh(cityWinfo);
        // A touch outside the window does not close it; this call leaves the back key's cancel
        // behaviour unchanged.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Only has an effect if called before refresh, since vibrateDevice inside refresh is the
     * flag's one reader.
     */
    private void setVibrate(boolean isCheck)
    {
        this.vibrate = isCheck;
    }

    /**
     * Builds the dialog, stores references to child views and takes the wake lock.
     *
     * @param context context used to build the dialog
     */
    protected AlarmDialog(Context context)
    {
        super(context, R.style.alarm_dialog);
        setContentView(R.layout.alarm_dalog_layout);
        // The dialog is its own dismiss listener, so every path that calls dismiss, including the
        // stop broadcast, reaches onDismiss and releases what this constructor takes.
        setOnDismissListener(this);
        this.context = context;
        dateText = (TextView) findViewById(R.id.alarm_dialog_date_text_id);
        highTempText = (TextView) findViewById(R.id.alarm_dialog_high_temp_id);
        lowTempText = (TextView) findViewById(R.id.alarm_dialog_low_temo_id);
        confirmButton = (Button) findViewById(R.id.alarm_dialog_confirm_btn_id);
        snoozeButton = (Button) findViewById(R.id.alarm_dialog_snooze_btn_id);
        highBackground = (FrameLayout) findViewById(R.id.alarm_dialog_high_temp_layout_id);
        lowBackground = (FrameLayout) findViewById(R.id.alarm_dialog_low_temp_layout_id);
        windText = (TextView) findViewById(R.id.alarm_dialog_wind_dir_id);
        pressureText = (TextView) findViewById(R.id.alarm_dialog_tmp_id);
        // Read once here; updateDate indexes it with DAY_OF_WEEK - 1, so the array needs seven
        // entries starting with Sunday.
        weekNames = context.getResources().getStringArray(R.array.week_array);
        confirmButton.setOnClickListener(this);
        snoozeButton.setOnClickListener(this);
        // The title-bar text shares onClick with the two buttons; onClick tells the three apart by
        // view id.
        findViewById(R.id.alarm_dialog_title_bar_text).setOnClickListener(this);
        // stopReceiver is a field initializer, and those run right after the super call, so it is
        // already non-null here; onDismiss unregisters it from this same context.
        this.context.registerReceiver(stopReceiver, new IntentFilter("com.nd.yuanweather.voice.STOP"));
        // An exception here is printed and swallowed; a lock field not yet assigned when it
        // happens stays null, and onDismiss checks for null before using either lock.
        try {
            PowerManager pm = (PowerManager) this.context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            // A full wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired; it
            // has no timeout, so it is held until onDismiss releases it.
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    "YUANWEATHER");
            wakeLock.acquire();
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            keyguardLock = km.newKeyguardLock("YUANWEATHER");
            keyguardLock.disableKeyguard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds the city info to the dialog and passes the city on to the time service.
     *
     * @param cityWinfo the city whose weather is shown
     */
    private void refresh(CityWeatherInfo cityWinfo)
    {
        // The date goes first so dateText holds its final text before bindWeather or
        // showEmptyState measures it.
        updateDate();
        // A null result selects the empty state instead of the weather views.
        AlarmWeatherInfo weatherInfo = queryAlarm(cityWinfo);
        if (weatherInfo != null) {
            bindWeather(weatherInfo);
        } else {
            showEmptyState();
        }
        // Runs whether or not alarm weather was found, asking TimeService for the city's current
        // weather by id.
        scheduleAlarm(cityWinfo);
        vibrateDevice(); //vibrate!
    }

    private AlarmWeatherInfo queryAlarm(CityWeatherInfo current)
    {
        // Also keeps the AlarmQuery from WeatherBackgroundManager in the alarmQuery field before
        // asking it for this city's alarm weather.
        alarmQuery = WeatherBackgroundManager.getInstance(context).getAlarmQuery();
        return alarmQuery.getAlarmWeather(current);
    }

    private void scheduleAlarm(CityWeatherInfo current)
    {
        TimeService.requestCityWeatherNow(context, current.getId());
    }

    private void vibrateDevice()
    {
        // Vibrates once for 3000 ms, and only when createAndShow got isCheck true.
        if (vibrate) {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(3 * 1000);
        }
    }

    private void showEmptyState()
    {
        // measure(0, 0) passes UNSPECIFIED specs with size 0, so the view measures to its natural
        // size although the dialog has not been laid out yet.
        dateText.measure(0, 0);
        View warningIcon = findViewById(R.id.alarm_dialog_warning_icon_id);
        // With no weather the warning icon is taken out of the layout and the divider is made
        // visible.
        warningIcon.setVisibility(View.GONE);
        View divider = findViewById(R.id.alarm_dialog_divider_id);
        divider.setVisibility(View.VISIBLE);
        divider.measure(0, 0);
    }

    private void bindWeather(AlarmWeatherInfo weatherInfo)
    {
        // WeatherIconSet supplies paired values: the primary ones feed the high-temperature block
        // and windText, the secondary ones the low-temperature block and pressureText.
        WeatherIconSet iconSet = new WeatherIconSet(this, weatherInfo).resolve();
        int highIcon = iconSet.getPrimaryIcon();
        int lowIcon = iconSet.getSecondaryIcon();
        String highTemp = iconSet.getPrimaryTemp();
        String lowTemp = iconSet.getSecondaryTemp();
        int tmpText = iconSet.getSecondaryTextRes();
        int windDirText = iconSet.getPrimaryTextRes();
        int highBackgroundId = iconSet.getPrimaryBackground();
        int lowBackgroundId = iconSet.getSecondaryBackground();
        // The icon goes in the top drawable slot of each temperature text; an id of 0 leaves that
        // slot empty.
        highTempText.setCompoundDrawablesWithIntrinsicBounds(0, highIcon, 0, 0);
        lowTempText.setCompoundDrawablesWithIntrinsicBounds(0, lowIcon, 0, 0);
        highTempText.setText(highTemp + "℃");
        lowTempText.setText(lowTemp  + "℃");
        // setText(int) treats these as string resource ids, so both getters must return valid ids;
        // 0 or an unknown id throws Resources.NotFoundException.
        pressureText.setText(tmpText);
        windText.setText(windDirText);
        highBackground.setBackgroundResource(highBackgroundId);
        lowBackground.setBackgroundResource(lowBackgroundId);

        // refresh runs before show(), so these views have no layout yet; measuring them with
        // UNSPECIFIED specs gives measured sizes the back image can use.
        dateText.measure(0, 0);
        View warningIcon = findViewById(R.id.alarm_dialog_warning_icon_id);
        warningIcon.measure(0, 0);

        // size the back image to cover the date line and the weather block
        ImageView backImage = (ImageView) findViewById(R.id.alarm_dialog_back_image_id);
        // The cast requires the back image's parent in the layout to be a RelativeLayout,
        // otherwise it throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backImage.getLayoutParams();
        params.width = warningIcon.getMeasuredWidth();
        // Example: a warning icon measured at 300x200 over a 40-pixel date line gives a 300x240
        // back image.
        params.height = warningIcon.getMeasuredHeight() + dateText.getMeasuredHeight();
        backImage.requestLayout();
    }

    private void updateDate()
    {
        Calendar now = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 and MONTH is zero-based, hence the -1 and +1; a
        // Wednesday, 5 March gives index 3, month 3 and day 5.
        String week = weekNames[now.get(Calendar.DAY_OF_WEEK) - 1];
        dateText.setText(context.getString(R.string.alarm_dialog_date_tip, week,
                now.get(Calendar.MONTH) +1, now.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Unregisters the stop receiver and releases the wake lock.
     *
     * @param dialog    Invoking Object
     */
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // Each lock is null-checked so one whose creation failed in the constructor is skipped,
        // and any Exception is printed rather than thrown out of the dismiss callback.
        try {
            if (stopReceiver != null) {
                context.unregisterReceiver(stopReceiver);
            }
            if (wakeLock != null) {
                wakeLock.release();
            }
            if (keyguardLock != null) {
                keyguardLock.reenableKeyguard();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.alarm_dialog_confirm_btn_id:
                dismiss();
                break;

            case R.id.alarm_dialog_snooze_btn_id:
                // Snooze first asks TimeService to clear its cache, then closes the dialog like
                // confirm.
                TimeService.requestCacheClear(context);
                dismiss();
                break;

            case R.id.alarm_dialog_title_bar_text:
                String packageName = context.getPackageName();
                // If the app is on top, MainActivity is brought forward with menu_tab 2; CLEAR_TOP
                // removes activities above an existing MainActivity, and NEW_TASK is required
                // because the context may not be an activity.
                if (UpdateHelper.isAppOnTop(context)) {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("menu_tab", 2);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else {
                    PackageManager pckManager = context.getPackageManager();
                    // Otherwise the package's own launcher intent from PackageManager starts the
                    // app's launcher activity.
                    Intent appStartIntent = pckManager.getLaunchIntentForPackage(packageName);
                    context.startActivity(appStartIntent);
                }
                dismiss();
                break;
        }
    }

    /** Dismisses the dialog when the stop broadcast arrives. */
    private final BroadcastReceiver stopReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // BroadcastReceiver has no dismiss method, so this call resolves to the enclosing
            // dialog's dismiss.
            dismiss();
        }
    };
    /** Context the dialog was created with. */
    private final Context context;

    private boolean vibrate;
    /** Source of the alarm weather info. */
    private AlarmQuery alarmQuery;
    /** Shows the current date. */
    private TextView dateText;
    /** The display of the high temperature. */
    private TextView highTempText;
    /** The display of the low temperature. */
    private TextView lowTempText;

    private Button confirmButton;

    private Button snoozeButton;

    /**
     * Acquired with no timeout in the constructor and released in onDismiss; null if the
     * constructor's try failed before it was assigned.
     */
    private PowerManager.WakeLock wakeLock;

    /** Keyguard lock disabled in the constructor and re-enabled in onDismiss. */
    private KeyguardManager.KeyguardLock keyguardLock;

    /**
     * Its background comes from WeatherIconSet's primary background; lowBackground takes the
     * secondary one.
     */
    private FrameLayout highBackground;

    private FrameLayout lowBackground;

    /**
     * Both this and pressureText are given string resource ids in bindWeather, the primary and the
     * secondary text from WeatherIconSet.
     */
    private final TextView windText;

    private final TextView pressureText;
    /**
     * Week day labels used in the dialog.
     */
    private final String[] weekNames;
}

/*
 * Hosts the settings screen as a three-page ViewPager, keeping the three tab radio buttons and the
 * indicator in step with the selected page. The pager adapter is given this fragment, and the
 * bind*Section methods wire each page's rows to the single onClick handler and store that page's
 * text views in fields. Because those fields stay null until their page is bound, the refresh
 * methods either null-check them or catch NullPointerException. initServices must run before any
 * binder or refresh, since they read the preferences, account and fortune objects it sets. Cache
 * size is measured and cleared on an RxJava io thread, and the result is shown on the main thread.
 */
package com.nd.yuanweather.activity.setting;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.ralrazo.CommData.fortune.PeopleParam;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.FileHelper;
import com.nd.calendar.util.AppUtils;
import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingListener;
import com.nd.yuanweather.activity.UISubmitOpinionAty;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.activity.base.BaseMainFragment;
import com.nd.yuanweather.activity.calendar.PrefsHelper;
import com.nd.yuanweather.activity.fortune.UIFortuneSetAty;
import com.nd.yuanweather.activity.tips.UIPopTipsConfigAty;
import com.nd.yuanweather.activity.tools.DivinePayHistoryActivity;
import com.nd.yuanweather.task.TaskExecutor;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginCallback;
import com.nd.yuanweather.business.ShareHelper;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.FortuneCalculator;
import com.nd.yuanweather.business.model.AlarmInfo;
import com.nd.yuanweather.event.AccountChangedEvent;
import com.nd.yuanweather.event.TodoAlarmController;
import com.nd.yuanweather.scenelib.activity.SceneUserSettingAty;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;
import com.nd.yuanweather.service.TimeService;
import com.nd.yuanweather.widget.TabIndicatorView;

import java.io.File;

/**
 * Serves as the listener for page changes, every row click and the vibrate checkbox, and tells
 * events apart by view id.
 */
public class SettingFragment extends BaseMainFragment
        implements ViewPager.OnPageChangeListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Tab buttons for pages 0, 1 and 2, in order. onClick maps their ids to pages, and
     * onPageSelected checks the one that matches the page.
     */
    private RadioButton firstTabButton;
    private RadioButton secondTabButton;
    private RadioButton thirdTabButton;
    private ViewPager viewPager;
    private TabIndicatorView tabIndicator;
    /**
     * Dots on the tab bar. They are always present, unlike skinBadge and answerBadge, which exist
     * only once their page is bound.
     */
    private View skinDot;
    private View answerDot;
    private SettingPagerAdapter pagerAdapter;
    TextView remindTimeText;
    private TextView ringtoneText;
    private TextView alarmTimeText;
    private TextView autoUpdateText;
    TextView accountNameText;
    TextView cacheSizeText;
    /**
     * Unsubscribed in onDestroy when it is non-null.
     */
    private Subscription cacheTask;
    /**
     * Badges inside the pages. They are set by bindCacheSection and bindAboutSection, so
     * refreshBadges null-checks them.
     */
    private View skinBadge;
    private View answerBadge;

    /**
     * Reuses the base action bar, titles it with the settings string and hides its search button.
     */
    @Override
    protected void setupCustomActionBar() {
        super.setupCustomActionBar();
        titleView.setText(R.string.menu_settings);
        customActionBarView.findViewById(R.id.ui_my_search).setVisibility(View.GONE);
    }

    /**
     * Does nothing; the visible data is refreshed in onResume through refreshBadges and
     * refreshAll.
     */
    @Override
    protected void refreshContent() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated and set up only once per fragment instance. When it is reused,
        // it is first detached from its old parent, because a view with a parent cannot be added
        // to a new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.aty_setting, null);
            initViews();
            initServices();
            reportEventO("cfg");
        } else if (rootView.getParent() != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
        // Restores the tab index saved under "page" by onSaveInstanceState.
        if (savedInstanceState != null) {
            tabIndicator.setCurrentIndex(savedInstanceState.getInt("page"));
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so preference and account changes made in the
        // launched activities show up here.
        refreshBadges();
        refreshAll();
        host.setTintColor(getResources().getColor(R.color.ui_color_3));
    }

    /**
     * Needs rootView to be inflated already, because findRootViewById looks up views inside it.
     */
    private void initViews() {
        viewPager = (ViewPager)findRootViewById(R.id.main_content_pager);
        pagerAdapter = new SettingPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps all three pages alive, so the view fields that the binders set keep
        // pointing at live views while the user swipes.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(this);
        //菜单初始化
        firstTabButton = (RadioButton)findRootViewById(R.id.biz_account_todo_btn);
        secondTabButton = (RadioButton)findRootViewById(R.id.biz_account_cache_btn);
        thirdTabButton = (RadioButton)findRootViewById(R.id.biz_account_about_btn);
        firstTabButton.setOnClickListener(this);
        secondTabButton.setOnClickListener(this);
        thirdTabButton.setOnClickListener(this);
        skinDot = findRootViewById(R.id.biz_account_about_dot);
        answerDot = findRootViewById(R.id.biz_account_answer_dot);
        tabIndicator = (TabIndicatorView)findRootViewById(R.id.ui_fixurl_popup);
    }

    /**
     * The rootView parameter is the page view and hides the fragment's field of the same name. It
     * binds the account, pay-history, background, widget and cache rows, and then fills in the
     * names and the cache size.
     */
    void bindCacheSection(View rootView) {
        rootView.findViewById(R.id.biz_setting_account_layout).setOnClickListener(this);
        rootView.findViewById(R.id.biz_setting_destiny).setOnClickListener(this);
        rootView.findViewById(R.id.biz_setting_sync).setOnClickListener(this);
        rootView.findViewById(R.id.biz_setting_share_layout).setOnClickListener(this);
        rootView.findViewById(R.id.biz_setting_account_pay_history).setOnClickListener(this);
        rootView.findViewById(R.id.biz_setting_background).setOnClickListener(this);
        rootView.findViewById(R.id.biz_setting_desktop_widget).setOnClickListener(this);
        rootView.findViewById(R.id.biz_setting_clear_cache).setOnClickListener(this);
        accountNameText = (TextView)rootView.findViewById(R.id.biz_account_account_name);
        personNameText = (TextView)rootView.findViewById(R.id.biz_account_name);
        // In the initial state the badge is INVISIBLE and keeps its space. Later calls to
        // refreshBadges use GONE instead.
        boolean bWidgetSkinNew = preferences.getBoolean("widget_skin_new", false);
        skinBadge = rootView.findViewById(R.id.biz_desktop_skin_badge);
        skinBadge.setVisibility(bWidgetSkinNew ? View.VISIBLE : View.INVISIBLE);
        cacheSizeText = (TextView)rootView.findViewById(R.id.biz_cache_size);

        // The size is measured on the io scheduler and written on the main thread. It is shown in
        // decimal megabytes, so 2,500,000 bytes divided by 1000 twice reads "2.50MB".
        calculateCacheSize().subscribeOn(Schedulers.io())
                .observeOn(TaskExecutor.mainThread()).subscribe(new Action1<Float>() {
            @Override
            public void call(Float size) {
                cacheSizeText.setText(String.format("%.2fMB", size.floatValue() / 1000 / 1000));
            }
        });
        refreshPersonName();
        refreshAccountName();
    }

    /**
     * These three are null until initServices runs from the first onCreateView. They are
     * package-visible, so code outside this class in the package can reach them.
     */
    private ConfigHelper preferences = null;
    FortuneCalculator peopleStore= null;
    AccountManager userManager = null;
    private void initServices() {
        preferences = ConfigHelper.getInstance(activity);
        peopleStore = WeatherBackgroundManager.getInstance(activity).getFortuneService();
        userManager = AccountManager.getInstance(activity);
    }

    /**
     * There are three cases. With a current uid and a valid uid above 0, the nickname is shown.
     * With a current uid but no valid uid, a fixed guest label is shown. With no current uid, a
     * not-logged-in label is shown.
     */
    private void refreshAccountName() {
        if (userManager.getCurrentUid() > 0) {
            if (userManager.getValidUid() > 0) {
                accountNameText.setText(userManager.getNickname());
            } else {
                accountNameText.setText("游客");
            }
        } else {
            accountNameText.setText("未登录");
        }
    }

    private TextView personNameText;
    /**
     * Looks up the fortune person stored for the valid uid and shows the name with every hyphen
     * removed, so "A-B" shows as "AB". A missing person or an empty name clears the text. A
     * NullPointerException, for example from an unbound personNameText, is swallowed silently,
     * while other exceptions are printed.
     */
    void refreshPersonName() {
        try {
            long uid = userManager.getValidUid();
            PeopleParam person = peopleStore.getPeopleParam(activity, uid);
            if (person != null && !TextUtils.isEmpty(person.pepInfo.sPersonName)) {
                personNameText.setText(person.pepInfo.sPersonName.replace("-", ""));
            } else {
                personNameText.setText("");
            }
        } catch (NullPointerException e) {
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the four refreshes in a fixed order. A NullPointerException in one step, such as
     * alarmTimeText before the settings page is bound, silently skips the steps after it.
     */
    public void refreshAll() {
        try {
            refreshPersonName();
            refreshSettingTexts();
            refreshAlarmTime();
            refreshAccountName();
        } catch (NullPointerException e) {
            return;
        }
    }

    private void refreshAlarmTime() {
        // Each call fetches the alarm again from the shared manager, so edits made in the voice
        // alarm screens are picked up.
        AlarmInfo alarmInfo = WeatherBackgroundManager.getInstance(activity)
                .getAlarmQuery().getAlarm();
        if (alarmInfo != null) {
            // The hour and minute are passed as format arguments into the text_alarm_time_info
            // string. When there is no alarm, the omit text is shown instead.
            alarmTimeText.setText(activity.getString(R.string.text_alarm_time_info,
                    alarmInfo.hour, alarmInfo.minute));
        } else {
            alarmTimeText.setText(R.string.text_ommit);
        }
    }

    /**
     * Each text is null-checked because its settings page may not be bound yet.
     */
    private void refreshSettingTexts() {
        if (remindTimeText != null) {
            remindTimeText.setText(PrefsHelper.getStringPreference(activity, "Setting.DefaultRemindTime"));
        }
        if (ringtoneText != null) {
            String ring = TodoAlarmController.getRingtoneSetting(activity);
            // An empty ringtone setting is what Setting_RingDefault stores for its default choice,
            // and it is shown as the default ring label.
            if (TextUtils.isEmpty(ring)) {
                ringtoneText.setText(R.string.text_default_ring);
            } else {
                ringtoneText.setText(ring);
            }
        }
        if (autoUpdateText != null) {
            // If the setting has never been saved, it counts as automatic update.
            boolean autoUpdate = preferences.getBoolean("weatherAutoUpdate", true);
            if (autoUpdate) {
                autoUpdateText.setText("自动");
            } else {
                autoUpdateText.setText("手动");
            }
        }
    }

    /**
     * The tab dots and the in-page badges read the same two preference flags, so they always agree
     * after this call.
     */
    void refreshBadges() {
        boolean bHasNewAnswer = preferences.getBoolean("has_new_answer", false);
        boolean bWidgetSkinNew = preferences.getBoolean("widget_skin_new", false);
        skinDot.setVisibility(bWidgetSkinNew ? View.VISIBLE : View.GONE);
        answerDot.setVisibility(bHasNewAnswer ? View.VISIBLE : View.GONE);
        if (skinBadge != null) {
            skinBadge.setVisibility(bWidgetSkinNew ? View.VISIBLE : View.GONE);
        }
        if (answerBadge != null) {
            answerBadge.setVisibility(bHasNewAnswer ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Binds the rating, feedback, help, about and upgrade rows, shows the app version with a "v"
     * prefix, and sets the first state of the new-answer badge.
     */
    void bindAboutSection(View rootView) {
        rootView.findViewById(R.id.biz_setting_score).setOnClickListener(this);
        rootView.findViewById(R.id.biz_setting_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.biz_setting_help).setOnClickListener(this);
        rootView.findViewById(R.id.biz_setting_about_layout).setOnClickListener(this);
        rootView.findViewById(R.id.biz_setting_upgrade).setOnClickListener(this);
        ((TextView)rootView.findViewById(R.id.biz_app_version_info_text)).setText("v" + AppUtils.getVersionName(activity));
        boolean bHasNewAnswer = preferences.getBoolean("has_new_answer", false);
        answerBadge = rootView.findViewById(R.id.biz_have_new_answers);
        answerBadge.setVisibility(bHasNewAnswer ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Binds the settings page: the reminder, weather, memory, city, calendar, shortcut, ringtone,
     * alarm and voice rows, plus the vibrate checkbox.
     */
    void bindSettingsSection(View rootView) {
        rootView.findViewById(R.id.biz_setting_message_mgr_wrapper).setOnClickListener(this);
        rootView.findViewById(R.id.biz_setting_weather_wrapper).setOnClickListener(this);
        rootView.findViewById(R.id.biz_setting_memory).setOnClickListener(this);
        rootView.findViewById(R.id.biz_setting_city_wrapper).setOnClickListener(this);
        rootView.findViewById(R.id.biz_setting_calendar_wrapper).setOnClickListener(this);
        rootView.findViewById(R.id.biz_setting_share).setOnClickListener(this);
        rootView.findViewById(R.id.biz_setting_ring_default_wrapper).setOnClickListener(this);
        rootView.findViewById(R.id.biz_setting_alarm_time_wrapper).setOnClickListener(this);
        rootView.findViewById(R.id.biz_setting_voice_wrapper).setOnClickListener(this);
        CheckBox checkboxChk = (CheckBox)rootView.findViewById(R.id.biz_setting_ring_default_vibrate_chk);
        // The checked state is set before the listener is attached, so this first setChecked does
        // not call setVibrate and write the value back.
        checkboxChk.setChecked(TodoAlarmController.isVibrateEnabled(activity));
        checkboxChk.setOnCheckedChangeListener(this);
        alarmTimeText = (TextView)rootView.findViewById(R.id.biz_setting_alarm_time_text);
        autoUpdateText = (TextView)rootView.findViewById(R.id.biz_setting_auto_update_text);
        remindTimeText = (TextView)rootView.findViewById(R.id.biz_setting_ring_default_time_text);
        ringtoneText = (TextView)rootView.findViewById(R.id.biz_setting_ring_default_label_text);
        // Fills the texts straight away, because the onResume refresh may have run before this
        // page existed.
        refreshSettingTexts();
        refreshAlarmTime();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.biz_setting_destiny:
                Intent intentFortune = new Intent(activity, UIFortuneSetAty.class);
                intentFortune.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intentFortune);
                break;
            case R.id.biz_setting_memory:
                SceneUserSettingAty.start(activity);
                break;
            case R.id.biz_setting_score:
                // The store page is opened only when the network check passes. If no app handles
                // the market URI, the exception is caught and a toast is shown.
                if (UpdateHelper.checkNetwork(activity)) {
                    try {
                        Uri uri = Uri.parse("market://details?id=com.nd.yuanweather");
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    } catch (Exception e) {
                        Toast.makeText(activity, R.string.text_open_market_failed, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.biz_setting_voice_wrapper:
                // With no alarm set, opens the manager screen so one can be created; otherwise
                // opens the settings for the existing alarm.
                if (WeatherBackgroundManager.getInstance(activity).getAlarmQuery().getAlarm() == null) {
                    VoiceAlarmManagerAty.start(getActivity());
                } else {
                    VoiceAlarmSettingAty.start(activity);
                }
                break;
            case R.id.biz_setting_alarm_time_wrapper:
                // The stored value is read as two digits, a separator and two digits. For example,
                // "07:30" gives substring(0,2) = "07", so hour 7, and substring(3,5) = "30", so
                // minute 30.
                String cur = PrefsHelper.getStringPreference(activity, "Setting.DefaultRemindTime");
                int hour = Integer.valueOf(cur.substring(0, 2));
                int min = Integer.valueOf(cur.substring(3, 5));
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The picker works in 24-hour mode. Zero-padding keeps the saved value in
                        // the HH:MM form parsed above, so hour 8 and minute 5 are stored as
                        // "08:05". The widgets are then asked to redraw with the new time.
                        String timeStr = String.format("%02d:%02d", hourOfDay, minute);
                        PrefsHelper.putStringPreference(activity, "Setting.DefaultRemindTime", timeStr);
                        remindTimeText.setText(timeStr);
                        TimeService.requestWidgetDraw(activity);
                    }
                }, hour, min, true).show();
                break;
            case R.id.biz_setting_message_mgr_wrapper:
                Intent notificationIntent = new Intent(activity, UISettingNotificationMgrAty.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(notificationIntent);
                break;
            case R.id.biz_setting_city_wrapper:
                Intent cityIntent = new Intent(activity, UISettingWeatherAty.class);
                cityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(cityIntent);
                break;
            case R.id.biz_setting_calendar_wrapper:
                Intent intentCalendar = new Intent(activity, UISettingCalendarAty.class);
                intentCalendar.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intentCalendar);
                break;
            case R.id.biz_setting_weather_wrapper:
                UIPopTipsConfigAty.launchWithSaveDate(activity, false);
                break;
            case R.id.biz_setting_share:
                SceneViewUtils.addLauncherShortcut(activity);
                break;
            case R.id.biz_setting_help:
                Intent intent = new Intent(activity, HelpInfoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                break;
            case R.id.biz_setting_feedback:
                Intent feedbackIntent = new Intent(activity, UISubmitOpinionAty.class);
                feedbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(feedbackIntent);
                // Opening feedback clears the new-answer flag, so the dot and the badge hide when
                // refreshBadges runs on the next onResume.
                preferences.putBoolean("has_new_answer", false);
                preferences.commit();
                break;
            case R.id.biz_setting_about_layout:
                Intent aboutIntent = new Intent(activity, UISettingAboutAty.class);
                aboutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(aboutIntent);
                break;
            case R.id.biz_setting_upgrade:
                UpdateHelper.launchMainApp(activity);
                break;
            case R.id.biz_setting_ring_default_wrapper:
                Intent ringIntent = new Intent(activity, Setting_RingDefault.class);
                activity.startActivity(ringIntent);
                break;
            case R.id.biz_setting_background:
                Intent backgroundIntent = new Intent(activity, UISettingBkMngAty.class);
                backgroundIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(backgroundIntent);
                break;
            case R.id.biz_setting_desktop_widget:
                Intent remoteViewIntent = new Intent(activity, UISettingWidgetMgrAty.class);
                remoteViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                remoteViewIntent.setClassName(activity.getPackageName(), UISettingWidgetMgrAty.class.getName());
                // The widget manager activity is started only if CommonUtils does not report it
                // missing for this explicit intent.
                if (!CommonUtils.isActivityMissing(activity, remoteViewIntent)) {
                    activity.startActivity(remoteViewIntent);
                }
                break;
            case R.id.biz_account_todo_btn:
                viewPager.setCurrentItem(0);
                break;
            case R.id.biz_account_about_btn:
                viewPager.setCurrentItem(2);
                break;
            case R.id.biz_account_cache_btn:
                viewPager.setCurrentItem(1);
                break;
            case R.id.biz_setting_account_layout:
                onAccountClicked(view);
                break;
            case R.id.biz_setting_sync:
                onSyncClicked(view);
                break;
            case R.id.biz_setting_share_layout:
                ShareHelper.getInstance(activity).openAuthPage(activity);
                break;
            case R.id.biz_setting_clear_cache:
                // A loading dialog is shown while the cache files are deleted on the io thread. On
                // the main thread the dialog is removed, a toast reports the freed megabytes
                // (1,500,000 bytes reads as 1.50MB), and the size label is reset.
                addDialog((LoadingListener) null);
                observeCacheSize().subscribeOn(Schedulers.io())
                        .observeOn(TaskExecutor.mainThread()).subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        removeDialog((LoadingListener) null);
                        Toast.makeText(activity, String.format("缓存清除成功,共释放%.2fMB存储空间", integer / 1000f / 1000f), Toast.LENGTH_LONG).show();
                        cacheSizeText.setText("0.00MB");
                    }
                });
                break;
            case R.id.biz_setting_account_pay_history:
                if (UpdateHelper.checkNetwork(activity)) {
                    Intent payIntent = new Intent(activity, DivinePayHistoryActivity.class);
                    activity.startActivity(payIntent);
                }
                break;
        }
    }

    /**
     * Walks the tree recursively and deletes only files. Directories are emptied but kept. Each
     * file's length is added before its delete call, so the total counts a file even if the delete
     * fails. Files of 300 and 700 bytes in a subfolder return 1000.
     */
    public int deleteCacheFiles(File[] files) {
        int length = 0;
        for (File f : files) {
            if (f.isDirectory()) {
                length += deleteCacheFiles(f.listFiles());
            } else {
                length += f.length();
                f.delete();
            }
        }
        return length;
    }

    /**
     * Works only when the network check passes. If no one is logged in, it logs in first and opens
     * account management only on a success code. The isAdded check keeps a late callback from
     * touching a detached fragment.
     */
    private void onAccountClicked(View view) {
        if (UpdateHelper.checkNetwork(activity)) {
            disableViewBriefly(view);
            if (!userManager.isAccountLogin()) {
                addDialog((LoadingListener) null);
                userManager.login(activity, new LoginCallback() {
                    @Override
                    public void onLoginResult(int resultCode) {
                        if (isAdded()) {
                            removeDialog((LoadingListener) null);
                            if (resultCode == AccountManager.successCode) {
                                Intent intent = new Intent(activity, UISettingAccountMngAty.class);
                                activity.startActivity(intent);
                            }
                        }
                    }
                });
            } else {
                Intent intent = new Intent(activity, UISettingAccountMngAty.class);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Logs in with a loading dialog. On success it shows the nickname and calls
     * onSyncClicked(null) to sync right away. Any result removes the dialog, but the UI is updated
     * only while the fragment is attached.
     */
    final void requestLogin(View view) {
        disableViewBriefly(view);
        addDialog((LoadingListener) null);
        userManager.login(activity, new LoginCallback() {
            @Override
            public void onLoginResult(int resultCode) {
                removeDialog((LoadingListener) null);
                if (isAdded()) {
                    if (resultCode == AccountManager.successCode) {
                        accountNameText.setText(userManager.getNickname());
                        //完成登录后立即同步
                        onSyncClicked(null);
                    }
                }
            }
        });
    }

    /**
     * A logged-in account starts WeatherSetupTask with this fragment and the activity. Otherwise
     * it goes through requestLogin, which calls back here after a successful login.
     */
    final void onSyncClicked(View view) {
        disableViewBriefly(view);
        if (userManager.isAccountLogin()) {
            new WeatherSetupTask(this, activity).execute();
        } else {
            requestLogin(view);
        }
    }


    /**
     * Scroll progress is not used; only the final page selection matters.
     */
    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    /**
     * Checks the button for the selected page, unchecks the other two, and then moves the
     * indicator. An index outside 0 to 2 only moves the indicator.
     */
    @Override
    public void onPageSelected(int i) {
        switch (i) {
            case 0:
                firstTabButton.setChecked(true);
                thirdTabButton.setChecked(false);
                secondTabButton.setChecked(false);
                break;
            case 1:
                secondTabButton.setChecked(true);
                thirdTabButton.setChecked(false);
                firstTabButton.setChecked(false);
                break;
            case 2:
                thirdTabButton.setChecked(true);
                firstTabButton.setChecked(false);
                secondTabButton.setChecked(false);
                break;
        }
        tabIndicator.scrollToIndex(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.biz_setting_ring_default_vibrate_chk:
                TodoAlarmController.setVibrate(activity, b);
                break;
        }
    }

    /**
     * Deletes, rather than just measures, the contents of the calendar cache directory and of the
     * app cache directory. It emits the total number of bytes freed once and then completes.
     * Nothing runs until it is subscribed.
     */
    private Observable<Integer> observeCacheSize() {
        return Observable.create(new OnSubscribe<Integer>() {

            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int size = 0;
                File dir = FileHelper.getCalendarCacheDir(activity);
                if (dir != null) {
                    File[] files = dir.listFiles();
                    size += deleteCacheFiles(files);
                }
                File dir1 = activity.getCacheDir();
                if (dir != null) {
                    size += deleteCacheFiles(dir1.listFiles());
                }
                subscriber.onNext(size);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.left_main_layout;
    }

    @Override
    protected Drawable createBackgroundDrawable() {
        return new ColorDrawable(getResources().getColor(R.color.w_setting_bg));
    }

    /**
     * Measures the same two directories without deleting anything and emits the total as a Float.
     * Like observeCacheSize, the work runs only when it is subscribed.
     */
    public Observable<Float> calculateCacheSize() {
        return Observable.create(new OnSubscribe<Float>() {

            @Override
            public void call(Subscriber<? super Float> subscriber) {
                float size = 0;
                File dir = FileHelper.getCalendarCacheDir(activity);
                if (dir != null) {
                    File[] files = dir.listFiles();
                    size += measureFileSize(files);
                }
                File dir1 = activity.getCacheDir();
                if (dir != null) {
                    size += measureFileSize(dir1.listFiles());
                }
                subscriber.onNext(size);
                subscriber.onCompleted();
            }
        });
    }


    /**
     * Recursively sums the lengths of the files under each entry. A directory adds only the
     * lengths of what it contains.
     */
    public static int measureFileSize(File[] files) {
        int length = 0;
        for (File f : files) {
            if (f.isDirectory()) {
                length += measureFileSize(f.listFiles());
            } else {
                length += f.length();
            }
        }
        return length;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cacheTask != null) {
            cacheTask.unsubscribe();
        }
    }

    /**
     * Handles AccountChangedEvent on the main thread. It updates only the account name, and only
     * while the fragment is attached.
     */
    public void onEventMainThread(AccountChangedEvent event) {
        if (isAdded()) {
            refreshAccountName();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current tab index under the key that onCreateView reads back.
        outState.putInt("page", tabIndicator.getCurrentIndex());
    }
}

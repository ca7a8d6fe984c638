/*
 * Drives a three-page settings screen: a ViewPager holds the pages, and radio buttons plus a
 * TabIndicatorView follow the selected page both ways through onClick and onPageSelected. The page
 * bind methods hook their rows to one onClick switch, which opens the matching screen, runs login,
 * logout or cache clearing, or edits the default remind time. Text and badge views are filled when
 * their page binds and refreshed on each onResume from ConfigHelper, UserSession and the people
 * and alarm loaders that initServices obtains. Cache size and cache clearing walk the same two
 * folders recursively, and byte counts are shown as decimal megabytes.
 */
package com.nd.yuanweather.fragment;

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

import b.g_2;
import b.h_2;

import com.ralrazo.CommData.fortune.PeopleParam;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.FileHelper;
import com.nd.calendar.util.IntentInterceptor;
import com.nd.calendar.util.VersionUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.ActivityLauncher;
import com.nd.yuanweather.activity.LoadingIndicator;
import com.nd.yuanweather.activity.UISubmitOpinionAty;
import com.nd.yuanweather.activity.base.BaseMainFragment;
import com.nd.yuanweather.activity.calendar.PrefsHelper;
import com.nd.yuanweather.activity.fortune.UIFortuneSetAty;
import com.nd.yuanweather.activity.setting.HelpInfoActivity;
import com.nd.yuanweather.activity.setting.Setting_RingDefault;
import com.nd.yuanweather.activity.setting.UISettingAboutAty;
import com.nd.yuanweather.activity.setting.UISettingAccountMngAty;
import com.nd.yuanweather.activity.setting.UISettingBkMngAty;
import com.nd.yuanweather.activity.setting.UISettingCalendarAty;
import com.nd.yuanweather.activity.setting.UISettingNotificationMgrAty;
import com.nd.yuanweather.activity.setting.UISettingWeatherAty;
import com.nd.yuanweather.activity.setting.UISettingWidgetMgrAty;
import com.nd.yuanweather.activity.setting.VoiceAlarmManagerAty;
import com.nd.yuanweather.activity.setting.VoiceAlarmSettingAty;
import com.nd.yuanweather.activity.tips.UIPopTipsConfigAty;
import com.nd.yuanweather.activity.tools.DivinePayHistoryActivity;
import com.nd.yuanweather.business.BusinessManager;
import com.nd.yuanweather.business.DivineHelper;
import com.nd.yuanweather.business.LoginCallback;
import com.nd.yuanweather.business.UserSession;
import com.nd.yuanweather.business.model.AlarmInfo;
import com.nd.yuanweather.business.people.PeopleParamLoader;
import com.nd.yuanweather.event.RefreshEvent;
import com.nd.yuanweather.common.SettingPrefs;
import com.nd.yuanweather.scenelib.activity.SceneUserSettingAty;
import com.nd.yuanweather.scenelib.helper.SceneHelper;
import com.nd.yuanweather.task.TaskExecutor;
import com.nd.yuanweather.service.TimeService;
import com.nd.yuanweather.widget.TabIndicatorView;

import java.io.File;

public class SettingFragment extends BaseMainFragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private SettingPagerAdapter pagerAdapter;
    private RadioButton radioPage0;
    private RadioButton radioPage1;
    private RadioButton radioPage2;
    /**
     * widgetSkinDot and answerDot come from the root layout in initViews, while skinDot and
     * opinionDot exist only after their pages bind, which is why refreshNewAnswerDots null-checks
     * just those two.
     */
    private View widgetSkinDot, answerDot, skinDot, opinionDot;
    /**
     * These text views are assigned only when their pager page is bound by bindMainItems or
     * bindSettingItems, so they stay null until then and the refresh methods check or tolerate
     * that.
     */
    private TextView nicknameText, autoUpdateText, alarmText, ringNameText;
    TextView remindTimeText, accountText;
    TextView cacheSizeText;
    private ViewPager pager;
    private ConfigHelper config = null;
    PeopleParamLoader peopleManager = null;
    UserSession userSession = null;
    private TabIndicatorView tabIndicator;
    /**
     * Handle returned by ActivityLauncher.shareApp for the latest share; onDestroy calls b() on it
     * when it is set.
     */
    private h_2 subscription;

    @Override
    protected void setupTitle() {
        super.setupTitle();
        titleView.setText(R.string.page_title_setting);
        titleBar.findViewById(R.id.back_button).setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.setting_pager;
    }

    @Override
    protected void onHide() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and kept. Android will not add a view that already has a
        // parent, so on later calls it is first detached from its old container before being
        // returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.main_setting_page, null);
            initViews();
            // bindMainItems, bindAboutItems and refreshNewAnswerDots read config, so they need
            // initServices to have run before they are called.
            initServices();
            trackPage("cfg");
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // Restores the tab indicator to the page number that onSaveInstanceState stored under
        // "page".
        if (savedInstanceState != null) {
            tabIndicator.restorePage(savedInstanceState.getInt("page"));
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Badges are refreshed first, then all texts, so changes made in the screens this fragment
        // opened show up when the user returns.
        refreshNewAnswerDots();
        refreshAll();
        barTint.setColor(getResources().getColor(R.color.uc_main_color));
    }


    private void initViews() {
        pager = (ViewPager) findView(R.id.pager);
        pagerAdapter = new SettingPagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        // The radio buttons reach three pages, and a limit of 3 keeps each of them alive once
        // created, so the views the bind methods store stay in use.
        pager.setOffscreenPageLimit(3);
        pager.setOnPageChangeListener(this);
        radioPage0 = (RadioButton) findView(R.id.radio_page_0);
        radioPage1 = (RadioButton) findView(R.id.radio_page_1);
        radioPage2 = (RadioButton) findView(R.id.radio_page_2);
        radioPage0.setOnClickListener(this);
        radioPage1.setOnClickListener(this);
        radioPage2.setOnClickListener(this);
        widgetSkinDot = findView(R.id.widget_skin_dot);
        answerDot = findView(R.id.answer_dot);
        tabIndicator = (TabIndicatorView) findView(R.id.tab_indicator);
    }


    /**
     * Binds the account page: its rows go to onClick, its text views are stored, and a size count
     * of both cache folders fills cacheSizeText.
     */
    private void bindMainItems(View page) {
        page.findViewById(R.id.account_layout).setOnClickListener(this);
        page.findViewById(R.id.fortune_set_layout).setOnClickListener(this);
        page.findViewById(R.id.logout_layout).setOnClickListener(this);
        page.findViewById(R.id.help_divine_layout).setOnClickListener(this);
        page.findViewById(R.id.pay_history_divine_layout).setOnClickListener(this);
        page.findViewById(R.id.skin_layout).setOnClickListener(this);
        page.findViewById(R.id.widget_layout).setOnClickListener(this);
        page.findViewById(R.id.clear_cache_layout).setOnClickListener(this);

        accountText = (TextView) page.findViewById(R.id.account_text);
        nicknameText = (TextView) page.findViewById(R.id.nickname_text);

        boolean widgetSkinNew = config.getBoolean("widget_skin_new", false);

        skinDot = page.findViewById(R.id.skin_dot);
        // The dot starts INVISIBLE here and keeps its space; refreshNewAnswerDots later switches
        // to GONE, which removes that space.
        skinDot.setVisibility(widgetSkinNew ? View.VISIBLE : View.INVISIBLE);
        cacheSizeText = (TextView) page.findViewById(R.id.cache_size_text);

        // The callback receives the Float byte total from loadCacheSize and writes it into the
        // size label.
        loadCacheSize().a(b.a.c.a_2.a()).b(TaskExecutor.mainThread()).a(new b.c.b_2<Float>() {

            @Override
            public void a(Float file) {
                // Bytes become decimal megabytes: 2,500,000 / 1000 / 1000 = 2.5, shown as
                // "2.50MB".
                cacheSizeText.setText(String.format("%.2fMB", file/1000.0f/1000.0f));
            }
        });


        refreshNickname();
        refreshAccountName();
    }

    private void initServices() {
        config = ConfigHelper.getInstance(context);
        peopleManager = BusinessManager.getInstance(context).getPeopleLoader();
        userSession = UserSession.getInstance(context);
    }

    /**
     * Covers three states. A positive login id with a positive user id shows the user name. A
     * positive login id without a user id shows the guest label. Anything else shows the
     * not-logged-in label.
     */
    private void refreshAccountName() {
        if (userSession.getLoginId() > 0) {
            if (userSession.getUserId() > 0) {
                accountText.setText(userSession.getUserName());
            } else {
                accountText.setText("游客");
            }

        } else {
            accountText.setText("未登录");
        }
    }

    void refreshNickname() {
        // A NullPointerException is ignored silently, for example from a person without pepInfo or
        // from nicknameText not yet being bound; other exceptions are only printed.
        try {
            long userId = userSession.getUserId();
            PeopleParam person = peopleManager.getPeopleParam(context, userId);

            // A missing person or an empty name clears the label; otherwise hyphens are removed,
            // so "a-b-c" shows as "abc".
            if (person == null || TextUtils.isEmpty(person.pepInfo.sPersonName)) {
                nicknameText.setText("");
            } else {
                nicknameText.setText(person.pepInfo.sPersonName.replace("-", ""));
            }
        } catch (NullPointerException e) {
            // do nothing
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the four refreshes in order. A NullPointerException from any of them, for example
     * alarmText not yet bound, is swallowed and also skips the steps after it.
     */
    public void refreshAll() {
        try {
            refreshNickname();
            refreshRemindAndUpdateTexts();
            refreshAlarmText();
            refreshAccountName();
        } catch (NullPointerException e) {
            // do nothing
        }
    }

    private void refreshAlarmText() {
        // Shows the next alarm's hour and minute through the alarm_setup_info_text format, or the
        // plain alarm title when getNextAlarm returns null. alarmText is not null-checked here;
        // bindSettingItems assigns it before calling, and refreshAll catches the exception.
        AlarmInfo alarmInfo = BusinessManager.getInstance(context).getAlarmHelper().getNextAlarm();
        if (alarmInfo != null) {
            alarmText.setText(context.getString(R.string.alarm_setup_info_text, alarmInfo.hour, alarmInfo.minute));
        } else {
            alarmText.setText(R.string.setting_title_alarm);
        }

    }

    /**
     * Each view is null-checked because all three belong to the settings page and are set only in
     * bindSettingItems.
     */
    private void refreshRemindAndUpdateTexts() {
        if (remindTimeText != null) {
            remindTimeText.setText(PrefsHelper.getString(context, "Setting.DefaultRemindTime"));
        }
        if (ringNameText != null) {
            String ringName = SettingPrefs.getRingName(context);

            // A null or empty ring name shows the no-file label.
            if (TextUtils.isEmpty(ringName)) {
                ringNameText.setText(R.string.setting_no_file);
            } else {
                ringNameText.setText(ringName);
            }
        }
        if (autoUpdateText != null) {
            // Auto update defaults to true, so a missing key shows the automatic label.
            if (config.getBoolean("weatherAutoUpdate", true)) {
                autoUpdateText.setText("自动");
            } else {
                autoUpdateText.setText("手动");
            }
        }
    }

    void refreshNewAnswerDots() {
        // Both flags are read fresh each time; opening the opinion row clears has_new_answer.
        boolean hasNewAnswer = config.getBoolean("has_new_answer", false);
        boolean widgetSkinNew = config.getBoolean("widget_skin_new", false);

        widgetSkinDot.setVisibility(widgetSkinNew ? View.VISIBLE : View.GONE);
        answerDot.setVisibility(hasNewAnswer ? View.VISIBLE : View.GONE);

        if (skinDot != null) {
            skinDot.setVisibility(widgetSkinNew ? View.VISIBLE : View.GONE);
        }
        if (opinionDot != null) {
            opinionDot.setVisibility(hasNewAnswer ? View.VISIBLE : View.GONE);
        }
    }


    private void bindAboutItems(View page) {
        page.findViewById(R.id.grade_layout).setOnClickListener(this);
        page.findViewById(R.id.opinion_layout).setOnClickListener(this);
        page.findViewById(R.id.help_layout).setOnClickListener(this);
        page.findViewById(R.id.about_layout).setOnClickListener(this);
        page.findViewById(R.id.share_layout).setOnClickListener(this);

        TextView versionText = (TextView) page.findViewById(R.id.version_text);
        versionText.setText("v" + VersionUtil.getVersionName(context));

        boolean hasNewAnswer = config.getBoolean("has_new_answer", false);
        opinionDot = page.findViewById(R.id.opinion_dot);
        opinionDot.setVisibility(hasNewAnswer ? View.VISIBLE : View.INVISIBLE);
    }

    private void bindSettingItems(View page) {
        page.findViewById(R.id.notification_mgr_layout).setOnClickListener(this);
        page.findViewById(R.id.tips_layout).setOnClickListener(this);
        page.findViewById(R.id.gesture_layout).setOnClickListener(this);
        page.findViewById(R.id.weather_layout).setOnClickListener(this);
        page.findViewById(R.id.calendar_layout).setOnClickListener(this);
        page.findViewById(R.id.scene_mode_layout).setOnClickListener(this);
        page.findViewById(R.id.ring_layout).setOnClickListener(this);
        page.findViewById(R.id.remind_layout).setOnClickListener(this);
        page.findViewById(R.id.opinion_water_layout).setOnClickListener(this);

        CheckBox togglePlayRing = (CheckBox) page.findViewById(R.id.toggle_play_ring);
        // The stored value is applied before the listener is attached, so this first setChecked
        // does not reach onCheckedChanged and write the same preference back.
        togglePlayRing.setChecked(SettingPrefs.isPlayRing(context));
        togglePlayRing.setOnCheckedChangeListener(this);

        alarmText = (TextView) page.findViewById(R.id.alarm_text);
        autoUpdateText = (TextView) page.findViewById(R.id.auto_update_text);
        remindTimeText = (TextView) page.findViewById(R.id.remind_time_text);
        ringNameText = (TextView) page.findViewById(R.id.ring_title_text);
        // Fills the newly bound views right away instead of waiting for the next onResume.
        refreshRemindAndUpdateTexts();
        refreshAlarmText();
    }


    @Override
    public void onClick(View v) {
        // One switch serves every bound row and radio button, keyed by view id; ids without a case
        // reach default and do nothing.
        switch (v.getId()) {
            // Radio buttons only move the pager; onPageSelected then syncs the radio states and
            // the tab indicator.
            case R.id.radio_page_0: {
                pager.setCurrentItem(0);
                break;
            }
            case R.id.radio_page_1: {
                pager.setCurrentItem(1);
                break;
            }
            case R.id.radio_page_2: {
                pager.setCurrentItem(2);
                break;
            }
            case R.id.account_layout: {
                onAccountClick(v);
                break;
            }
            case R.id.fortune_set_layout: {
                Intent intent = new Intent(context, UIFortuneSetAty.class);
                // FLAG_ACTIVITY_NEW_TASK lets the launch succeed even when context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            }
            case R.id.logout_layout: {
                onLogoutClick(v);
                break;
            }
            case R.id.help_divine_layout: {
                DivineHelper.getInstance(context).openDivine(context);

                break;
            }

            case R.id.pay_history_divine_layout: {

                // The pay history opens only when ActivityLauncher.checkNetwork returns true.
                if (ActivityLauncher.checkNetwork(context)){
                    Intent intent = new Intent(context, DivinePayHistoryActivity.class);
                    context.startActivity(intent);
                }
                break;
            }

            case R.id.skin_layout: {
                Intent i = new Intent(context, UISettingBkMngAty.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                break;
            }

            case R.id.widget_layout: {
                Intent i = new Intent(context, UISettingWidgetMgrAty.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setClassName(context.getPackageName(), UISettingWidgetMgrAty.class.getName());
                // The widget screen starts only when IntentInterceptor.intercept returns false for
                // this intent.
                if (!IntentInterceptor.intercept(context, i)) {
                    context.startActivity(i);
                }
                break;
            }
            case R.id.clear_cache_layout: {
                // The loading indicator shown here is hidden in the callback, which receives the
                // freed byte count once clearing finishes.
                showLoading((LoadingIndicator) null);
                b.a.b.a_2.a(this, createClearCacheObservable()).a(new b.c.b_2<Integer>() {

                    @Override
                    public void a(Integer k) {
                        hideLoading((LoadingIndicator) null);
                        // The toast reports success and uses the same decimal conversion as the
                        // size label: 3,200,000 bytes show as 3.20MB.
                        Toast.makeText(context, String.format("缓存清除成功,共释放%.2fMB存储空间", k/1000.0f/1000.0f), Toast.LENGTH_LONG).show();
                        // The label is reset directly instead of being measured again.
                        cacheSizeText.setText("0.00MB");
                    }
                });

                break;
            }
            case R.id.notification_mgr_layout: {
                Intent i = new Intent(context, UISettingNotificationMgrAty.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                break;
            }
            case R.id.opinion_water_layout: {
                // With no selected alarm the user goes to the alarm manager list; otherwise
                // straight to the settings of that alarm.
                if(BusinessManager.getInstance(context).getAlarmHelper().getSelectedAlarm()==null){
                    VoiceAlarmManagerAty.start(getActivity());
                }else {
                    VoiceAlarmSettingAty.start(context);
                }
                break;
            }

            case R.id.gesture_layout: {
                SceneUserSettingAty.start(context);
                break;
            }

            case R.id.weather_layout: {
                Intent i = new Intent(context, UISettingWeatherAty.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                break;
            }

            case R.id.calendar_layout: {
                Intent i = new Intent(context, UISettingCalendarAty.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                break;
            }
            case R.id.tips_layout: {
                UIPopTipsConfigAty.start(context, false);
                break;
            }
            case R.id.ring_layout: {
                Intent i = new Intent(context, Setting_RingDefault.class);
                context.startActivity(i);
                break;
            }
            case R.id.remind_layout: {
                // The stored value must be at least five characters in HH:MM form. "07:30" gives
                // hour 7 from characters 0–1 and minute 30 from characters 3–4. A null or shorter
                // string makes substring throw, and non-digits make valueOf throw.
                String timeStr = PrefsHelper.getString(context, "Setting.DefaultRemindTime");
                int hour = Integer.valueOf(timeStr.substring(0, 2));
                int minute = Integer.valueOf(timeStr.substring(3, 5));
                // The final true asks for a 24-hour picker.
                TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                        // The time is written back in the zero-padded form the parser above
                        // expects, so 9:05 becomes "09:05". The widget is then asked to redraw
                        // with it.
                        String result = String.format("%02d:%02d", hourOfDay, minuteOfHour);
                        PrefsHelper.putString(context, "Setting.DefaultRemindTime", result);
                        remindTimeText.setText(result);
                        TimeService.requestWidgetDraw(context);
                    }
                }, hour, minute, true);
                dialog.show();
                break;
            }

            case R.id.scene_mode_layout: {
                SceneHelper.openSceneMode(context);
                break;
            }
            case R.id.opinion_layout: {
                Intent intent = new Intent(context, UISubmitOpinionAty.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Clearing has_new_answer and committing it hides the answer and opinion dots on
                // the next refreshNewAnswerDots.
                config.putBoolean("has_new_answer", false);
                config.commit();
                break;
            }

            case R.id.grade_layout: {
                if (ActivityLauncher.checkNetwork(context)) {
                    try {
                        // Opens this app's store page through the market scheme. When no app can
                        // handle it, startActivity throws and the catch shows the no-market toast.
                        Uri uri = Uri.parse("market://details?id=" + "com.nd.yuanweather");
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(context, R.string.application_market_empty, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }

            case R.id.help_layout: {
                Intent intent = new Intent(context, HelpInfoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            }
            case R.id.about_layout: {
                Intent i = new Intent(context, UISettingAboutAty.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                break;
            }
            case R.id.share_layout: {
                // Only the latest share handle is kept; a new share replaces the earlier one, and
                // onDestroy no longer reaches it.
                subscription = ActivityLauncher.shareApp(context);
                break;
            }

            default:
                break;
        }
    }

    // Deletes all files below the given entries and returns the number of bytes freed.
    public int clearDirectory(File[] files) {

        // Recurses into directories and deletes regular files only, so the folder tree itself
        // remains. Each file's length is added before delete is called, whether or not the delete
        // succeeds. The long lengths are narrowed into the int total by +=.
        int amount = 0;
        for (File f : files) {
            if (f.isDirectory()) {
                amount += clearDirectory(f.listFiles());
            } else {
                amount += f.length();
                f.delete();
            }
        }
        return amount;
    }


    private void onAccountClick(View v) {
        // Account management requires the network. When logged out, login runs first and the
        // account screen opens only on UserSession.SUCCESS.
        if (ActivityLauncher.checkNetwork(context)) {
            animateClick(v);
            if (!userSession.isLoggedIn()) {
                showLoading((LoadingIndicator) null);
                userSession.login(context, new LoginCallback() {

                    @Override
                    public void onResult(int status) {
                        // The callback may arrive after the fragment is detached, so isAdded
                        // guards both hiding the indicator and the launch.
                        if (isAdded()) {
                            hideLoading((LoadingIndicator) null);
                            if (status == UserSession.SUCCESS) {
                                Intent i = new Intent(context, UISettingAccountMngAty.class);
                                context.startActivity(i);
                            }
                        }
                    }
                });
            } else {
                Intent i = new Intent(context, UISettingAccountMngAty.class);
                context.startActivity(i);
            }
        }
    }


    /**
     * Logs in, then on success shows the new user name and calls onLogoutClick again, which checks
     * isLoggedIn once more.
     */
    final void loginThenGo(View v) {
        animateClick(v);
        showLoading((LoadingIndicator) null);
        userSession.login(context, new LoginCallback() {

            @Override
            public void onResult(int status) {
                // Unlike onAccountClick, this hides the indicator before the isAdded check.
                hideLoading((LoadingIndicator) null);

                if (isAdded() && status == UserSession.SUCCESS) {
                    accountText.setText(userSession.getUserName());
                    onLogoutClick(null);
                }
            }

        });
    }

    final void onLogoutClick(View v) {
        animateClick(v);
        // When logged in, ClearCacheTask runs with this fragment and context. When logged out,
        // loginThenGo runs instead and calls back here after a successful login.
        if (userSession.isLoggedIn()) {

            new ClearCacheTask (this, context).execute();

        } else {
            loginThenGo(v);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps exactly one radio button checked for pages 0 to 2; any other position only moves
        // the tab indicator.
        switch (position) {
            case 0: {
                radioPage0.setChecked(true);
                radioPage2.setChecked(false);
                radioPage1.setChecked(false);
                break;
            }
            case 1: {
                radioPage1.setChecked(true);
                radioPage2.setChecked(false);
                radioPage0.setChecked(false);
                break;
            }
            case 2: {
                radioPage2.setChecked(true);
                radioPage0.setChecked(false);
                radioPage1.setChecked(false);
                break;
            }

            default:
                break;
        }
        tabIndicator.select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the play-ring toggle is handled, and its new state is saved at once through
        // SettingPrefs.setPlayRing.
        switch (buttonView.getId()) {
            case R.id.toggle_play_ring: {
                SettingPrefs.setPlayRing(context, isChecked);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Adds up the bytes freed from the calendar cache folder and the app cache folder, skipping
     * either folder when it is null, and passes one total to the subscriber. For example,
     * 1,000,000 plus 500,000 gives 1,500,000, which the toast shows as 1.50MB.
     */
    private b.a_2<Integer> createClearCacheObservable() {
        return b.a_2.a(new b.b_2<Integer>() {
            @Override
            public void a(g_2<? super Integer> subscriber) {
                int size = 0;
                File dir = FileHelper.getCalendarCacheDir(context);
                if (dir != null) {
                    size += clearDirectory(dir.listFiles());
                }
                dir = context.getCacheDir();
                if (dir != null) {
                    size += clearDirectory(dir.listFiles());
                }
                subscriber.a(size);
                subscriber.c_();
            }
        });
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(getResources().getColor(R.color.white_background_color));
    }


    /**
     * Measures the same two folders as createClearCacheObservable without deleting anything, so
     * the size label and the freed amount cover the same files.
     */
    public b.a_2<Float> loadCacheSize(){
        return b.a_2.a(new b.b_2<Float>() {
            @Override
            public void a(g_2<? super Float> subscriber) {
                // Each folder's int total is widened into this float sum before it is passed on.
                float size = 0;
                File dir = FileHelper.getCalendarCacheDir(context);
                if (dir != null) {
                    size += calcDirectorySize(dir.listFiles());
                }

                dir = context.getCacheDir();
                if (dir != null) {
                    size += calcDirectorySize(dir.listFiles());
                }

                subscriber.a(size);
                subscriber.c_();
            }
        });
    }


    /**
     * Read-only counterpart of clearDirectory: sums the lengths of regular files beneath the
     * entries, narrowing each long length into the int total.
     */
    public static int calcDirectorySize(File[] files){
        int amount = 0;
        for (File f : files) {
            if (f.isDirectory()) {
                amount += calcDirectorySize(f.listFiles());
            } else {
                amount += f.length();
            }
        }
        return amount;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set only after a share, so fragments that never shared skip this.
        if(subscription!=null){
            subscription.b();
        }
    }


    /**
     * Refreshes only the account label for each RefreshEvent, and only while the fragment is
     * added.
     */
    public void onEventMainThread(RefreshEvent event) {
        if (isAdded()) {
            refreshAccountName();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "page" so onCreateView can pass it to tabIndicator.restorePage.
        outState.putInt("page", tabIndicator.getCurrentPage());
    }
}

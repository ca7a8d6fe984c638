/*
 * Runs the app's main screen: a sliding drawer menu picks which content fragment fills the main
 * container, and two image switchers behind it show the current background. A tab switch asked for
 * while the drawer is open is held on a PublishSubject and committed when the drawer listener
 * reports the closed state. Each resume starts a background job that works out the scene, settings
 * and message badges, delivers them on the main thread, and then sets the overlay flag, which is
 * posted on the EventBus. Event-bus handlers and the back key feed the same badge and tab logic.
 */
package com.nd.yuanweather.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ralrazo.CommData.CityWeatherInfo;
import com.nd.android.u.chat.data.event.MessageChangedEvent;
import com.nd.yuanweather.event.UnreadCountChangedEvent;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.thirdparty.menudrawer.MenuDrawer;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.HttpUtil;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BarController;
import com.nd.yuanweather.activity.base.BaseActivity;
import com.nd.yuanweather.activity.base.BaseMainFragment;
import com.nd.yuanweather.activity.calendar.CalendarFragment;
import com.nd.yuanweather.activity.huangli.HuangliFragment;
import com.nd.yuanweather.activity.weather.WeatherHomeFragment;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;
import com.nd.yuanweather.appwidget.weather.skin.WidgetSkinList;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.event.AccountChangedEvent;
import com.nd.yuanweather.event.BadgeChangedEvent;
import com.nd.yuanweather.event.CloseMenuEvent;
import com.nd.yuanweather.event.MainDestroyedEvent;
import com.nd.yuanweather.event.OverlayEvent;
import com.nd.yuanweather.event.WidgetSkinManager;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.loader.ScenePrefs;
import com.nd.yuanweather.scenelib.model.SceneRef;
import com.nd.yuanweather.scenelib.model.SceneStats;
import com.nd.yuanweather.scenelib.state.MessageType;
import com.nd.yuanweather.scenelib.state.SceneManager;
import com.nd.yuanweather.task.TaskExecutor;
import com.nd.yuanweather.view.FragmentHost;
import com.nd.yuanweather.view.MainDrawerMenu;
import com.nd.yuanweather.widget.ImageViewTopCrop;
import com.nd.yuanweather.widget.hint.ArrowPosition;
import com.nd.yuanweather.widget.hint.Corner;
import com.nd.yuanweather.widget.hint.HintBuilder;
import com.nd.yuanweather.widget.hint.HintItem;
import com.nd.yuanweather.widget.hint.HintOverlay;

import de.greenrobot.event.EventBus;

/**
 * Acts as the switchers' view factory, the drawer's bar and fragment host, and a loading listener,
 * so the drawer menu and fragments call back into these methods.
 */
public class MainActivity extends BaseActivity implements ViewSwitcher.ViewFactory, BarController, LoadingListener, FragmentHost {

    private ConfigHelper preferences;
    private HintOverlay tipManager;
    private WeatherBackgroundManager appBusiness;
    MainDrawerMenu drawerMenu;
    MenuDrawer menuDrawer;
    private ImageSwitcher topSwitcher;
    private ImageSwitcher bottomSwitcher;
    ViewGroup actionItemView;
    PublishSubject<Object> pendingFragments;
    ActionMode actionMode;
    /**
     * Double-press-to-exit state: 1 after a first back press on the weather tab, put back to 0 by
     * a delayed task two seconds later.
     */
    int backPressed;

    private int backgroundColor;
    private boolean overlayShown;

    /**
     * Badge flags written by the job in refreshWeatherData and read by updateOverlayState;
     * sceneNew is also cleared by onSceneViewed.
     */
    boolean sceneNew;
    boolean answerNew;
    boolean widgetSkinNew;

    /*
     * Pending scene loading; cancelled when loading is started again.
     */
    private Subscription loadSubscription;
    /**
     * Theme resource id last applied; applyThemeIfChanged compares the background manager's
     * current id against it on each resume.
     */
    private int currentTheme;

    /**
     * Bundle key that holds the drawer position across recreation, read back by restoreMenuTab.
     */
    private static final String LAST_TAG = "last_tag";
    /**
     * Intent extra that picks a tab on launch or on a new intent; a missing extra reads as -1,
     * meaning no request.
     */
    private static final String MENU_TAB = "menu_tab";

    ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // Leaving action mode, for example through its done button, also closes the drawer, so
            // the bar and the drawer stay in step.
            if (menuDrawer.isMenuVisible()) {
                menuDrawer.closeMenu();
            }
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            actionMode.getMenuInflater().inflate(R.menu.main_activity, menu);

            MenuItem item = menu.findItem(R.id.item_messages);
            // Kept in a field so updateMessageBadge and setMessageButtonEnabled can reach the
            // badge; it stays null until the first action mode is created, and both methods check
            // for that.
            actionItemView = (ViewGroup) item.getActionView();
            actionItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerMenu.onNewsClick();
                }
            });

            // Fills the badge at once from the cached unread count, because the view did not exist
            // when earlier counts arrived.
            updateMessageBadge(SceneManager.getInstance().getUnreadCount());
            updateOverlayState();
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventLogger = EventLogger.getInstance(getApplicationContext(), AppConfig.getChannel());
        // get instance
        preferences = ConfigHelper.getInstance(this);
        appBusiness = WeatherBackgroundManager.getInstance(this);
        // Records the theme in use now, so the first onResume sees no change and does not reset
        // the fragments.
        currentTheme = backgroundManager.getMainBkThemeRes();

        initViews();
        // Needs drawerMenu, so it must run after initViews.
        restoreMenuTab(savedInstanceState);

        WidgetHelper.stopTimeService(getApplicationContext());
        startBackgroundInit();
    }

    private void restoreMenuTab(Bundle savedInstanceState) {
        // An explicit tab in the launch intent wins over the saved position; with neither,
        // position 0 is clicked.
        int menuTab = getMenuTab(getIntent());
        if (menuTab != -1) {
            selectMenuTab(menuTab, true);
        } else {
            int lastTag = 0;
            if (null != savedInstanceState) {
                lastTag = savedInstanceState.getInt(LAST_TAG, 0);
            }
            drawerMenu.performTabClick(lastTag);
        }
    }

    private int getMenuTab(Intent intent) {
        return intent.getIntExtra(MENU_TAB, -1);
    }

    private void initViews() {
        // Create the MenuDrawer
        menuDrawer = MenuDrawer.attach(this);
        // The drawer takes 80% of the screen width, e.g. 864 px on a 1080 px wide screen.
        menuDrawer.setMenuSize((int) (WeatherBackgroundManager.getInstance(this).getScreenWidth() * 0.8));
        menuDrawer.setDropShadow(R.drawable.menu_shadow);
        menuDrawer.setDropShadowSize(getResources().getDimensionPixelSize(R.dimen.menu_shadow_size));
        menuDrawer.setTouchBezelSize(CommonUtils.dpToPixels(10.0F));
        menuDrawer.setContentView(R.layout.activity_main);
        menuDrawer.setMenuView(R.layout.main_drawer_menu);
        drawerMenu = (MainDrawerMenu) menuDrawer.getMenuView();

        topSwitcher = (ImageSwitcher) findViewById(R.id.top);
        topSwitcher.setFactory(this);
        topSwitcher.setInAnimation(this, android.R.anim.fade_in);
        topSwitcher.setOutAnimation(this, android.R.anim.fade_out);

        bottomSwitcher = (ImageSwitcher) findViewById(R.id.bottom);
        bottomSwitcher.setFactory(this);
        bottomSwitcher.setInAnimation(this, android.R.anim.fade_in);
        bottomSwitcher.setOutAnimation(this, android.R.anim.fade_out);

        drawerMenu.setCallback(this);
        drawerMenu.requestLayout();

        // Created before the listener is set, since a close event pushes into it and
        // switchFragment subscribes to it.
        pendingFragments = PublishSubject.create();

        menuDrawer.setOnDrawerStateChangeListener(new MenuDrawer.OnDrawerStateChangeListener() {
            @Override public void onDrawerStateChange(int oldState, int newState) {
                switch (newState) {
                // drawer closed: commit the fragment waiting for it
                case MenuDrawer.STATE_CLOSED:
                    // Wakes every subscriber that switchFragment left waiting; with none, the
                    // value is simply dropped.
                    pendingFragments.onNext(null);
                    break;
                // drawer open
                case MenuDrawer.STATE_OPEN:
                    showTutorialTips();
                    reportEvent("sid");
                    break;
                }
            }

            @Override public void onDrawerSlide(float openRatio, int offsetPixels) {
                // Starts the contextual bar once the drawer is more than 20% open and ends it at
                // 20% or less; e.g. a ratio of 0.5 starts it, 0.1 finishes it. The null checks
                // keep repeated slide callbacks from starting or finishing it twice.
                if (openRatio > 0.2) {
                    if (actionMode == null) {
                        actionMode = getSherlock().startActionMode(actionModeCallback);
                    }
                } else {
                    if (actionMode != null) {
                        actionMode.finish();
                        actionMode = null;
                    }
                }
            }
        });
    }

    final void showTutorialTips() {
        // A null result means these tips should not be shown, so nothing is built.
        tipManager = HintOverlay.createIfUnseen(activity, 2);
        if (tipManager == null) {
            return;
        }

        String calendarTextString = getString(R.string.select_calendar_tip_text);
        // Moves arrow and text left by half the text width to centre them on the anchor; the cast
        // comes before the division, so a width of 120.7 px gives -120 / 2 = -60.
        int offset = -(int) HintItem.measureText(HintItem.defaultTextPaint(), calendarTextString) / 2;
        HintItem selectCalendar = new HintBuilder()
                .anchor(drawerMenu.findViewById(R.id.top_day))
                .text(calendarTextString)
                .arrowOffsetX(offset)
                .textOffsetX(offset)
                .corner(Corner.up_right)
                .position(ArrowPosition.below)
                .build();

        String skyTextString = getString(R.string.select_sky_tip_text);
        int skyOffset = -(int)HintItem.measureText(HintItem.defaultTextPaint(), skyTextString) / 2;
        HintItem selectSky = new HintBuilder()
                .anchor(drawerMenu.findViewById(R.id.compass_view))
                .text(skyTextString)
                .arrowOffsetX(skyOffset)
                .textOffsetX(skyOffset)
                .corner(Corner.up_right)
                .position(ArrowPosition.below)
                .build();

        // Both hints are shown in one overlay, the calendar hint before the sky hint.
        tipManager.show(selectCalendar, selectSky);
    }

    @Override
    public boolean isTranslucent() {
        return true;
    }

    @Override
    public boolean shouldShowOverlay() {
        return isOverlayShown();
    }

    @Override
    public void toggleMenu() {
        if (menuDrawer.isMenuVisible()) {
            menuDrawer.closeMenu();
        } else {
            menuDrawer.openMenu();
        }
    }

    @Override
    public void backToHome() {
        detachOverlay(this);
        menuDrawer.closeMenu();
        drawerMenu.selectWeatherTab();
    }

    @Override
    public void setTintColor(int color) {
        backgroundColor = color;
        // Keeps the colour so getTintColor can return it; the overlay view has to exist already,
        // which refreshBackground makes sure of through addTintOverlay.
        tintOverlay.setBackgroundColor(color);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While a hint overlay exists, each key event is also passed to it as a click before
        // normal handling.
        if (tipManager != null) {
            tipManager.performClick();
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in order: the current fragment may take it, then any tab other than
        // weather goes back to weather, and only on the weather tab does the double-press exit
        // apply.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BaseMainFragment fragment = drawerMenu.getCurrentFragment();
            if (fragment != null && fragment.onKeyEventHandled(keyCode, event)) {
                return true;
            }
            if (!drawerMenu.isWeatherSelected()) {
                detachOverlay(MainActivity.this);
                drawerMenu.selectWeatherTab();
                return true;
            }
            // A second back within two seconds of the first finishes the activity and ends the
            // process.
            if (1 == backPressed) {
                finish();
                System.exit(0);
                return false;
            }
            Toast.makeText(this, R.string.exit_app_confirm, Toast.LENGTH_SHORT).show();
            eventLogger.endSession();
            backPressed = 1;
            // Posting on the drawer view runs the reset on the UI thread after 2000 ms, which
            // closes the double-press window.
            menuDrawer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressed = 0;
                }
            }, 2000L);
            return false;

        }
        return super.onKeyUp(keyCode, event);
    }

    public WeatherHomeFragment getHomeFragment() {
        return drawerMenu.getWeatherFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads user info, starts the badge job and rechecks the theme.
        drawerMenu.refreshUserInfo();
        refreshWeatherData();
        applyThemeIfChanged();
    }

    private void applyThemeIfChanged() {
        int theme = backgroundManager.getMainBkThemeRes();
        if (currentTheme != theme) {
            // The fragments are reset after the theme changes so their views are built again with
            // it.
            setTheme(theme);
            drawerMenu.resetFragments();
        }
        currentTheme = theme;
    }

    private void refreshWeatherData() {
        // Shows the cached unread count at once; the background job below may then replace it with
        // a fresh one.
        updateMessageBadge(SceneManager.getInstance().getUnreadCount());
        final CityWeatherInfo info = WeatherBackgroundManager.getInstance(this).getCurrentCityWeather();

        // Emits up to three TabItems: the scene badge only when a current city exists, the
        // settings badge always, and the message count only for a signed-in user with a token.
        // onCompleted then recomputes the overlay.
        Observable<Object> observable = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                if (info != null) {
                    sceneNew = hasNewScene(info.getCityCode());
                    // Network and preference calls in this block run on the task scheduler, as set
                    // up by subscribeOn below.
                    subscriber.onNext(new TabItem(MainActivity.this, TabType.scene, sceneNew));
                } else {
                    sceneNew = false;
                }
                answerNew = checkNewAnswer();
                widgetSkinNew = checkWidgetSkinNew();
                subscriber.onNext(new TabItem(MainActivity.this, TabType.setting, widgetSkinNew || answerNew));
                loadSceneMessage(subscriber);
                subscriber.onCompleted();
            }
        });
        // Work runs on TaskExecutor's scheduler and results come back on the main thread, because
        // the callbacks touch views.
        observable = observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(TaskExecutor.getScheduler());

        // Cancels the previous job so a slow earlier refresh cannot deliver badges after a newer
        // one.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }

        loadSubscription = observable.subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                setOverlayShown(sceneNew || widgetSkinNew || answerNew
                        || SceneManager.getInstance().getUnreadCount() > 0);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object item) {
                // Every value emitted above is a TabItem, so this cast holds; its data is an
                // Integer for msg and a Boolean for scene and setting.
                TabItem info = (TabItem) item;
                switch (info.type) {
                case msg:
                    updateMessageBadge((Integer) info.data);
                    break;
                case scene:
                    setSceneBadgeVisible((Boolean) info.data);
                    break;
                case setting:
                    setSettingBadgeVisible((Boolean) info.data);
                    break;
                }
            }
        });

    }

    private int loadSceneMessage(Subscriber<? super TabItem> subscriber) {
        // Nothing is emitted for a guest (uid 0 or less) or a missing token, so the message badge
        // keeps its last value.
        long uid = AccountManager.getInstance(this).getCurrentUid();
        int messageCount = 0;
        if (uid > 0) {
            ScenePrefs scenePrefStorage = ScenePrefs.getInstance(this);
            String sessionKey = scenePrefStorage.getSceneToken(this, uid);
            if (!TextUtils.isEmpty(sessionKey)) {
                messageCount = syncSceneCount(scenePrefStorage, uid, sessionKey);
                subscriber.onNext(new TabItem(this, TabType.msg, messageCount));
            }
        }
        return messageCount;
    }

    public boolean isOverlayShown() {
        return overlayShown;
    }

    public void setOverlayShown(boolean shown) {
        overlayShown = shown;
        // Posts the flag on every call, even when it has not changed, so subscribers must cope
        // with repeated equal values.
        EventBus.getDefault().post(new OverlayEvent(shown));
    }

    private int syncSceneCount(ScenePrefs scenePrefStorage, long uid, String sessionKey) {
        StringBuilder builder = new StringBuilder();
        SceneStats stats = new SceneStats();
        // Both strings list the three message types in the same order (comment, favor, sys), each
        // part separated by a comma, so each position in one matches the same position in the
        // other.
        String beforeTimes = scenePrefStorage.getMsgCountBeforeTime(uid, MessageType.comment) + "," +
                scenePrefStorage.getMsgCountBeforeTime(uid, MessageType.favor) + "," +
                scenePrefStorage.getMsgCountBeforeTime(uid, MessageType.sys);

        String msgIds = scenePrefStorage.getMsgCountId(uid, MessageType.comment) + "," +
                scenePrefStorage.getMsgCountId(uid, MessageType.favor) + "," +
                scenePrefStorage.getMsgCountId(uid, MessageType.sys);
        int ret = SceneApi.getInstance().getUnreadMessageCount(this, stats, uid, beforeTimes, msgIds, MessageType.all, sessionKey, builder);
        int messageCount = stats.count;
        // The shared unread count is updated only on success; a non-zero result returns -1 and
        // leaves the cached count alone.
        if (ret == 0) {
            SceneManager.getInstance().setUnreadCount(messageCount);
        } else {
            return -1;
        }
        return messageCount;
    }

    private void updateMessageBadge(int msgCount) {
        if (actionItemView != null) {
            TextView text = (TextView) actionItemView.findViewById(R.id.item_messages_badge);
            if (msgCount > 0) {
                // Counts above 99 are capped, e.g. 150 shows "99+" and 7 shows "7"; zero and the
                // -1 failure value both hide the badge.
                text.setText(msgCount > 99 ? "99+" : String.valueOf(msgCount));
                text.setVisibility(View.VISIBLE);
            } else {
                text.setVisibility(View.GONE);
            }
        }
        // Runs even when the badge view is missing, so the overlay flag follows the unread count
        // all the same.
        updateOverlayState();
    }

    /**
     * Reports a new scene when the server's newest scene id is larger than the one stored for the
     * city; a failed request counts as no new scene.
     */
    final boolean hasNewScene(String cityCode) {
        StringBuilder builder = new StringBuilder();
        SceneRef neo = new SceneRef();
        int ret = SceneApi.getInstance().getLatestSceneTime(this, neo, cityCode, builder);
        boolean hasNew = false;
        if (ret == 0) {
            String prefer = ScenePrefs.getInstance(this).getCityLastScene(WeatherBackgroundManager.getInstance(this).getCurrentCityWeather().getCityCode());
            if(neo.targetId > Long.parseLong(prefer)) {
                hasNew = true;
            }
        }
        return hasNew;
    }

    private void setSceneBadgeVisible(boolean visible) {
        drawerMenu.setSceneBadgeVisible(visible);
    }

    private void setSettingBadgeVisible(boolean visible) {
        drawerMenu.setSettingBadgeVisible(visible);
    }

    /**
     * <p>Check if there is a new answer.</P>
     * @return true if there is a new answer
     */
    final boolean checkNewAnswer() {
        // A stored true is sticky and skips the request; the server is asked only while the flag
        // is false and a network is present.
        boolean hasNewAnswer = preferences.getBoolean("has_new_answer", false);
        if (!hasNewAnswer && HttpUtil.isNetworkAvailable(this)) {
            hasNewAnswer = appBusiness.getWeatherDataService().checkAnswer(this, AppConfig.getAppId());
            // The result is saved whether true or false, so a true answer survives restarts until
            // something clears the key.
            preferences.putBoolean("has_new_answer", hasNewAnswer);
            preferences.commit();
        }
        return hasNewAnswer;
    }

    /**
     * <p>Check if there is a new widget skin, asking the server at most once a day.</P>
     * @return true if there is a new widget skin
     */
    final boolean checkWidgetSkinNew() {
        // Like checkNewAnswer, a stored true is returned without asking; otherwise the check runs
        // only with a network and at most once per day.
        boolean haNewSkin = preferences.getBoolean("widget_skin_new", false);
        if (!haNewSkin && HttpUtil.isNetworkAvailable(this)) {
            long lastDate = preferences.getLong("widget_skin_check_date", 0L);
            // Math.abs also skips the check when the stored time is up to a day in the future,
            // e.g. after the clock was set back; a last check 3 hours ago returns false without a
            // request.
            if (lastDate > 0 && Math.abs(System.currentTimeMillis() - lastDate) < DateUtils.DAY_IN_MILLIS) {
                return haNewSkin;
            }

            WidgetSkinList requestList = new WidgetSkinList();
            WidgetSkinManager.loadInstalledSkins(requestList);
            // With no installed skins there is nothing to compare, so false is stored together
            // with the new check time.
            if(requestList.size() > 0){
                WidgetSkinManager skinManager = WidgetSkinManager.getInstance(getApplicationContext());
                haNewSkin = skinManager.updateSkins(requestList);
            }
            preferences.putBoolean("widget_skin_new", haNewSkin);
            preferences.putLong("widget_skin_check_date", System.currentTimeMillis());
            preferences.commit();
        }
        return haNewSkin;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells other listeners the main screen is gone, then stops any running badge job so it
        // cannot deliver to this activity.
        EventBus.getDefault().post(new MainDestroyedEvent());
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent without the extra gives -1, which selectMenuTab ignores, so the current tab
        // is kept.
        if (intent != null) {
            selectMenuTab(getMenuTab(intent), true);
        }
    }

    /**
     * Maps an external tab code to a drawer position and sets one-off pending state for the target
     * fragment first: 1 and 2 and unknown codes go to 0, 3 goes to 3, 4 and 6 go to 1, 7 and 8 go
     * to 2. For example code 6 marks the alarm, falls into 4, sets today's date and clicks
     * position 1.
     */
    private void selectMenuTab(int menuTab, boolean animation) {
        int menuId = 0;
        if (menuTab != -1) {
            switch (menuTab) {
            case 1:
                WeatherHomeFragment.setPendingCityIndex(0);
                break;
            case 2:
                if (animation) {
                    WeatherHomeFragment.requestWidgetRefresh();
                }
                break;
            case 3:
                if (animation) {
                    CalendarFragment.setPendingDate(LunarCalendarUtil.today());
                }
                menuId = 3;
                break;
            case 6:
                HuangliFragment.markAlarmPending();
                // falls through
            case 4:
                if (animation) {
                    HuangliFragment.setPendingDate(LunarCalendarUtil.today());
                }
                menuId = 1;
                break;
            case 7:
            case 8:
                menuId = 2;
                break;
            default:
                if (animation) {
                    WeatherHomeFragment.requestWidgetRefresh();
                }
            }

            drawerMenu.performTabClick(menuId);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved before super so the position is in the bundle that restoreMenuTab reads after
        // recreation.
        outState.putInt(LAST_TAG, drawerMenu.getCurrentPosition());
        super.onSaveInstanceState(outState);
    }

    public static void start(Context context, int menuTab) {
        Intent intent = new Intent(context, MainActivity.class);
        // -1 is left out, which getMenuTab reads back as the same -1 default.
        if (menuTab != -1) {
            intent.putExtra(MENU_TAB, menuTab);
        }
        context.startActivity(intent);
    }

    public void updateOverlayState() {
        // The overlay shows while any badge source is set: a new scene, new skin, new answer or
        // unread messages.
        setOverlayShown(sceneNew || widgetSkinNew || answerNew
                || SceneManager.getInstance().getUnreadCount() > 0);
    }

    @Override
    protected boolean shouldShowCustomActionBar() {
        return true;
    }

    @Override
    public void closeMenu() {
        menuDrawer.closeMenu();
    }

    @Override
    public void switchFragment(final Fragment fragment, final int pos, boolean immediate) {
        // A switch requested while menuDrawer.isMenuVisible() holds is deferred. The fragment is committed
        // only when the drawer listener pushes a value into pendingFragments on state 0. An
        // immediate switch commits at once.
        if (menuDrawer.isMenuVisible() && !immediate) {
            // wait until the drawer is closed
            pendingFragments.subscribe(new Subscriber<Object>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Object object) {
                    // Unsubscribes on the first value, so each deferred switch commits once; if
                    // several are deferred while the drawer stays open, each one commits when it
                    // closes.
                    unsubscribe();
                    commitFragment(fragment, pos);
                }
            });
        } else {
            commitFragment(fragment, pos);
        }
    }

    private void commitFragment(Fragment fragment, int pos) {
        // The tag is the position as text; allowing state loss keeps a commit that arrives after
        // the state was saved, e.g. from a late drawer close, from throwing.
        getSupportFragmentManager().beginTransaction().replace(R.id.mainContainer, fragment, Integer.toString(pos)).commitAllowingStateLoss();
        // Every fragment change also re-applies the background images and makes sure the tint
        // overlay exists.
        refreshBackground();
    }

    @Override
    public void onSceneViewed() {
        sceneNew = false;
        updateOverlayState();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(BadgeChangedEvent event) {
        updateOverlayState();
    }

    @SuppressWarnings("unused")
    public void onEvent(CloseMenuEvent event) {
        // This handler may run on the posting thread; posting to the drawer view closes the menu
        // on the UI thread 150 ms later.
        menuDrawer.postDelayed(new Runnable() {
            @Override
            public void run() {
                menuDrawer.closeMenu();
            }
        }, 150L);
    }

    @Override
    public void refreshBackground() {
        addTintOverlay();
        setSwitcherBitmap(backgroundManager.getBackgroundOrBlurred(true), topSwitcher);
        setSwitcherBitmap(backgroundManager.getBackgroundOrBlurred(false), bottomSwitcher);
    }

    private void setSwitcherBitmap(Bitmap bitmap, ImageSwitcher switcher) {
        // A null bitmap or the very same bitmap instance leaves the switcher untouched, so
        // repeated refreshes do not replay the fade.
        if (bitmap != null) {
            BitmapDrawable currDrawable = (BitmapDrawable) ((ImageView) switcher.getCurrentView()).getDrawable();
            if (currDrawable == null || currDrawable.getBitmap() != bitmap) {
                BitmapDrawable newDrawable = new BitmapDrawable(getResources(), bitmap);
                // The first image is shown without animation by clearing the fades around
                // setImageDrawable and restoring them afterwards.
                if (currDrawable == null) {
                    switcher.setInAnimation(null);
                    switcher.setOutAnimation(null);
                }
                switcher.setImageDrawable(newDrawable);
                if (currDrawable == null) {
                    switcher.setInAnimation(this, android.R.anim.fade_in);
                    switcher.setOutAnimation(this, android.R.anim.fade_out);
                }
            }
        }
    }

    @Override
    protected void addTintOverlay() {
        // Created only once; later calls keep the existing view so setTintColor and
        // setOverlayAlpha act on the same one.
        if (tintOverlay != null) {
            return;
        }

        tintOverlay = new ImageView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        View contentWrapper = menuDrawer.getContentContainer();
        ViewGroup parent = (ViewGroup) contentWrapper.findViewById(R.id.background);
        // Inserted at index 1 in the background container, so it sits above the child at index 0
        // and below any later children.
        parent.addView(tintOverlay, 1, params);
    }

    private void startBackgroundInit() {
        // Platform setup runs on its own background-priority looper thread so onCreate is not
        // blocked.
        final HandlerThread thread = new HandlerThread("init[91sdk]", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        handler.post(new Runnable() {
            public void run() {
                try {
                    AccountManager.getInstance(MainActivity.this).initNdPlatform();
                    // Quitting the looper after a successful init lets the thread end.
                    thread.getLooper().quit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean isMenuOpen() {
        return menuDrawer.isMenuVisible();
    }

    @Override
    public void showLoading() {
        // The loading overlay is attached and detached on this activity, the same way backToHome
        // and the back key detach it.
        attachOverlay(this);
    }

    @Override
    public void hideLoading() {
        detachOverlay(this);
    }

    /** The message button is usable only while no loading overlay is shown. */
    @Override
    public void onLoadingChanged(boolean finished) {
        setMessageButtonEnabled(finished);
    }

    @Override
    public void setMessageButtonEnabled(boolean enabled) {
        if (actionItemView != null) {
            actionItemView.setEnabled(enabled);
        }
    }

    @Override
    protected void applyActionBarStyle(ActionBar actionBar) {
        actionBar.setBackgroundDrawable(null);
    }

    @Override
    public View makeView() {
        // Called by each ImageSwitcher to build its two views; the transparent background lets the
        // view behind show wherever no image is drawn.
        ImageViewTopCrop image = new ImageViewTopCrop(activity);
        image.setBackgroundColor(0x00000000);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        image.setLayoutParams(layoutParams);
        return image;
    }

    @Override
    protected void applyContentPadding() {
        contentView.setPadding(0, getStatusBarHeight(), 0, 0);
    }

    @Override
    public int getTintColor() {
        return backgroundColor;
    }

    @Override 
    public void setOverlayAlpha(float percent) {
        // Cross-fades the bottom images against the tint: percent 0.25 gives the bottom images
        // alpha (int)(0.75 * 255) = 191 and the tint (int)(63.75) = 63.
        float realAlpha = 1f - percent;
        int childCount = bottomSwitcher.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            ImageView image = (ImageView) bottomSwitcher.getChildAt(i);
            image.setAlpha((int) (realAlpha * 255));
        }
        ((ImageView) tintOverlay).setAlpha((int) (255 * percent));
    }

    @Override
    public int getStatusBarHeight() {
        return 0;
    }

    @Override
    public void setFullTouchEnabled(boolean enabled) {
        // Enabled selects touch mode 2, disabled mode 1.
        menuDrawer.setTouchMode(enabled ? 2 : 1);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(AccountChangedEvent event) {
        if (drawerMenu != null) {
            drawerMenu.refreshUserInfo();
        }

        // Clears the cached unread count before the refresh, so the old account's count is not
        // shown while the new one loads.
        SceneManager.getInstance().setUnreadCount(0);
        refreshWeatherData();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(UnreadCountChangedEvent event) {
        // Both message events redraw the badge from the shared cached count; no request is made
        // here.
        updateMessageBadge(SceneManager.getInstance().getUnreadCount());
    }
    @SuppressWarnings("unused")
    public void onEventMainThread(MessageChangedEvent event) {
        updateMessageBadge(SceneManager.getInstance().getUnreadCount());
    }
}

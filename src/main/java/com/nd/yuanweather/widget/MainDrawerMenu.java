/*
 * Drawer menu for the main screen. It holds five top-level tabs, a user info area, a login button
 * and a container for a secondary panel fragment. Tapping a tab either switches the main panel at
 * once, when no secondary panel is showing, or shows that tab's secondary panel and switches the
 * main panel 300 ms later through a posted runnable. Other button taps go to onMenuItemClick,
 * which opens screens and reports a stat event. setListener must be called before any click,
 * because the callback is used without a null check. The view listens on EventBus only while it is
 * attached.
 */
package com.nd.yuanweather.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a.b.g_2;
import com.ralrazo.CommData.CityWeatherInfo;
import com.nd.calendar.util.HttpUtil;
import com.nd.calendar.stat.StatTracker;
import com.nd.calendar.util.LunarCalendar;
import com.nd.yuanweather.R;
import com.nd.yuanweather.core.MenuShareEvent;
import com.nd.yuanweather.core.ProgressDialog;
import com.nd.yuanweather.event.RefreshEvent;
import com.nd.yuanweather.core.SceneRefreshEvent;
import com.nd.yuanweather.core.WeatherDataManager;
import com.nd.yuanweather.activity.CityLocator;
import com.nd.yuanweather.activity.MainActivity;
import com.nd.yuanweather.activity.UIWeatherSetAty;
import com.nd.yuanweather.activity.base.BaseMainFragment;
import com.nd.yuanweather.activity.calendar.AddScheduleAty;
import com.nd.yuanweather.activity.calendar.CalendarFragment;
import com.nd.yuanweather.activity.calendar.SearchScheduleAty;
import com.nd.yuanweather.activity.huangli.HuangliFragment;
import com.nd.yuanweather.activity.huangli.HuangliLauncher;
import com.nd.yuanweather.activity.setting.SettingFragment;
import com.nd.yuanweather.activity.tools.ToolType;
import com.nd.yuanweather.activity.tools.UICalendarHuLiMoreInfoAty;
import com.nd.yuanweather.activity.tools.UIGregorianLunarSwitchAty;
import com.nd.yuanweather.activity.tools.UIHolidayQueryAty;
import com.nd.yuanweather.activity.tools.UIWealthyDirectionAty;
import com.nd.yuanweather.activity.tools.UIWeddingDayMoreInfoAty;
import com.nd.yuanweather.activity.weather.WeatherHomeFragment;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.fragment.BaseDrawerSecFragment;
import com.nd.yuanweather.fragment.CalendarDrawerFragment;
import com.nd.yuanweather.fragment.FortuneCenterFragment;
import com.nd.yuanweather.fragment.HuangliDrawerFragment;
import com.nd.yuanweather.fragment.SceneDrawerFragment;
import com.nd.yuanweather.fragment.WeaMenuDrawerFragment;
import com.nd.yuanweather.scenelib.manager.SceneManager;
import com.nd.yuanweather.scenelib.activity.SceneFragment;
import com.nd.yuanweather.scenelib.activity.SceneHotActivity;
import com.nd.yuanweather.scenelib.activity.SceneMsgFragment;
import com.nd.yuanweather.scenelib.activity.UserSceneActivity;
import com.nd.yuanweather.scenelib.activity.UserSceneFragment;
import com.nd.yuanweather.scenelib.activity.topic.SceneCurTopicActivity;
import com.nd.yuanweather.scenelib.data.SceneDataStore;
import com.nd.yuanweather.service.UpdateWeatherService;

import de.greenrobot.event.EventBus;

/**
 * 主界面抽屉菜单
 * 
 */
public class MainDrawerMenu extends LinearLayout implements View.OnClickListener {
	private final View sceneTab;
	private final View calendarTab;
	private final View settingTab;

	// 抽屉菜单中的标签
	private final View weatherTab;
	private final View huangliTab;
	private final View loginButton;
	private final View userTab;

	private Context context;
	private StatTracker tracker;
	private WeatherDataManager weatherCache;

	private WeatherHomeFragment weatherFragment;
	private HuangliFragment huangliFragment;
	private SceneFragment sceneFragment;
	private CalendarFragment calendarFragment;

	/**
	 * Holds the secondary panel. A child count of zero means no secondary panel is shown.
	 */
	final FrameLayout fragmentContainer;
	ImageView contentView; // 主面板
	/**
	 * The last secondary panel committed. It may no longer be added, so checks here pair it with
	 * isAdded.
	 */
	private Fragment currentFragment;

	// Runnable for switching main fragment AFTER showing sec fragment
	private Runnable pendingSwitch;

	private TextView nameText;
	private ImageView avatar;

	private MainDrawerListener callback;
	private final ProgressDialog userSession;

	/**
	 * Main panel index: 0 weather, 1 huangli, 2 scene, 3 calendar, 4 setting, 5 user scene, 6
	 * fortune center, 7 messages. The value -1 means none has been shown yet.
	 */
	private int currentIndex = -1;

	public MainDrawerMenu(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The layout must be inflated before the findViewById calls below, or they return null.
		inflate(context, R.layout.drawer_menu, this);
		this.context = context;
		weatherCache = WeatherDataManager.getInstance(this.context);
		tracker = StatTracker.getInstance(context.getApplicationContext(),
				AppConfig.getChannel());

		loginButton = findViewById(R.id.mainmenu_login_button);
		loginButton.setOnClickListener(this);

		weatherTab = findViewById(R.id.mainmenu_tab_weather);
		weatherTab.setOnClickListener(this);

		huangliTab = findViewById(R.id.mainmenu_tab_huangli);
		huangliTab.setOnClickListener(this);

		sceneTab = findViewById(R.id.mainmenu_tab_scene);
		sceneTab.setOnClickListener(this);

		calendarTab = findViewById(R.id.mainmenu_tab_calendar);
		calendarTab.setOnClickListener(this);

		settingTab = findViewById(R.id.mainmenu_tab_mine);
		settingTab.setOnClickListener(this);

		findViewById(R.id.mainmenu_drawer_weather_menu).setOnClickListener(this);
		findViewById(R.id.mainmenu_drawer_holi_menu).setOnClickListener(this);
		findViewById(R.id.mainmenu_drawer_scene_menu).setOnClickListener(this);
		findViewById(R.id.mainmenu_drawer_cal_menu).setOnClickListener(this);

		userTab = findViewById(R.id.mainmenu_info_bk);
		userTab.setOnClickListener(this);
		// UI的点击事件
		findViewById(R.id.mainmenu_bk).setOnClickListener(this);

		fragmentContainer = (FrameLayout) findViewById(R.id.drawer_fragment_container);

		avatar = (ImageView) findViewById(R.id.myinfo_avatar);
		contentView = (ImageView) findViewById(R.id.mainmenu_content);
		nameText = (TextView) findViewById(R.id.myinfo_name);
		userSession = ProgressDialog.getInstance(this.context);
		// This call needs userSession, so it must stay after userSession is assigned.
		refreshUserInfo();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration is undone in onDetachedFromWindow, so events arrive only while the view is
		// attached.
		EventBus.getDefault().register(this);
		
		scheduleLayoutFix();
	}

	public void setListener(MainDrawerListener listener) {
		this.callback = listener;
	}

	// 用户名
	public void refreshUserInfo() {
		// There are three display states: a positive user id and account id show the nickname and
		// load the avatar, a positive user id alone shows "游客" (guest), and anything else shows
		// "未登录" (not logged in).
		if (userSession.getUserId() > 0) {
			if (userSession.getAccountId() > 0) {
				nameText.setText(userSession.getNickName());
				SceneDataStore.loadAvatar(g_2.a(), avatar, userSession.getUserId(), true,
						true);
			} else {
				nameText.setText("游客");
				avatar.setImageResource(R.drawable.ic_me);
			}
		} else {
			nameText.setText("未登录");
			avatar.setImageResource(R.drawable.ic_me);
		}
	}

	/**
	 * Starts an update for the current city only when one exists and the network is up. Otherwise
	 * it shows a toast explaining why nothing happened.
	 */
	private void refreshWeatherData() {
		CityWeatherInfo cwi = weatherCache.getCurrentCity();

		if (cwi != null) {
			if (HttpUtil.isNetworkAvailable(context)) {
				UpdateWeatherService.startUpdate(context, cwi.getId(), cwi.getCityCode());
			} else {
				Toast.makeText(context, R.string.no_network_too,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, R.string.weather_no_city,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 二级菜单中的按钮
	 */
	public void onMenuItemClick(View v) {
		// Cases that only build an intent leave it to be started after the switch, while other
		// cases start their screen themselves. Each matched button sets a stat id that is reported
		// at the end.
		Intent intent = null;
		String sid = null;

		switch (v.getId()) {
		case R.id.btn_drawer_cal_cm: { // 快速添加
			Intent addIntent = new Intent(context, AddScheduleAty.class);
			// The date is today's lunar calendar date as a zero-padded year-month-day string.
			addIntent.putExtra("date",
					LunarCalendar.getToday().getDateTime("%04d-%02d-%02d"));
			context.startActivity(addIntent);
			sid = "sid_sch_new";
			break;
		}

		case R.id.btn_drawer_cal_searchmenu: { // 翻查日程
			Intent searchIntent = new Intent(context, SearchScheduleAty.class);
			context.startActivity(searchIntent);
			sid = "sid_sch_list";
			break;
		}

		case R.id.btn_drawer_huangli_myluck: // 算算我的运势
			HuangliLauncher.launch(context, -1);
			sid = "sid_myluck";
			break;

		case R.id.btn_drawer_huangli_jishen: // 吉神方位
			intent = new Intent(context, UIWealthyDirectionAty.class);
			sid = "sid_jishen";
			break;

		case R.id.btn_drawer_holi_wedding: // 喜庆
			intent = new Intent(context, UIWeddingDayMoreInfoAty.class);
			sid = "sid_inq_wedding";
			break;

		case R.id.btn_drawer_weather_upweather: // 更新
			callback.closeDrawer();

			refreshWeatherData();
			sid = "sid_upw";
			break;
		case R.id.btn_drawer_weather_info: // 信息
			callback.closeDrawer();

			// weatherFragment is created only by switchTab, so the weather tab must have been
			// shown first.
			weatherFragment.showInfo();
			sid = "sid_info";
			break;
		case R.id.btn_drawer_weather_health: // 健康
			callback.closeDrawer();

			weatherFragment.showHealth();
			sid = "sid_line";
			break;
		case R.id.btn_drawer_weather_mgcty: // 管理城市
			UIWeatherSetAty.start(context);
			sid = "sid_mgcty";
			break;
		case R.id.btn_drawer_weather_share:
			callback.closeDrawer();
			MenuShareEvent mse = new MenuShareEvent();
			EventBus.getDefault().post(mse);

			sid = "sid_share";
			break;

		case R.id.btn_drawer_huangli_inqalm: // 查询黄历

			// 打开宜忌
			intent = new Intent(context, UICalendarHuLiMoreInfoAty.class);
			sid = "sid_inq_alm";
			break;

		case R.id.btn_drawer_scene_launch: // 刷新发现
			// sceneFragment is created only by switchTab case 2, so the scene tab must have been
			// shown first.
			this.sceneFragment.refresh();
			sid = "sid_up";
			break;
		case R.id.btn_drawer_scene_hotpic: // 热图
			intent = new Intent(context, SceneHotActivity.class);
			sid = "sid_hot";
			break;
		case R.id.btn_drawer_scene_mineact: // 活动
			// 跳转到主题交流版
			intent = new Intent(context, SceneCurTopicActivity.class);
			sid = "sid_act";
			break;
		case R.id.btn_drawer_scene_myfav:// 我的
			UserSceneActivity.openUserScene(context, false);
			sid = "sid_mine";
			break;
		case R.id.btn_drawer_cal_trasdate:
			intent = new Intent(context, UIGregorianLunarSwitchAty.class);
			sid = "sid_trans_cal";
			break;
		case R.id.btn_drawer_cal_inquhol:
			intent = new Intent(context, UIHolidayQueryAty.class);
			sid = "sid_in_hol";
			break;
		case R.id.btn_drawer_cal_shwbtday:
			CityLocator.showBirthdays(context);
			sid = "sid_shw_btd";
			break;
		case R.id.btn_drawer_cal_cut://剪头发
			UICalendarHuLiMoreInfoAty.start(context, ToolType.hair);
			sid = "sid_cut";
			break;
		case R.id.btn_drawer_cal_wash:// 洗车洗衣服
			UICalendarHuLiMoreInfoAty.start(context, ToolType.clean);
			sid = "sid_clean";
			break;
		case R.id.btn_drawer_cal_trade:// 生意
			UICalendarHuLiMoreInfoAty.start(context, ToolType.trade);
			sid = "sid_busns";
			break;
		}

		if (intent != null) {
			context.startActivity(intent);
		}

		tracker.trackEvent(sid);
	}

	@Override
	public void onClick(View v) {
		// Tab taps go through onTabClicked, while the user area and the mine tab skip the
		// secondary panel by calling showTab.
		switch (v.getId()) {
		case R.id.mainmenu_login_button:
			loginOrSync();
			break;

		case R.id.mainmenu_info_bk:
			showTab(6);
			break;
		// 主菜单选项
		case R.id.mainmenu_tab_weather:
			onTabClicked(v, PreferenceStore.weather, 0);
			break;
		case R.id.mainmenu_tab_huangli:
			onTabClicked(v, PreferenceStore.huangli, 1);
			break;
		case R.id.mainmenu_tab_scene:
			// The scene dot is hidden, which also notifies the callback, before the switch.
			setSceneDotVisible(false);
			onTabClicked(v, PreferenceStore.scene, 2);
			break;
		case R.id.mainmenu_tab_calendar:
			onTabClicked(v, PreferenceStore.calendar, 3);
			break;
		case R.id.mainmenu_tab_mine:
			showTab(4);
			break; // 不继续执行后续分支

		// 二级菜单
		case R.id.mainmenu_drawer_weather_menu:
			showDrawer(PreferenceStore.weather);
			break;
		case R.id.mainmenu_drawer_holi_menu:
			showDrawer(PreferenceStore.huangli);
			break;
		case R.id.mainmenu_drawer_scene_menu:
			showDrawer(PreferenceStore.scene);
			break;
		case R.id.mainmenu_drawer_cal_menu:
			showDrawer(PreferenceStore.calendar);
			break;
		// Any other id, including the secondary panel buttons, is handled by onMenuItemClick.
		default:
			onMenuItemClick(v);
			break;
		}
	}

	// 切换主面板
	final void switchTab(int index, boolean animate) {

		// Cancels a delayed switch still queued by showDrawer, so the older request cannot
		// override this one.
		removeCallbacks(pendingSwitch);

		// Re-selecting the shown panel does not rebuild it. Scene is the one exception: it posts a
		// refresh event instead.
		if (index == currentIndex) {
			if (index == 2) // 特殊，发现页面刷新
				EventBus.getDefault().post(new SceneRefreshEvent());

			return;
		}

		BaseMainFragment fragment = null;

		switch (index) {
		// Any index not listed below is treated as 0, so it shows the weather panel.
		default:
			index = 0;
			weatherTab.setSelected(true);
			if (weatherFragment == null) {
				weatherFragment = new WeatherHomeFragment();
			}
			fragment = weatherFragment;

			tracker.trackEvent("sid_wea");
			break;
		case 1:
			if (huangliFragment == null) {
				huangliFragment = new HuangliFragment();
			}
			fragment = huangliFragment;

			tracker.trackEvent("sid_alm");
			break;
		case 2:
			if (sceneFragment == null) {
				sceneFragment = new SceneFragment();
			}
			fragment = sceneFragment;

			tracker.trackEvent("sid_expl");
			break;
		case 3:
			if (calendarFragment == null) {
				calendarFragment = new CalendarFragment();
			}
			fragment = calendarFragment;

			tracker.trackEvent("sid_cal");
			break;
		case 4:
			// Indexes 0 to 3 reuse cached fragments, while 4 to 7 create a new fragment on every
			// switch.
			fragment = new SettingFragment();
			tracker.trackEvent("sid_set");

			break;
		case 5:
			fragment = new UserSceneFragment();
			tracker.trackEvent("sid_i_main");
			break;
		case 6:
			fragment = new FortuneCenterFragment();
			tracker.trackEvent("sid_luck");
			break;
		case 7:
			fragment = new SceneMsgFragment();
			tracker.trackEvent("sid_news");
			break;
		}

		updateTabSelection(index);
		// currentIndex is still the old index while the callback runs.
		callback.onFragmentSwitch(fragment, index, animate);

		currentIndex = index;
	}

	/**
	 * 显示fragment:日程，个人，运势，消息
	 */
	private void showTab(int index) {
		// Removes any secondary panel and closes the drawer before switching without animation.
		removeCurrentFragment();
		callback.closeDrawer();
		switchTab(index, false);
	}

	// 登录和同步
	private void loginOrSync() {

		final ProgressDialog session = ProgressDialog.getInstance(context);

		// A login already in progress makes this tap do nothing.
		if (session.isBusy())
			return;

		if (!SceneManager.getInstance().isLoggedIn()) {
			session.showProgress(context, "正在加载，请稍候...");
			// 登录后打开个人页面
			session.login(context, new ProgressDialog.Callback() {
				@Override
				public void onResult(int rc) {
					// The user page opens only if the login really succeeded. The result code is
					// not checked.
					if (SceneManager.getInstance().isLoggedIn())
						showTab(5);
				}
			}, true);
		} else {
			showTab(5);
		}
	}

	/** 内置面板的tab切换 **/
	private void onTabClicked(View v, PreferenceStore prefStore, int index) {
		// Nothing inside?
		if (fragmentContainer.getChildCount() == 0) {
			// With no secondary panel showing, the tab switches the main panel directly.
			callback.closeDrawer();
			switchTab(index, false);

			return;
		}

		showDrawer(prefStore);
	}

	/** 显示二级面板 **/
	private void showDrawer(PreferenceStore prefStore) {
		// Each case builds a new panel only when a panel of the same type is not already added.
		// Otherwise frag stays null, so only the stat event is reported.
		BaseDrawerSecFragment frag = null;
		int index = 0;
		String sid = null;

		// 同类面板已显示时不再替换
		switch (prefStore) {
		case weather:
			WeaMenuDrawerFragment weaDrawer = (currentFragment instanceof WeaMenuDrawerFragment)
					&& currentFragment.isAdded() ? null
					: new WeaMenuDrawerFragment();
			frag = weaDrawer;
			index = 0;
			sid = "sid_wea_more";
			break;
		case huangli:
			HuangliDrawerFragment huangliDrawer = (currentFragment instanceof HuangliDrawerFragment)
					&& currentFragment.isAdded() ? null
					: new HuangliDrawerFragment();
			frag = huangliDrawer;
			index = 1;

			sid = "sid_alm_more";
			break;
		case scene:
			SceneDrawerFragment sceneDrawer = (currentFragment instanceof SceneDrawerFragment)
					&& currentFragment.isAdded() ? null
					: new SceneDrawerFragment();
			frag = sceneDrawer;
			index = 2;

			sid = "sid_expl_more";
			break;
		case calendar:
			CalendarDrawerFragment calDrawer = (currentFragment instanceof CalendarDrawerFragment)
					&& currentFragment.isAdded() ? null
					: new CalendarDrawerFragment();
			frag = calDrawer;
			index = 3;

			sid = "sid_cal_more";
			break;
		}

		if (sid != null)
			tracker.trackEvent(sid);

		if (frag != null) {

			scheduleLayoutFix();

			// This cast requires the view's context to be a MainActivity.
			FragmentManager fm = ((MainActivity) context)
					.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			// 没有已显示的二级面板时使用入场动画
			if (currentFragment == null || !currentFragment.isAdded()) {
				// The enter animation plays only when no secondary panel is showing, so swapping
				// one panel for another is not animated.
				ft.setCustomAnimations(R.anim.slide_vertical_enter, 0);
			}

			ft.replace(R.id.drawer_fragment_container, frag).commit();

			currentFragment = frag;
			updateTabSelection(index);

			// 延时切换主面板
			pendingSwitch = new TabSwitchRunnable(this, index);
			// The 300 ms delay runs after the panel is committed. switchTab cancels it if another
			// switch happens first.
			postDelayed(pendingSwitch, 300);
		}
	}

	/**
	 * 更新标签选中状态
	 */
	private void updateTabSelection(int index) {

		// For indexes 0 to 4, exactly one tab is marked. Indexes 5 to 7 clear all five tabs.
		calendarTab.setSelected(index == 3);
		sceneTab.setSelected(index == 2);
		settingTab.setSelected(index == 4);
		huangliTab.setSelected(index == 1);
		weatherTab.setSelected(index == 0);
	}

	private void scheduleLayoutFix() {
		// Posting to contentView's queue runs the runnable on the UI thread after the current work
		// finishes.
		contentView.post(new LayoutFixRunnable(this));
	}

	public void setSceneDotVisible(boolean visible) {
		View dot = sceneTab.findViewById(R.id.mainmenu_dot_scene);

		if (visible) {
			dot.setVisibility(View.VISIBLE);
		} else {
			// Hiding the dot notifies the callback first. Showing the dot does not notify it.
			callback.onSceneDotHidden();
			dot.setVisibility(View.GONE);
		}
	}

	public void setSettingDotVisible(boolean visible) {
		View dot = settingTab.findViewById(R.id.mainmenu_dot_setting);

		if (visible) {
			dot.setVisibility(View.VISIBLE);
		} else {
			dot.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Simulates a tap so the same click path as a real touch runs. Only indexes 0 to 3 and 6 are
	 * handled; the rest are ignored.
	 */
	public void clickTab(int index) {
		switch (index) {
		case 0:
			weatherTab.performClick();
			break;
		case 1:
			huangliTab.performClick();
			break;
		case 2:
			sceneTab.performClick();
			break;
		case 3:
			calendarTab.performClick();
			break;
		case 6:
			userTab.performClick();
			break;
		}
	}

	// 打开消息
	public void openMessages() {
		// Follows the same login flow as loginOrSync, but opens the messages panel, index 7.
		final ProgressDialog session = ProgressDialog.getInstance(context);
		if (session.isBusy()) {
			return;
		}

		if (!SceneManager.getInstance().isLoggedIn()) {
			session.showProgress(context,"正在加载，请稍候...");

			// 登录后打开消息页面
			session.login(context, new ProgressDialog.Callback() {
				@Override
				public void onResult(int rc) {
					if (SceneManager.getInstance().isLoggedIn())
						showTab(7);
				}
			}, true);
		} else {
			showTab(7);
		}
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public BaseMainFragment getCurrentFragment() {
		// Looks up the fragment whose tag is the decimal current index, for example "2" for scene.
		// It returns null when no fragment was added under that tag.
		return (BaseMainFragment) ((FragmentActivity) context)
				.getSupportFragmentManager().findFragmentByTag(
						Integer.toString(currentIndex));
	}

	public boolean isWeatherSelected() {
		return currentIndex == 0;
	}

	public WeatherHomeFragment getWeatherFragment() {
		return weatherFragment;
	}

	public void selectWeatherTab() {
		weatherTab.performClick();
	}

	public void removeCurrentFragment() {
		// The reference stays set after removal, so later checks rely on isAdded.
		if (currentFragment != null && currentFragment.isAdded()) {
			((FragmentActivity) context)
					.getSupportFragmentManager().beginTransaction()
					.remove(currentFragment).commit();
		}
	}

	/**
	 * EventBus calls this method on the main thread, which lets it update the views directly.
	 */
	public void onEventMainThread(RefreshEvent event) {
		refreshUserInfo();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		EventBus.getDefault().unregister(this);
	}
}

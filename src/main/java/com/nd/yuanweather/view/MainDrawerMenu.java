/*
 * Drives a navigation drawer whose tab buttons either switch the main page or first open a
 * secondary panel in the content frame. onTabClick checks whether that frame has children. If it
 * has none, it calls switchTo at once and closes the menu. Otherwise showSecondaryFragment places
 * a panel fragment and posts an animated switchTo 300 ms later. switchTo reuses cached pages for
 * weather, huangli, scene and calendar, builds new pages for the other positions, logs a
 * statistics event and hands the fragment to the FragmentHost. currentPosition, currentFragment
 * and pendingRunnable are shared by these paths. setCallback must be called before any click,
 * because callback is dereferenced without a check.
 */
package com.nd.yuanweather.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.CommData.CityWeatherInfo;
import com.nd.calendar.util.HttpUtil;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.CityManagerActivity;
import com.nd.yuanweather.activity.MainActivity;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.activity.base.BaseActivity;
import com.nd.yuanweather.activity.base.BaseMainFragment;
import com.nd.yuanweather.activity.calendar.AddScheduleAty;
import com.nd.yuanweather.activity.calendar.CalendarFragment;
import com.nd.yuanweather.activity.calendar.SearchScheduleAty;
import com.nd.yuanweather.activity.huangli.HuangliFragment;
import com.nd.yuanweather.activity.huangli.HuangliLauncher;
import com.nd.yuanweather.activity.setting.SettingFragment;
import com.nd.yuanweather.activity.tools.ToolCategory;
import com.nd.yuanweather.activity.tools.UICalendarHuLiMoreInfoAty;
import com.nd.yuanweather.activity.tools.UIGregorianLunarSwitchAty;
import com.nd.yuanweather.activity.tools.UIHolidayQueryAty;
import com.nd.yuanweather.activity.tools.UIWealthyDirectionAty;
import com.nd.yuanweather.activity.tools.UIWeddingDayMoreInfoAty;
import com.nd.yuanweather.activity.weather.WeatherHomeFragment;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginCallback;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.event.RefreshEvent;
import com.nd.yuanweather.event.SceneTabReselectEvent;
import com.nd.yuanweather.event.ShareEvent;
import com.nd.yuanweather.fragment.BaseDrawerSecFragment;
import com.nd.yuanweather.fragment.CalendarDrawerFragment;
import com.nd.yuanweather.fragment.FortuneCenterFragment;
import com.nd.yuanweather.fragment.HuangliDrawerFragment;
import com.nd.yuanweather.fragment.SceneDrawerFragment;
import com.nd.yuanweather.fragment.WeaMenuDrawerFragment;
import com.nd.yuanweather.scenelib.activity.SceneFragment;
import com.nd.yuanweather.scenelib.activity.SceneHotActivity;
import com.nd.yuanweather.scenelib.activity.SceneMsgFragment;
import com.nd.yuanweather.scenelib.activity.topic.SceneCurTopicActivity;
import com.nd.yuanweather.scenelib.activity.user.UserHomeActivity;
import com.nd.yuanweather.scenelib.activity.user.UserHomeFragment;
import com.nd.yuanweather.scenelib.state.SceneManager;
import com.nd.yuanweather.service.UpdateWeatherService;

import de.greenrobot.event.EventBus;

public class MainDrawerMenu extends LinearLayout implements View.OnClickListener {

	FragmentHost callback;
	/**
	 * Holds the secondary panel fragments; its child count picks the path in onTabClick.
	 */
	final FrameLayout fragmentContainer;
	/**
	 * -1 until the first switch; resetFragments also sets it back to -1 so the next switchTo
	 * cannot return early as a reselect.
	 */
	private int currentPosition = -1;
	/**
	 * The delayed switch posted by showSecondaryFragment; every switchTo cancels whatever this
	 * field holds.
	 */
	private Runnable pendingRunnable;
	/**
	 * The panel fragment last placed in the content frame, not the main page handed to the
	 * callback.
	 */
	private Fragment currentFragment;
	/**
	 * Cached main pages are reused across switches; resetFragments drops the scene, calendar and
	 * huangli ones but keeps weather.
	 */
	private SceneFragment sceneFragment;
	private CalendarFragment calendarFragment;
	private HuangliFragment huangliFragment;
	private WeatherHomeFragment weatherFragment;
	private final View weatherTabView;
	private final View huangliTabView;
	private final View sceneTabView;
	private final View calendarTabView;
	private final View settingTabView;
	private final View fortuneTabView;
	private final View loginTabView;
	private ImageView avatarView;
	private TextView nameView;
	private final AccountManager accountManager;
	ImageView drawerHandle;
	private WeatherBackgroundManager cityManager;
	private Context context;
    private EventLogger statistics;

    public MainDrawerMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout must be inflated before any findViewById call below.
		inflate(context, R.layout.layout_main_drawer, this);

		this.context = context;
		this.cityManager = WeatherBackgroundManager.getInstance(this.context);
        this.statistics = EventLogger.getInstance(context.getApplicationContext(), AppConfig.getChannel());

		loginTabView = findViewById(R.id.tab_user);
		loginTabView.setOnClickListener(this);
		weatherTabView = findViewById(R.id.tab_weather);
		weatherTabView.setOnClickListener(this);
		huangliTabView = findViewById(R.id.tab_huangli);
		huangliTabView.setOnClickListener(this);
		sceneTabView = findViewById(R.id.tab_scene);
		sceneTabView.setOnClickListener(this);
		calendarTabView = findViewById(R.id.tab_calendar);
		calendarTabView.setOnClickListener(this);
		settingTabView = findViewById(R.id.tab_setting);
		settingTabView.setOnClickListener(this);
		View view = findViewById(R.id.tab_su_weather);
		view.setOnClickListener(this);
		view = findViewById(R.id.tab_su_huangli);
		view.setOnClickListener(this);
		view = findViewById(R.id.tab_su_scene);
		view.setOnClickListener(this);
		view = findViewById(R.id.tab_su_calendar);
		view.setOnClickListener(this);
		fortuneTabView = findViewById(R.id.tab_fortune_center);
		fortuneTabView.setOnClickListener(this);
		view = findViewById(R.id.drawer_header);
		view.setOnClickListener(this);
		fragmentContainer = (FrameLayout) findViewById(R.id.content);
		avatarView = (ImageView) findViewById(R.id.user_icon);
		drawerHandle = (ImageView) findViewById(R.id.second_content);
		nameView = (TextView) findViewById(R.id.user_name);
		// Assigned before refreshUserInfo, which reads it.
		accountManager = AccountManager.getInstance(this.context);
		refreshUserInfo();
	}

    @Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Paired with the unregister in onDetachedFromWindow, so RefreshEvent reaches this view
		// only while it is attached.
		EventBus.getDefault().register(this);
		adjustDrawerMargin();
	}

	public void setCallback(FragmentHost callback) {
		this.callback = callback;
	}

	/**
	 * Three states: a current uid that is not positive shows the not-logged-in label. A positive
	 * current uid with no valid uid shows the guest label. Only when both are positive do the
	 * nickname and the loaded avatar appear.
	 */
	public void refreshUserInfo() {
		if (accountManager.getCurrentUid() > 0) {
			if (accountManager.getValidUid() > 0) {
				nameView.setText(accountManager.getNickname());
				SceneManager.loadAvatarSized(ImageLoader.getInstance(), avatarView, accountManager.getCurrentUid(), true, true);
			} else {
				nameView.setText("游客");
				avatarView.setImageResource(R.drawable.default_user_image_round);
			}
		} else {
			nameView.setText("未登录");
			avatarView.setImageResource(R.drawable.default_user_image_round);
		}
	}

	private void updateWeather() {
		// Without a current city an error toast is shown; without a network only the no-network
		// toast is shown and no refresh starts.
		CityWeatherInfo info = cityManager.getCurrentCityWeather();
		if (info != null) {
			if (HttpUtil.isNetworkAvailable(context)) {
				UpdateWeatherService.startRefreshById(context, info.getId(), info.getCityCode());
			} else {
				Toast.makeText(context, R.string.weather_update_no_network_info, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, R.string.unexpcted_err, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Maps a clicked item id to an action. Cases that only build an intent start it at the end;
	 * the others launch or post directly. eventName stays null for ids matched by no case, and
	 * logEvent still receives it.
	 */
	public void handleItemClick(View view) {
        String eventName = null;
		Intent intent = null;
		switch (view.getId()) {
			case R.id.tab_cur_city:
                eventName = "sw_cty";
				CityManagerActivity.start(context);
				break;
			case R.id.city_refresh:
                eventName = "sid_upw";
				callback.closeMenu();
				updateWeather();
				break;
            case R.id.tab_share:
                callback.closeMenu();
                eventName = "sw_shr";
                EventBus.getDefault().post(new ShareEvent());
                break;
            case R.id.city_list:
                callback.closeMenu();
                eventName = "sw_lin";
                weatherFragment.leaveCurrentPage();
                break;
			case R.id.city_info:
                callback.closeMenu();
                eventName = "sw_inf";
                weatherFragment.enterCurrentPage();
				break;
			case R.id.tab_scene_up:
                eventName = "se_up";
                // The scene page exists only after position 2 has been shown once.
                if (sceneFragment != null) {
                    sceneFragment.postShowPostView();
                }
				break;
			case R.id.tab_scene_hot:
                eventName = "se_hot";
				intent = new Intent(context, SceneHotActivity.class);
				break;
            case R.id.tab_scene_ask:
                eventName = "se_act";
                intent = new Intent(context, SceneCurTopicActivity.class);
                break;
            case R.id.tab_scene_me:
                eventName = "se_my";
                // Requires the hosting context to be a BaseActivity.
                UserHomeActivity.openAfterLogin((BaseActivity) context, false, null);
                break;
            case R.id.tab_fortune_detail:
                eventName = "sa_myl";
                HuangliLauncher.openFortune(context, -1);
                break;
            case R.id.tab_alm_more:
                eventName = "sa_alm";
                intent = new Intent(context, UICalendarHuLiMoreInfoAty.class);
                break;
            case R.id.tab_cln:
                eventName = "sa_cln";
                UICalendarHuLiMoreInfoAty.start(context, ToolCategory.clean);
                break;
            case R.id.tab_cut:
                eventName = "sa_cut";
                UICalendarHuLiMoreInfoAty.start(context, ToolCategory.hair);
                break;
            case R.id.tab_bns:
                eventName = "sa_bns";
                UICalendarHuLiMoreInfoAty.start(context, ToolCategory.trade);
                break;
            case R.id.tab_wed:
                eventName = "sa_wed";
                intent = new Intent(context, UIWeddingDayMoreInfoAty.class);
                break;
            case R.id.tab_js:
                eventName = "sa_js";
                intent = new Intent(context, UIWealthyDirectionAty.class);
                break;
            case R.id.tab_trn:
                eventName = "sc_trn";
                intent = new Intent(context,UIGregorianLunarSwitchAty.class);
                break;
            case R.id.tab_hol:
                eventName = "sc_hol";
                intent = new Intent(context, UIHolidayQueryAty.class);
                break;
            case R.id.tab_btd:
                eventName = "sc_btd";
                UpdateHelper.launchBirthdayApp(context);
                break;
            case R.id.tab_lst:
                eventName = "sc_lst";
                Intent searchIntent = new Intent(context, SearchScheduleAty.class);
                context.startActivity(searchIntent);
                break;
            case R.id.tab_new:
                eventName = "sc_new";
                Intent i = new Intent(context, AddScheduleAty.class);
                // The date is formatted as a four-digit year, a two-digit month and a two-digit
                // day, joined by hyphens.
                i.putExtra("date", LunarCalendarUtil.today().getDateTime("%04d-%02d-%02d"));
                context.startActivity(i);
                break;
            default:
                break;
		}
		if (intent != null) {
			context.startActivity(intent);
		}
        statistics.logEvent(eventName);
	}

	@Override
	public void onClick(View view) {
        // Main tab ids go through onTabClick, the su ids always open their panel, and user and
        // fortune ids switch directly. Every other id, including drawer_header, reaches
        // handleItemClick.
        switch (view.getId()) {
            case R.id.tab_fortune_center:
                showTab(6);
                break;
            case R.id.tab_user:
                onUserClick();
                break;
            case R.id.tab_weather:
                onTabClick(view, MainTab.weather, 0);
                break;
            case R.id.tab_su_weather:
                showSecondaryFragment(MainTab.weather);
                break;
            case R.id.tab_huangli:
                onTabClick(view, MainTab.huangli, 1);
                break;
            case R.id.tab_su_huangli:
                showSecondaryFragment(MainTab.huangli);
                break;
            case R.id.tab_scene:
                // Hiding the badge also calls callback.onSceneViewed on every click of this tab.
                setSceneBadgeVisible(false);
                onTabClick(view, MainTab.scene, 2);
                break;
            case R.id.tab_su_scene:
                showSecondaryFragment(MainTab.scene);
                break;
            case R.id.tab_calendar:
                onTabClick(view, MainTab.calendar, 3);
                break;
            case R.id.tab_su_calendar:
                showSecondaryFragment(MainTab.calendar);
                break;
            case R.id.tab_setting:
                showTab(4);
                // falls through to the item handler
            default:
                handleItemClick(view);
        }
	}

	
	/**
	 * Returns false only when positions 5 or 7 find no network; a reselect returns true without
	 * switching. Any position outside 1 to 7, such as 0 or -1, shows weather and is stored as 0.
	 */
	final boolean switchTo(int newPosition, boolean animated) {
        // Cancels a pending delayed switch so that it cannot replace this one later.
        removeCallbacks(pendingRunnable);
        if (newPosition == currentPosition) {
            if (newPosition == 2) {
                EventBus.getDefault().post(new SceneTabReselectEvent());
            }
            return true;
        }
        BaseMainFragment fragment;
        switch (newPosition) {
        case 1:
            if (huangliFragment == null) {
                huangliFragment = new HuangliFragment();
            }
            fragment = huangliFragment;
            statistics.logEvent("salm");
            break;
        case 2:
            if (sceneFragment == null) {
                sceneFragment = new SceneFragment();
            }
            fragment = sceneFragment;
            statistics.logEvent("sexp");
            break;
        case 3:
            if (calendarFragment == null) {
                calendarFragment = new CalendarFragment();
            }
            fragment = calendarFragment;
            statistics.logEvent("scal");
            break;
        case 4:
            // Positions 4 to 7 build a new fragment on every switch rather than caching one.
            fragment = new SettingFragment();
            statistics.logEvent("sid_set");
            break;
        case 5:
            if (!HttpUtil.isNetworkAvailable(context)) {
                Toast.makeText(context, R.string.weather_update_no_network_info, Toast.LENGTH_LONG).show();
                return false;
            }
            fragment = new UserHomeFragment();
            statistics.logEvent("s_i_main");
            break;
        case 6:
            fragment = new FortuneCenterFragment();
            statistics.logEvent("s_luck");
            break;
        case 7:
            if (UpdateHelper.checkNetwork(context)) {
                fragment = new SceneMsgFragment();
                statistics.logEvent("s_news");
            } else {
                return false;
            }
            break;
        default:
            // any other position shows the weather page
            weatherTabView.setSelected(true);
            if (weatherFragment == null) {
                weatherFragment = new WeatherHomeFragment();
            }
            fragment = weatherFragment;
            statistics.logEvent("swea");
            newPosition = 0;
            break;
        }
        // Only positions 0 to 4 map to a tab view, so positions 5, 6 and 7 leave all five tabs
        // unselected.
        updateTabSelection(newPosition);
        currentPosition = newPosition;
        // getCurrentFragment looks a fragment up by the decimal string of this position, for
        // example "2".
        callback.switchFragment(fragment, newPosition, animated);
        return true;
	}

    /**
     * The panel is removed first. The menu closes only when the switch succeeds, so a failed
     * network check leaves the drawer open with its toast.
     */
    private void showTab(int newPosition) {
        removeCurrentFragment();
        if (switchTo(newPosition, false)) {
            callback.closeMenu();
        }
    }

    private void onUserClick() {
        final AccountManager instance = AccountManager.getInstance(context);
        // With scene enabled, position 5 opens at once; otherwise a login runs first and its
        // result decides.
        if (instance.isSceneEnabled()) {
            showTab(5);
        } else {
            callback.showLoading();
            instance.startLoginChecked(context, new LoginCallback() {
                @Override
                public void onLoginResult(int loginResult) {
                    callback.hideLoading();
                    refreshUserInfo();
                    // Switches only on a successful login and only while callback.isMenuOpen()
                    // holds.
                    if (callback.isMenuOpen() && loginResult == AccountManager.successCode) {
                        showTab(5);
                    }
                }
            }, true);
        }
    }

    /**
     * An empty content frame means no panel is open, so the page switches at once; otherwise the
     * tab's panel is shown and the switch follows after a delay.
     */
    private void onTabClick(View view, MainTab tab, int position) {
        if (fragmentContainer.getChildCount() == 0) {
            if (switchTo(position, false)) {
                callback.closeMenu();
            }
        } else {
            showSecondaryFragment(tab);
        }
    }
	
	/**
	 * For each of the four tabs, a new panel is built unless currentFragment is already that panel
	 * type and added. In that case f stays null and only the event is logged. Other tab values log
	 * nothing and change nothing.
	 */
	private void showSecondaryFragment(MainTab tab) {
		BaseDrawerSecFragment f = null;
		// Final so that the posted runnable can capture it.
		final int position;
        String eventName = null;
		switch (tab) {
		case weather:
			WeaMenuDrawerFragment wd = null;
			if (!(currentFragment instanceof WeaMenuDrawerFragment) || !currentFragment.isAdded()) {
				wd = new WeaMenuDrawerFragment();
			}
			f = wd;
			position = 0;
            eventName = "sw_mr";
			break;
		case huangli:
			HuangliDrawerFragment hd = null;
			if (!(currentFragment instanceof HuangliDrawerFragment) || !currentFragment.isAdded()) {
				hd = new HuangliDrawerFragment();
			}
			f = hd;
			position = 1;
            eventName = "sa_mr";
			break;
		case scene:
			SceneDrawerFragment sd = null;
			if (!(currentFragment instanceof SceneDrawerFragment) || !currentFragment.isAdded()) {
				sd = new SceneDrawerFragment();
			}
			f = sd;
			position = 2;
            eventName = "se_mr";
			break;
		case calendar:
			CalendarDrawerFragment cd = null;
			if (!(currentFragment instanceof CalendarDrawerFragment) || !currentFragment.isAdded()) {
				cd = new CalendarDrawerFragment();
			}
			f = cd;
			position = 3;
            eventName = "sc_mo";
			break;
		default:
			position = 0;
		}
        if (eventName != null) {
            statistics.logEvent(eventName);
        }
		if (f != null) {
			adjustDrawerMargin();
			// Requires the hosting context to be a MainActivity.
			final FragmentTransaction ft = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
			// The bottom-in animation plays only when no panel is already showing, so swapping one
			// panel for another is not animated.
			if (currentFragment == null || !currentFragment.isAdded()) {
				ft.setCustomAnimations(R.anim.bottom_in, 0);
			}
			ft.replace(R.id.content, f).commit();
			currentFragment = f;
			updateTabSelection(position);
			pendingRunnable = new Runnable() {
				@Override
				public void run() {
					switchTo(position, true);
				}
			};
			// After 300 ms the main page switches with animation. Until then the panel stays in
			// front, and the tab highlight has already moved.
			postDelayed(pendingRunnable, 300);
		}
	}

    public WeatherHomeFragment getWeatherFragment() {
        return weatherFragment;
    }

    private void updateTabSelection(int position) {
		calendarTabView.setSelected(position == 3);
		sceneTabView.setSelected(position == 2);
		settingTabView.setSelected(position == 4);
		huangliTabView.setSelected(position == 1);
		weatherTabView.setSelected(position == 0);
	}

	/**
	 * Posted so that the widths read below are measured after layout. The margin is set only while
	 * it is not positive, so it is computed once. Example: a handle 120 px wide and an icon 40 px
	 * wide give a left margin of 80. The cast requires the container's parent to supply
	 * FrameLayout.LayoutParams.
	 */
	private void adjustDrawerMargin() {
		drawerHandle.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup.MarginLayoutParams lp = (FrameLayout.LayoutParams) fragmentContainer.getLayoutParams();
				if (lp.leftMargin <= 0) {
					lp.leftMargin = drawerHandle.getWidth() - getResources().getDrawable(R.drawable.tip_icon).getIntrinsicWidth();
					fragmentContainer.setLayoutParams(lp);
				}
			}
		});
	}
	
	/**
	 * Only hiding notifies the callback, so showing the badge has no side effect on the host.
	 */
	public void setSceneBadgeVisible(boolean visible) {
		View badge = sceneTabView.findViewById(R.id.scene_badge);
		if (visible) {
			badge.setVisibility(VISIBLE);
		} else {
			callback.onSceneViewed();
			badge.setVisibility(GONE);
		}
	}

    public void setSettingBadgeVisible(boolean visible) {
        View badge = settingTabView.findViewById(R.id.setting_badge);
        if (visible) {
            badge.setVisibility(VISIBLE);
        } else {
            badge.setVisibility(GONE);
        }
    }
	
	/**
	 * Goes through onClick, so the panel-or-switch rule of onTabClick applies. Positions 4, 5, 7
	 * and any others do nothing.
	 */
	public void performTabClick(int position) {
		switch (position) {
		case 0:// weather
			weatherTabView.performClick();
			break;
		case 1:// huangli
			huangliTabView.performClick();
			break;
		case 2:// scene
			sceneTabView.performClick();
			break;
		case 3:// calendar
			calendarTabView.performClick();
			break;
		case 6: // fortune center
			fortuneTabView.performClick();
		}
	}

	/**
	 * Opens position 7 once logged in. Unlike onUserClick, it checks isLoggedIn and switches after
	 * a successful login whether or not the menu is still open.
	 */
	public void onNewsClick() {
		final AccountManager instance = AccountManager.getInstance(context);
		if (instance.isLoggedIn()) {
			showTab(7);
		} else {
			callback.showLoading();
			instance.startLoginChecked(context, new LoginCallback() {
				@Override
				public void onLoginResult(int loginResult) {
					callback.hideLoading();
					refreshUserInfo();
					if (loginResult == AccountManager.successCode) {
						showTab(7);
					}
				}
			}, true);
		}
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	/**
	 * Returns null when no fragment carries the tag, as with the "-1" tag before the first switch.
	 */
	public BaseMainFragment getCurrentFragment() {
		return (BaseMainFragment) ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(Integer.toString(currentPosition));
	}

	public boolean isWeatherSelected() {
		return currentPosition == 0;
	}

	public void selectWeatherTab() {
		weatherTabView.performClick();
	}

	public void removeCurrentFragment() {
		if (currentFragment != null && currentFragment.isAdded()) { // Remove the secondary page
			((FragmentActivity) context).getSupportFragmentManager().beginTransaction().remove(currentFragment).commitAllowingStateLoss();
		}
	}
	
	@SuppressWarnings("unused")
	public void onEventMainThread(RefreshEvent event) {
		refreshUserInfo();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
	}

    /**
     * Dropping the caches makes the next switch to positions 1 to 3 build fresh pages. Example: at
     * position 3, currentPosition becomes -1, so the simulated calendar click does not return
     * early as a reselect; with an empty content frame it creates a new CalendarFragment. At
     * position 0 the weather page is cached anyway and the click only reselects.
     */
    public void resetFragments() {
        calendarFragment = null;
        huangliFragment = null;
        sceneFragment = null;
        int position = getCurrentPosition();
        if (position >= 1 && position <= 3) {
            currentPosition = -1;
        }
        performTabClick(position);
    }
}

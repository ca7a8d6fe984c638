/*
 * Base for the main page fragments: each one installs its own custom action bar and reports its
 * taps to a BarController host. The host is the activity when that activity implements
 * BarController; otherwise it is a FragmentBarController wrapping this fragment. Whether the host
 * is translucent decides which icons show, which events take effect and when the fragment leaves
 * EventBus. Taps on the refresh icon are grouped in time, so one tap toggles the menu and a quick
 * repeat goes back home. onAttach must run before onCreate because setupCustomActionBar reads host
 * and activity.
 */
package com.nd.yuanweather.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.event.MainDestroyedEvent;
import com.nd.yuanweather.event.OverlayEvent;
import com.nd.yuanweather.event.RefreshEvent;
import com.nd.yuanweather.fragment.BaseFragment;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

public abstract class BaseMainFragment extends BaseFragment{

	public BaseActivity activity;
	protected EventLogger eventLogger = null;
	public WeatherBackgroundManager backgroundManager = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected TextView titleView;
	/**
	 * Never null after onAttach; every bar action and overlay call goes through it.
	 */
	protected BarController host;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof BarController) {
			host = (BarController) activity;
		} else {
			host = new FragmentBarController(this);
		}
		// The cast requires the hosting activity to be a BaseActivity.
		this.activity = (BaseActivity) activity;
		backgroundManager = WeatherBackgroundManager.getInstance(activity);
		eventLogger = EventLogger.getInstance(activity,
				AppConfig.getChannel());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyTheme();
		// Runs after onAttach, so host and activity are already set when the bar is built.
		setupCustomActionBar();
	}
	
	protected void applyTheme() {
        getActivity().setTheme(R.style.WeatherTheme_Dark);
    }

	@Override
	public void onStop() {
		super.onStop();
		eventLogger.endSession();
	}

	public void reportEventK(String event) {
		try {
			eventLogger.logEvent(event);
		} catch (Exception ignore) {

		}
	}

	public void reportPageEvent(String event) {
		// Page events are logged the same way as action events.
		reportActionEvent(event);
	}

	public void reportActionEvent(String event) {
		try {
			eventLogger.logEvent(event);
		} catch (Exception ignore) {

		}
	}

	public void reportEventB(String event) {
		try {
			eventLogger.logEvent(event);
		} catch (Exception ignore) {

		}
	}

	public void reportEventD(String event) {
		try {
			eventLogger.logEvent(event);
		} catch (Exception ignore) {

		}
	}

	public void reportEventF(String event) {
		try {
			eventLogger.logEvent(event);
		} catch (Exception ignore) {

		}
	}

	public void reportEventG(String event) {
		try {
			eventLogger.logEvent(event);
		} catch (Exception ignore) {

		}
	}

	public void reportEventO(String event) {
		try {
			eventLogger.logEvent(event);
		} catch (Exception ignore) {

		}
	}

	public View findRootViewById(int id) {
		// Caches getView() on first use, so the fragment's view must already exist at that point.
		if(rootView == null) {
			rootView = getView();
		}
		return rootView.findViewById(id);
	}
	
	public void onSetupFinished() {
		//.. do nothing
	}
	
	
	public View getActionBarContainer() {
		return getActivity().getWindow().getDecorView().findViewById(
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? getResources()
						.getIdentifier("action_bar_container", "id", "android")
						: R.id.action_bar_container);
	}
	
	/**
	 * Stretches the whole bitmap into the band between top and bottom across the full canvas
	 * width.
	 */
	protected static void drawBitmapSection(Canvas transformCanvas,
            Bitmap bitmap, int top, int bottom) {
        android.graphics.Rect src = new android.graphics.Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        android.graphics.Rect dest = new android.graphics.Rect(0, top, transformCanvas.getWidth(), bottom);
        transformCanvas.drawBitmap(bitmap, src, dest, null);
        transformCanvas.save();
    }
	
	protected View rootView;
	protected View customActionBarView;
	private View badgeView;
	protected void setupCustomActionBar() {
		ActionBar actionBar = getSherlockActivity().getSupportActionBar();
		// 不使用原生actionbar，自定义的话
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		// Disable default ActionBar Title
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		
		applyActionBarBackground(actionBar);
		
		// Inflation and EventBus registration happen only the first time, so each instance
		// registers once; the custom view is still set on the bar on every call.
		if(customActionBarView == null) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
	        customActionBarView = inflater.inflate(getLayoutResId(), null);
	        titleView = (TextView) customActionBarView.findViewById(R.id.title);
	        
	        TextView navIcon = (TextView) customActionBarView.findViewById(R.id.main_navigation);
	        // The navigation view is optional, but main_refresh, main_return and main_o2o must
	        // exist in the layout, since they are used without null checks.
	        if(navIcon != null) {
	        	navIcon.setOnClickListener(clickListener);
	        	navIcon.setCompoundDrawablesWithIntrinsicBounds(0, getNavIconResId(), 0, 0);
	        	navIcon.setText(getTitleResId());
	        }
	        
	        final PublishSubject<Object> clicks = PublishSubject.create();
	        final View refreshIcon = customActionBarView.findViewById(R.id.main_refresh);
	        refreshIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clicks.onNext(v);
				}
			});
	        // 将点击次数传入流，以进行判断是多次还是单次的点击
	        bindRefreshStream(clicks);
	        
	        View icon = customActionBarView.findViewById(R.id.main_return);
	        icon.setOnClickListener(clickListener);
	        
	        View o2oLogo = customActionBarView.findViewById(R.id.main_o2o);
	        o2oLogo.setOnClickListener(clickListener);
	        
	        // A translucent host shows the refresh icon and the badge instead of the back icon.
	        // badgeView is looked up only in this branch, so it stays null for other hosts.
	        if(host.isTranslucent()) {
	        	refreshIcon.setVisibility(View.VISIBLE);
	        	icon.setVisibility(View.GONE);
	        	badgeView = customActionBarView.findViewById(R.id.messageCountBadge);
	        	badgeView.setVisibility(host.shouldShowOverlay() ? View.VISIBLE : View.GONE);
	        } else {
	        	refreshIcon.setVisibility(View.GONE);
	        	icon.setVisibility(View.VISIBLE);
	        }
	        EventBus.getDefault().register(this);
		}
        
        actionBar.setCustomView(customActionBarView,
                new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * A null drawable from createBackgroundDrawable leaves the bar with no background.
	 */
	private void applyActionBarBackground(ActionBar actionBar) {
		Drawable background = createBackgroundDrawable();
		if(background != null) {
			actionBar.setBackgroundDrawable(background);
		} else {
			actionBar.setBackgroundDrawable(null);
		}
	}

	protected Drawable createBackgroundDrawable() {
		return new ColorDrawable(getResources().getColor(R.color.yuan_black_50));
	}

	private void bindRefreshStream(final PublishSubject<Object> clicks) {
        Observable<Integer> refreshStream = 
        		clicks.buffer(new Func0<Observable<?>>() {
        			@Override
        			public Observable<?> call() {
        				return clicks.debounce(200L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread());
        			}
        		}).map(new Func1<List<Object>, Integer>() {
        			@Override
        			public Integer call(List<Object> c) {
        				return c.size();
        			}
        		});
        
        refreshStream.filter(new Func1<Integer, Boolean>() {
			@Override
			public Boolean call(Integer value) {
				// One isolated tap toggles the menu, and only on a translucent host; a count of 0
				// passes neither filter.
				return value == 1;
			}
        }).subscribe(new Action1<Integer>() {
			@Override
			public void call(Integer value) {
				if(host.isTranslucent()) {
					host.toggleMenu();
				}
			}
		});
        
        // Checked once, when the bar is built, so changing the override later has no effect on a
        // stream that is already bound.
        if(isAutoRefreshEnabled()) {
        	refreshStream.filter(new Func1<Integer, Boolean>() {
    			@Override
    			public Boolean call(Integer value) {
    				return value >= 2;
    			}
            }).subscribe(new Action1<Integer>() {
    			@Override
    			public void call(Integer value) {
    				host.backToHome();
    				reportEventB("sid_clk2");
    			}
    		});
        }
	}

	protected boolean isAutoRefreshEnabled() {
		return true;
	}
	
	protected int getLayoutResId() {
		return R.layout.layout_home_title;
	}
	
	protected int getTitleResId() {
		return R.string.share;
	}

	protected int getNavIconResId() {
		// Resolves a theme attribute to a drawable resource id through the activity set in
		// onAttach.
		return SceneViewUtils.getThemeResourceRef(activity, R.attr.actionShareDrawable);
	}

	/**
	 * 关键事件是否已经被处理了，如果返回true那么就不会有默认的处理了
	 */
	protected boolean isViewHandled(View v) {
		return false;
	}

	/**
     * 让控件暂时禁用一下，避免短期内反复点击
     * @param view
     */
    protected void disableViewBriefly(final View view) {
        if(view != null) {
            view.setEnabled(false);
            view.postDelayed(new Runnable() {
                public void run() {
                    view.setEnabled(true);
                }
            }, 1000);
        }
    }
	
	public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            // ignore
        }
    }

	protected abstract void refreshContent();
	
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// For the o2o and navigation views, a subclass can claim the tap through
			// isViewHandled. Otherwise the view is disabled for a second, its pressed state is
			// cleared and onSetupFinished runs.
			switch (v.getId()) {
			case R.id.main_refresh:
				if(host.isTranslucent()) {
					host.toggleMenu();
				}
				break;
			case R.id.main_o2o:
			case R.id.main_navigation:
				// 如果当前view已经处理完了，就直接返回
				if (isViewHandled(v)) {
					return;
				}
				disableViewBriefly(v);
				v.setPressed(false);
				onSetupFinished();
				break;
			case R.id.main_return:
				activity.finish();
				break;
			}
		}
	};
	
	public boolean onKeyEventHandled(int keyCode, KeyEvent event) {
        return false;
    }
	
	/**
	 * Delivered on the main thread because it changes view visibility; the translucency check
	 * matches the only case where badgeView was looked up.
	 */
	public void onEventMainThread(OverlayEvent event) {
		if(host.isTranslucent()) {
			badgeView.setVisibility(event.visible ? View.VISIBLE : View.GONE);
		}
    }
	
	@Override
	public void startActivity(Intent intent) {
		// Does nothing when the fragment has no activity or the activity is finishing, instead of
		// starting from a dead context.
		if(activity != null && !activity.isFinishing()) {
			activity.startActivity(intent);
		}
	}
	
	public void onEvent(RefreshEvent event) {
		// Only translucent hosts refresh on this event; exceptions from refreshContent are
		// swallowed.
		if(host.isTranslucent()) {
			try {
				refreshContent();
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		resetBackgroundAlpha();
	}
	
	protected void resetBackgroundAlpha() {
		// Each resume makes the host overlay fully opaque again (alpha 1.0).
		host.setOverlayAlpha(1.0f);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only non-translucent hosts refresh once more here and unregister from EventBus. A
		// translucent host keeps its pages and adds them again, so they stay registered until the
		// host itself is destroyed (onEvent(MainDestroyedEvent)).
		if(!host.isTranslucent()) {
			try {
				refreshContent();
			} catch (Exception e) {
			}
			EventBus.getDefault().unregister(this);
		}
	}

	public void onEvent(MainDestroyedEvent event) {
		// Unregisters only once the activity's fragment manager reports it is destroyed; before
		// that the fragment stays subscribed.
		if(activity.getSupportFragmentManager().isDestroyed()) {
			EventBus.getDefault().unregister(this);
		}
	}

	protected void drawTopBar(Canvas canvas) {
		Paint p = new Paint();
        p.setColor(host.getTintColor());
        p.setStyle(Paint.Style.FILL);
        // Fills from below the status bar to the bottom of the canvas with the host's tint colour.
        canvas.drawRect(0, host.getStatusBarHeight(), canvas.getWidth(), canvas.getHeight(), p);
	}
	
	
	
}

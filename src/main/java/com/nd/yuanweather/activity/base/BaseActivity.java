/*
 * Base screen that every activity here extends: it sets the dark theme, an overlaid action bar
 * and, when shouldShowCustomActionBar() returns false (the default), an inflated custom bar. Its
 * content view gets the weather background bitmap, an optional tint layer and top padding equal to
 * the bar height. onCreate fills the fields that the later steps use (contentView,
 * backgroundManager, eventLogger). onPostCreate then registers with EventBus and draws the first
 * background, and each BackgroundChangedEvent redraws it. onDestroy unregisters. Account state is
 * saved in onSaveInstanceState and restored in onCreate when a saved Bundle arrives.
 */
package com.nd.yuanweather.activity.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingListener;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.event.BackgroundChangedEvent;

import de.greenrobot.event.EventBus;

/**
 * Activity的顶层父类，实现了一些通用功能
 */
public abstract class BaseActivity extends SherlockFragmentActivity {

	protected View customActionBarView;
	protected MenuItem selectedMenuItem;
	/**
	 * Holds the custom bar's action_bar_menu view; initCustomActionBar assigns it and
	 * getTextMenuView reassigns it after restyling.
	 */
	public TextView menuTextView;
	protected TextView titleView;
	public BaseActivity activity;
	/**
	 * Stays null until onCreate runs, so the logging helpers depend on their catch blocks if they
	 * are called earlier.
	 */
	public EventLogger eventLogger = null;
	public WeatherBackgroundManager backgroundManager = null;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * The window's android.R.id.content container; background, tint overlay and top padding are
	 * all applied to it.
	 */
	protected View contentView;
	/**
	 * Created at most once; addTintOverlay checks for null so repeated refreshes don't stack extra
	 * layers.
	 */
	protected View tintOverlay;

	/**
	 * Holds the container that UpdateHelper returns, so the next attach or detach call works on
	 * the same container.
	 */
	protected FrameLayout overlayContainer;
	
	protected OnClickListener menuClickListener = new OnClickListener() {
		public void onClick(View v) {
			// Clears the pressed state first, then forwards to the menu item that
			// onPrepareOptionsMenu picked, as if the native item had been tapped.
			v.setPressed(false);
			onOptionsItemSelected(selectedMenuItem);
		}
	};
	protected OnClickListener backClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature and the theme are set before super.onCreate because Android only
		// honours them before the window content is built; with the overlay feature the bar floats
		// over the content, which applyContentPadding later makes up for.
		requestWindowFeature(com.actionbarsherlock.view.Window.FEATURE_ACTION_BAR_OVERLAY);
		backgroundManager = WeatherBackgroundManager.getInstance(getBaseContext());
		applyTheme();
		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null) {
			applyActionBarStyle(actionBar);
		}
		super.onCreate(savedInstanceState);
		activity = this;
		eventLogger = EventLogger.getInstance(getApplicationContext(),
				AppConfig.getChannel());
		contentView = getWindow().getDecorView().findViewById(
				android.R.id.content);
		// The native title, home and logo are switched off so only the inflated custom view shows
		// across the full bar width.
		if (!shouldShowCustomActionBar() && actionBar != null) {

			// 不使用原生actionbar，自定义的话
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setHomeButtonEnabled(false);

			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayUseLogoEnabled(false);

			initCustomActionBar();

			actionBar.setCustomView(customActionBarView,
					new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
		}

		// A non-null Bundle means the activity is being recreated, so the account state stored by
		// onSaveInstanceState is restored here.
		if(savedInstanceState != null) {
			AccountManager accountManager = AccountManager
					.getInstance(getApplication());
			accountManager.restoreState(savedInstanceState);
		}
	}
	
	protected void applyActionBarStyle(ActionBar actionBar) {
        // Custom the action bar background
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.yuan_black_50)));
    }

	protected void applyTheme() {
		setTheme(R.style.WeatherTheme_Dark);
	}

	protected void initCustomActionBar() {
		// 初始化自定义的actionbar
		LayoutInflater inflater = LayoutInflater.from(this);
		// The layout must contain R.id.title and R.id.main_return, because both are dereferenced
		// without checks; subtitle and action_bar_menu may be missing and would then stay null.
		customActionBarView = inflater
				.inflate(getCustomActionBarLayout(), null);
		titleView = (TextView) customActionBarView.findViewById(R.id.title);
		titleView.setText(getTitle());
		View backIcon = customActionBarView.findViewById(R.id.main_return);
		backIcon.setOnClickListener(backClickListener);

		subtitleView = (TextView) customActionBarView.findViewById(R.id.subtitle);
		this.menuTextView = (TextView) customActionBarView
				.findViewById(R.id.action_bar_menu);
	}
	
	 protected int getCustomActionBarLayout() {
	        return R.layout.layout_second_title;
	    }

	/**
	 * 把菜单按钮设置为纯文字样式
	 */
	public TextView getTextMenuView() {
		// Works only after initCustomActionBar has run, because customActionBarView is
		// dereferenced directly.
		TextView textMenuView = (TextView) customActionBarView
				.findViewById(R.id.action_bar_menu);
		textMenuView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		textMenuView.setGravity(Gravity.CENTER);
		textMenuView.setCompoundDrawables(null, null, null, null);
		textMenuView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
		// The minimum width equals the default bar height, so the tap target is at least as wide
		// as the bar is tall, plus 5dp of padding on each side.
		textMenuView.setMinimumWidth(getResources()
				.getDimensionPixelSize(R.dimen.abs__action_bar_default_height));
		final int padding = CommonUtils.dpToPixels(5.0F);
		textMenuView.setPadding(padding, 0, padding, 0);
		this.menuTextView = textMenuView;
		return textMenuView;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Only the first menu item is moved into the custom bar. Its icon is drawn above the text
		// when it has one; otherwise the view uses the text-only style that getTextMenuView also
		// applies.
		if (customActionBarView != null) {
			TextView menuTextView = (TextView) customActionBarView
					.findViewById(R.id.action_bar_menu);
			if (menuTextView != null) {
				if (menu.size() > 0) {
					selectedMenuItem = menu.getItem(0);

					Drawable icon = selectedMenuItem.getIcon();
					if (icon != null) {
						icon.setBounds(0, 0, icon.getIntrinsicWidth(),
								icon.getIntrinsicHeight());
						menuTextView.setCompoundDrawables(null, icon, null,
								null);
					} else {
						// 如果没有icon,就使用文字
						menuTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
								16);
						menuTextView.setGravity(Gravity.CENTER);
						menuTextView.setCompoundDrawables(null, null, null,
								null);
						LayoutParams layoutParams = menuTextView
								.getLayoutParams();
						layoutParams.width = LayoutParams.WRAP_CONTENT;
						menuTextView
								.setMinimumWidth(getResources()
										.getDimensionPixelSize(R.dimen.abs__action_bar_default_height));
						final int padding = CommonUtils.dpToPixels(5.0F);
						menuTextView.setPadding(padding, 0, padding, 0);
					}
					// The item title is copied in only when the view has no text yet, so text a
					// subclass set earlier wins.
					if (TextUtils.isEmpty(menuTextView.getText().toString())) {
						menuTextView.setText(selectedMenuItem.getTitle());
					}
					menuTextView.setVisibility(View.VISIBLE);
					// The native item is hidden so the action doesn't appear twice; taps on the
					// text view reach it through menuClickListener.
					selectedMenuItem.setVisible(false);

					menuTextView.setOnClickListener(menuClickListener);
				} else {
					// With an empty menu the slot is hidden and selectedMenuItem keeps its
					// previous value.
					menuTextView.setVisibility(View.GONE);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	protected boolean shouldShowCustomActionBar() {
		return false;
	}
	
	protected TextView subtitleView;

	/**
	 * Updates both the custom title view and the native bar title, whichever exists.
	 */
	public void setTitleText(String text) {
		if (titleView != null)
			titleView.setText(text);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(text);
		}
	}

	@Override
	public void setTitle(int titleId) {
		setTitleText(getString(titleId));
	}

	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Registration is paired with unregister in onDestroy. It runs after the subclass has set
		// its layout, so refreshBackground sees the final content view.
		EventBus.getDefault().register(this);
		refreshBackground();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The logging session ends on every onStop, so each time the activity leaves the screen it
		// closes a session.
		eventLogger.endSession();
	}

	public void reportEventE(String event) {
		try {
			// Any exception from the logger, including the one thrown when eventLogger is still
			// null, is swallowed so logging never interrupts the caller; each reportEvent-lettered
			// method in this class does the same.
			eventLogger.logEvent(event);
		} catch (Exception ei) {

		}
	}

	/** logEvent, reportEvent, trackEvent and trackPage all log one event with no values. */
	public void logEvent(String event) {
		try {
			eventLogger.logEvent(event);
		} catch (Exception ei) {

		}
	}

	public void reportEvent(String event) {
		logEvent(event);
	}

	public void trackEvent(String event) {
		logEvent(event);
	}

	public void trackPage(String page) {
		logEvent(page);
	}

	public void reportEventB(String event) {
		try {
			eventLogger.logEvent(event);
		} catch (Exception ei) {

		}
	}

	public void reportEventD(String event) {
		try {
			eventLogger.logEvent(event);
		} catch (Exception ei) {

		}
	}

	public void reportEventF(String event) {
		try {
			eventLogger.logEvent(event);
		} catch (Exception ei) {

		}
	}

	public void reportEventG(String event) {
		try {
			eventLogger.logEvent(event);
		} catch (Exception ei) {

		}
	}

	public void reportEventH(String event) {
		try {
			eventLogger.logEvent(event);
		} catch (Exception ei) {

		}
	}

	public void reportEventO(String event) {
		try {
			eventLogger.logEvent(event);
		} catch (Exception ei) {

		}
	}

	public void reportEventP(String event) {
		try {
			eventLogger.logEvent(event);
		} catch (Exception ei) {

		}
	}

	public void reportEventQ(String event) {
		try {
			eventLogger.logEvent(event);
		} catch (Exception ei) {

		}
	}

	public void reportEventR(String event) {
		try {
			eventLogger.logEvent(event);
		} catch (Exception ei) {

		}
	}

	public void reportEventS(String event) {
		try {
			eventLogger.logEvent(event);
		} catch (Exception ei) {

		}
	}

	public void reportEventX(String event) {
		try {
			eventLogger.logEvent(event);
		} catch (Exception ei) {

		}
	}

	public void reportEventA(String event) {
		try {
			eventLogger.logEvent(event);
		} catch (Exception ei) {

		}
	}

	public void reportEventL(String event) {
		try {
			eventLogger.logEvent(event);
		} catch (Exception ei) {

		}
	}

	public void reportEventM(String event) {
		try {
			eventLogger.logEvent(event);
		} catch (Exception ei) {

		}
	}

	@Override
	public void finish() {
		hideSoftInput();
		super.finish();
	}

	/**
	 * 隐藏软键盘
	 */
	protected void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			// If no view has focus, getCurrentFocus() returns null; the exception that follows is
			// swallowed, so nothing is hidden and nothing fails.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {

		}
	}

	public void refreshBackground() {
		Bitmap backgroundBitmap = backgroundManager
				.getBackgroundOrBlurred(true);
		if (backgroundBitmap != null) {

			// The bitmaps are compared by reference: if the same Bitmap object is already shown,
			// no new drawable is made, and the tint overlay and padding steps below are skipped
			// too.
			BitmapDrawable originBg = (BitmapDrawable) contentView.getBackground();
			// 如果更新前后的图一样，直接返回
			if (originBg != null && originBg.getBitmap() == backgroundBitmap) {
				return;
			}
			BitmapDrawable bgDrawable = new BitmapDrawable(getResources(),
					backgroundBitmap);
			// setBackground exists only from API 16 (Jelly Bean), so older devices use
			// setBackgroundDrawable.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				contentView.setBackground(bgDrawable);
			} else {
				contentView.setBackgroundDrawable(bgDrawable);
			}

		}
		if (shouldShowTintOverlay()) {
			addTintOverlay();
		}
		applyContentPadding();
	}

	protected boolean shouldShowTintOverlay() {
		return true;
	}

	protected void addTintOverlay() {
		// 加一层内延的蒙版
		if (tintOverlay == null) {
			tintOverlay = new View(this);
			FrameLayout.LayoutParams tintLp = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// The colour is read once, when the overlay is made; later changes to getTintColor
			// don't reach an overlay that already exists.
			tintOverlay.setBackgroundColor(getTintColor());
			((ViewGroup) contentView).addView(tintOverlay, 0, tintLp);
		}
	}
	
	protected int getTintColor() {
		return getResources().getColor(R.color.yuan_black_50);
	}

	protected static void drawBitmapSection(Canvas transformCanvas,
			Bitmap bitmap, int top, int bottom) {
		// The whole bitmap is stretched into a band across the full canvas width between top and
		// bottom. For example, a 100x50 bitmap with top 20 and bottom 120 on a 480-wide canvas
		// fills 480x100 pixels.
		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Rect dest = new Rect(0, top, transformCanvas.getWidth(), bottom);
		transformCanvas.drawBitmap(bitmap, src, dest, null);
		transformCanvas.save();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	protected void disableViewBriefly(final View view) {
		if (view != null) {
			// Blocks repeat taps for 1000 ms, then enables the view again on its own message
			// queue.
			view.setEnabled(false);
			view.postDelayed(new Runnable() {
				public void run() {
					view.setEnabled(true);
				}
			}, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public View getActionBarContainer() {
		// From Honeycomb on, the native bar is used and its container id is looked up by name in
		// the android package; on older releases the bundled R.id.action_bar_container is used.
		return getWindow().getDecorView().findViewById(
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? getResources()
						.getIdentifier("action_bar_container", "id", "android")
						: R.id.action_bar_container);
	}
	
	public void attachOverlay(LoadingListener loadingListener) {
		overlayContainer = UpdateHelper.showLoadingOverlay(this, loadingListener,
				overlayContainer);
	}
	
	public void detachOverlay(LoadingListener loadingListener) {
        UpdateHelper.hideLoadingOverlay(this, loadingListener, overlayContainer);
    }
	
	public void dismissSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {

		}
	}
	
	public boolean checkNetworkAvailable() {
		// Shows a long toast asking the user to connect when no network is available, and returns
		// the same result to the caller.
		boolean beAvailable = HttpUtil.isNetworkAvailable(activity);
		if (false == beAvailable) {
			Toast.makeText(activity, R.string.please_connect_network, Toast.LENGTH_LONG)
					.show();
		}
		return beAvailable;
	}

	public void reportEventK(String event) {
		try {
			eventLogger.logEvent(event);
		} catch (Exception ignore) {

		}
	}
	
	public boolean hasOverlayAttached() {
		// True only when the container has been created and is still attached to a parent view.
		return overlayContainer != null && overlayContainer.getParent() != null;
	}
	
	protected void applyContentPadding() {
		if (getSupportActionBar() != null) {
			// 顶部留出actionbar的高度
			contentView.setPadding(0, getActionBarHeight(),
					0, 0);
		}
	}

	private int getActionBarHeight() {
		return getResources().getDimensionPixelSize(R.dimen.abs__action_bar_default_height);
	}
	
	public void onEvent(BackgroundChangedEvent event) {
        refreshBackground();
    }
	

    protected void drawActionBarBackdrop(Canvas canvas) {
        Paint p = new Paint();
        p.setColor(getTintColor());
        p.setStyle(Paint.Style.FILL);
        // Fills the area from just below the bar down to the bottom of the canvas with the tint
        // colour; the bar's own height stays clear.
        canvas.drawRect(0, getActionBarHeight(), canvas.getWidth(), canvas.getHeight(), p);
    }
    
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AccountManager accountManager = AccountManager.getInstance(getApplication());
        // Paired with the restore in onCreate, so account state survives the activity being
        // recreated.
        accountManager.saveState(outState);
    }
	
	
}

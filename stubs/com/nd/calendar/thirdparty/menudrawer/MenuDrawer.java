/*
 * Stand-in for the MenuDrawer library (android-menudrawer, served only as an AAR/apklib) that the app
 * carried as com.nd.calendar.thirdparty.menudrawer: a sliding drawer attached to an activity. The menu
 * lies under the content on the left; opening slides the content right by the menu's width.
 * No drag gestures: the menu opens and closes by calls.
 */
package com.nd.calendar.thirdparty.menudrawer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MenuDrawer extends FrameLayout {

	public static final int STATE_CLOSED = 0;
	public static final int STATE_OPEN = 8;
	public static final int TOUCH_MODE_BEZEL = 1;
	public static final int TOUCH_MODE_FULLSCREEN = 2;

	public interface OnDrawerStateChangeListener {
		void onDrawerStateChange(int oldState, int newState);

		void onDrawerSlide(float openRatio, int offsetPixels);
	}

	private final FrameLayout menuContainer;
	private final FrameLayout contentContainer;
	private OnDrawerStateChangeListener listener;
	private int menuSize;
	private int state = STATE_CLOSED;
	private int touchMode = TOUCH_MODE_BEZEL;

	MenuDrawer(Context context) {
		super(context);
		menuContainer = new FrameLayout(context);
		contentContainer = new FrameLayout(context);
		addView(menuContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(contentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		menuContainer.setVisibility(INVISIBLE);
	}

	/** Puts a drawer in place of the activity's content view. */
	public static MenuDrawer attach(Activity activity) {
		MenuDrawer drawer = new MenuDrawer(activity);
		activity.setContentView(drawer);
		return drawer;
	}

	public void setMenuSize(int size) {
		menuSize = size;
		menuContainer.setLayoutParams(new LayoutParams(size, LayoutParams.MATCH_PARENT));
	}

	public void setDropShadow(int resId) {
		contentContainer.setBackgroundResource(resId);
	}

	public void setDropShadowSize(int size) {
	}

	public void setTouchBezelSize(int size) {
	}

	public void setTouchMode(int mode) {
		touchMode = mode;
	}

	public void setContentView(int layoutResId) {
		contentContainer.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, contentContainer, true);
	}

	public void setMenuView(int layoutResId) {
		menuContainer.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, menuContainer, true);
	}

	public View getMenuView() {
		return menuContainer.getChildAt(0);
	}

	public ViewGroup getContentContainer() {
		return contentContainer;
	}

	public void setOnDrawerStateChangeListener(OnDrawerStateChangeListener l) {
		listener = l;
	}

	public boolean isMenuVisible() {
		return state == STATE_OPEN;
	}

	public void openMenu() {
		moveTo(STATE_OPEN);
	}

	public void closeMenu() {
		moveTo(STATE_CLOSED);
	}

	private void moveTo(int newState) {
		if (state == newState) {
			return;
		}
		boolean open = newState == STATE_OPEN;
		int offset = open ? menuSize : 0;
		menuContainer.setVisibility(open ? VISIBLE : INVISIBLE);
		contentContainer.setTranslationX(offset);
		int oldState = state;
		state = newState;
		if (listener != null) {
			listener.onDrawerSlide(open ? 1f : 0f, offset);
			listener.onDrawerStateChange(oldState, newState);
		}
	}
}

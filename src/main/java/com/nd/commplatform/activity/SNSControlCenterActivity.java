/*
 * Hosts the platform panel UI in an Activity and hands its UtilControlView control center to other
 * code. On creation it requests an orientation, restores saved SDK state if there is any, and
 * closes with a toast when no session id exists. Otherwise it builds an NdPlatformPanelHelper and
 * an NDControlCenter, registers the control center with the static UtilControlView, and shows the
 * category and view named in the intent. Key presses and activity results go first to the control
 * center's current content. On destroy it clears the shared control center, delivers any pending
 * NDProcessResult login, pay and user-info results, and notifies the background listener.
 */
package com.nd.commplatform.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.controlcenter.NDControlCenter;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.ND2UIConstant;
import com.nd.commplatform.util.NDProcessResult;
import com.nd.commplatform.widget.NdFrameInnerContent;
import com.nd.commplatform.widget.NdPlatformPanelHelper;

public class SNSControlCenterActivity extends Activity {

	/**
	 * Stays null when onCreate finished the activity for lack of a session, which is why later
	 * callbacks check for null.
	 */
	protected NdPlatformPanelHelper panelHelper;
	protected NDControlCenter controlCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/**
		 * 设置显示模式
		 */
		applyOrientation();
		// The orientation has already been requested above, before this call.
		super.onCreate(savedInstanceState);

		// After the activity is recreated, SDK state comes back from the bundle and the platform
		// is re-initialised before the session check below.
		if (savedInstanceState != null) {
			NdCommplatformSdk.getInstance().restoreState(savedInstanceState);
			registerAppInfo(savedInstanceState);
		}
		String sessionId = NdCommplatformSdk.getInstance().getSessionId();
		if (sessionId == null) {
			// Without a session, the platform is initialised with this activity as context if its
			// app id is not positive, then the activity shows a toast and closes.
			if (NdCommplatform.getInstance().getAppId() <= 0) {
				NdAppInfo appInfo = new NdAppInfo();
				appInfo.setContext(this);
				NdCommplatform.getInstance().init(0, appInfo);
			}
			Toast.makeText(this, R.string.nd_activity_dispose, Toast.LENGTH_LONG).show();
			finish();
		} else {

			panelHelper = new NdPlatformPanelHelper();
			panelHelper.attach(this);
			setContentView(panelHelper.getRootView());
			controlCenter = new NDControlCenter(this, panelHelper);

			// The static registration routes UtilControlView calls to this screen's control center
			// until onDestroy clears it.
			UtilControlView.setControlCenter(controlCenter);

			Intent intent = getIntent();
			// Missing extras default to -1, and that value is passed on unchanged.
			int category = intent.getIntExtra("intent_category", -1);
			int view = intent.getIntExtra("intent_view", -1);

			panelHelper.onProgressUpdate(category);
			UtilControlView.showControlView(category, view, null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (panelHelper != null) {
			panelHelper.destroyProgress();
			panelHelper = null;
		}
		controlCenter = null;
		// Clearing the static reference keeps it from pointing at a destroyed activity.
		UtilControlView.setControlCenter(null);
		flushProcessResults();
		// The flag is copied and reset to 0 before notifying, so each change is reported once.
		if (NDProcessResult.flag != 0) {
			int flag = NDProcessResult.flag;
			NDProcessResult.flag = 0;
			NdMiscCallbackListener.notifyUserInfoChange(flag);
		}

		if (ND2UIConstant.platformBackgroundListener != null) {
			ND2UIConstant.platformBackgroundListener.onPlatformBackground();
		}
	}

	/**
	 * Left empty, so the default restoring of view state is skipped; SDK state is restored in
	 * onCreate instead.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	/**
	 * Re-initialises the platform with app id 0 and this activity as context; the bundle argument
	 * is not read.
	 */
	private void registerAppInfo(Bundle savedInstanceState) {
		NdAppInfo appInfo = new NdAppInfo();
		appInfo.setContext(this);
		NdCommplatform.getInstance().init(0, appInfo);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// SDK state is written into the bundle so that onCreate can restore it after recreation.
		NdCommplatformSdk.getInstance().saveState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result goes only to the content currently shown, if there is one.
		if (controlCenter != null) {
			NdFrameInnerContent content = controlCenter.getCurrentContent();
			if (content != null) {
				content.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (controlCenter != null) {
			NdFrameInnerContent content = controlCenter.getCurrentContent();
			// The current content gets the key first. If it does not consume the key, Back shows
			// the preview and is consumed, and other keys fall through to default handling.
			if (content != null && content.onKeyDown(keyCode, event)) {
				return true;
			}

			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				UtilControlView.showPreview(null);
				return true;

			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (controlCenter != null) {
			controlCenter.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * Fires the pending callback, then delivers result 1 to notifyLoginProcess, discarding results
	 * 1 and 3, and delivers result 2 to notifyPay. Each result is discarded before notifying, so
	 * it is delivered only once.
	 */
	private static void flushProcessResults() {
		NDProcessResult.fireCallback();
		if (NDProcessResult.hasResult(1)) {
			int resultCode = NDProcessResult.getResultValue(1);
			NDProcessResult.discardResult(1);
			NDProcessResult.discardResult(3);
			NdMiscCallbackListener.notifyLoginProcess(resultCode);
		}
		if (NDProcessResult.hasResult(2)) {
			int payResult = NDProcessResult
					.getResultValue(2);
			NDProcessResult.discardResult(2);
			NdMiscCallbackListener.notifyPay(payResult);
		}
	}

	private void applyOrientation() {
		// pendingCode 0 requests portrait, 1 requests landscape, and any other value follows the
		// sensor.
		switch (ND2UIConstant.pendingCode) {
		case 0:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		default:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			break;
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The control center is re-registered on each resume because the static slot is shared
		// with SNSLoginActivity, which sets its own in onCreate; this may register null.
		UtilControlView.setControlCenter(controlCenter);

		boolean logon = NdCommplatformSdk.getInstance().isLoggedIn();

		// A logged-in user gets a refreshed control center; otherwise UtilControlView tears it
		// down.
		if (logon) {

			UtilControlView.refreshControlCenter(logon);

		} else {

			UtilControlView.destroyControlCenter();
		}
	}
}

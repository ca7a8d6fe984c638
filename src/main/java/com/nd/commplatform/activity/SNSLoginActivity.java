/*
 * Hosts the same kind of panel UI for the login flow. Creation is blocked only when the platform
 * has no positive app id: the platform is then initialised and the activity closes with a toast.
 * Otherwise it builds the panel and control center, registers it with UtilControlView, and shows
 * the category and view from the intent. The intent_control_center flag records whether it was
 * opened from the control center; if so, onDestroy leaves the shared slot untouched. Saved SDK
 * state is restored in onRestoreInstanceState, which closes the activity when no session id
 * remains.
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

public class SNSLoginActivity extends Activity {

	protected NdPlatformPanelHelper panelHelper;
	protected NDControlCenter controlCenter;

	/**
	 * True when the intent says the screen was opened from the control center; it decides whether
	 * onDestroy clears the shared control center.
	 */
	private boolean fromControlCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		/**
		 * 设置显示模式
		 */
		applyOrientation();
		// The orientation has already been requested above, before this call.
		super.onCreate(savedInstanceState);

		// A non-positive app id means the platform is not set up. It is initialised with this
		// activity as context and the screen closes instead of building the panel.
		if (NdCommplatform.getInstance().getAppId() <= 0) {
			NdAppInfo appInfo = new NdAppInfo();
			appInfo.setContext(this);
			NdCommplatform.getInstance().init(0, appInfo);

			Toast.makeText(this, R.string.nd_activity_dispose, Toast.LENGTH_LONG).show();
			finish();

		} else {

			panelHelper = new NdPlatformPanelHelper();
			panelHelper.attach(this);
			setContentView(panelHelper.getRootView());
			controlCenter = new NDControlCenter(this, panelHelper);

			UtilControlView.setControlCenter(controlCenter);

			Intent intent = getIntent();

			// The default is false, so a plain launch clears the shared slot on destroy.
			fromControlCenter = intent.getBooleanExtra(
					"intent_control_center", false);

			// Missing extras default to -1 and are passed on unchanged.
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

		// When opened from the control center, the slot is left as it is; SNSControlCenterActivity
		// registers its own again in onResume.
		if (!fromControlCenter) {
			UtilControlView.setControlCenter(null);
		}

		// Pending login and pay results are delivered here. Unlike SNSControlCenterActivity, this
		// screen does not report the NDProcessResult.flag user-info change.
		flushProcessResults();

		if (ND2UIConstant.platformBackgroundListener != null) {
			ND2UIConstant.platformBackgroundListener.onPlatformBackground();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// SDK state is restored and the platform re-initialised before the session check below.
		NdCommplatformSdk.getInstance().restoreState(savedInstanceState);
		registerAppInfo(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);

		String sessionId = NdCommplatformSdk.getInstance().getSessionId();
		// With no session id after restoring, the activity closes.
		if (sessionId == null) {
			finish();
		}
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
		// SDK state is saved so that onRestoreInstanceState can bring it back.
		NdCommplatformSdk.getInstance().saveState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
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
			// the preview and is consumed, and other keys go to default handling.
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
	 * Fires the pending callback, then delivers result 1 to notifyLoginProcess, dropping results 1
	 * and 3, and result 2 to notifyPay. Each is discarded before notifying, so it is reported only
	 * once.
	 */
	private void flushProcessResults() {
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

}

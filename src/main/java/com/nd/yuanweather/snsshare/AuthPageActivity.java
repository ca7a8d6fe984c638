/*
 * Shows the login state for Sina Weibo, Tencent Weibo and QZone and lets the user sign in to or
 * out of each. getActionBarHeight fetches the three ShareSDK platforms and binds each row. An
 * authorized row shows a name and a visible button; otherwise the row shows a right-aligned login
 * prompt. Taps start authorization or account removal. The SDK's complete, error and cancel
 * callbacks are wrapped in Messages and posted through UIHandler to handleMessage, which shows a
 * toast and, on success, rebinds all rows.
 */
package com.nd.yuanweather.snsshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;

import java.util.HashMap;

/**
 * 显示已经登陆的分享平台名称及退出按钮
 *
 */

public class AuthPageActivity extends BaseSettingActivity implements Handler.Callback,
		View.OnClickListener, PlatformActionListener {

	private TextView tencentNameView;
	private Button tencentButton;

	private TextView sinaNameView;
	private Button sinaButton;

	private TextView qzoneNameView;
	private Button qzoneButton;

	/**
	 * Filled by getActionBarHeight during onCreate; onClick uses these without null checks.
	 */
	private Platform tencentPlatform;
	private Platform sinaPlatform;
	private Platform qzonePlatform;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.snsshare_setting_layout);

		// Initialized before getActionBarHeight asks the SDK for platforms.
		ShareSDK.initSDK(this);

		// 初始化
		tencentNameView = (TextView) findViewById(R.id.tenctnetWeiboText);
		sinaNameView = (TextView) findViewById(R.id.sinaWeiboText);
		qzoneNameView = (TextView) findViewById(R.id.qZoneWeiboText);
		sinaButton = (Button) findViewById(R.id.loginSinaButton);
		tencentButton = (Button) findViewById(R.id.loginTencentButton);
		qzoneButton = (Button) findViewById(R.id.loginQzoneButton);


		// 注册事件
		findViewById(R.id.loginSinaLayout).setOnClickListener(this);
		findViewById(R.id.loginTencentLayout).setOnClickListener(this);
		findViewById(R.id.loginQzoneLayout).setOnClickListener(this);
		// 如果已有授权，则视为已登录
		getActionBarHeight();
	}


	/**
	 * Rebinds all three rows; it is called from onCreate, after a successful callback and after an
	 * account is removed.
	 */
	final void getActionBarHeight() {
		sinaPlatform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		bindPlatformView(sinaPlatform, sinaNameView, sinaButton);

		tencentPlatform = ShareSDK.getPlatform(this, TencentWeibo.NAME);
		bindPlatformView(tencentPlatform, tencentNameView, tencentButton);
		
		qzonePlatform = ShareSDK.getPlatform(this, QZone.NAME);
		bindPlatformView(qzonePlatform, qzoneNameView, qzoneButton);
	}

	private void bindPlatformView(Platform platform, TextView textView, Button button) {
		// 如果已有授权，则视为已登录
		if (platform != null && platform.isValid()) {
			String userNameConext = platform.getDb().get("nickname");
			// With no usable nickname (null, empty or the text "null"), the row shows the
			// platform's display name and asks the SDK for the user profile; the callbacks for
			// that request come back to this activity.
			if (userNameConext == null || userNameConext.length() <= 0 || "null".equals(userNameConext)) {
				userNameConext = getPlatformDisplayName(platform);
				platform.setPlatformActionListener(this);
				platform.showUser(null);
			}
			textView.setText(" (" + userNameConext + ")");
			textView.setGravity(Gravity.LEFT);
			button.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.GONE);
			textView.setGravity(Gravity.RIGHT);
			textView.setText(R.string.click2login);
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// arg1 encodes the outcome (1 complete, 2 error, 3 cancel), arg2 holds the action and obj
		// the platform; UIHandler delivers the message to handleMessage.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}


	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}


	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}


	@Override
	public boolean handleMessage(Message msg) {
		Platform plat = (Platform) msg.obj;
		String text = SnsShareHelper.getActionName(msg.arg2);
		String platformDisplayName = getPlatformDisplayName(plat);
		switch (msg.arg1) {
		// Falls through into default, so a success toast is followed by a rebind; an unknown arg1
		// only rebinds.
		case 1:
			// 成功
			Toast.makeText(this, platformDisplayName + getString(R.string.auth_success), Toast.LENGTH_SHORT).show();
		default:
			getActionBarHeight();
			break;
		case 2:
			// 失败
			Toast.makeText(this, platformDisplayName + " caught error at " + text, Toast.LENGTH_SHORT).show();
			break;
		case 3:
			// 取消
			Toast.makeText(this, platformDisplayName + getString(R.string.auth_cancel), Toast.LENGTH_SHORT).show();
			break;
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		// Without a network only the toast is shown and no platform is touched.
		if (!HttpUtil.isNetworkAvailable(activity)) {
    		Toast.makeText(activity, R.string.sns_no_network_exc, Toast.LENGTH_SHORT).show();
		} else {
			switch(v.getId()) {
			// An authorized Sina or Tencent account asks for confirmation before removal, while
			// QZone below is removed at once.
			case R.id.loginSinaLayout: {				
				if (sinaPlatform.isValid()) {
					showRemoveDialog(sinaPlatform);
				} else {
					// The listener is set before authorize so that the result reaches
					// handleMessage.
					sinaPlatform.setPlatformActionListener(this);
					sinaPlatform.authorize();
				}
				break;
			}
			case R.id.loginTencentLayout: {
				if (tencentPlatform.isValid()) {
					showRemoveDialog(tencentPlatform);
				} else {
					tencentPlatform.setPlatformActionListener(this);
					tencentPlatform.authorize();
				}
				break;
			}
			case R.id.loginQzoneLayout: {
				if (qzonePlatform.isValid()) {
					qzonePlatform.removeAccount();
					getActionBarHeight();
				} else {
					qzonePlatform.setPlatformActionListener(this);
					qzonePlatform.authorize();
				}
				break;
			}
			}
		}

	}


	/**
	 * OK removes the account and rebinds the rows; Cancel just closes the dialog.
	 */
	private void showRemoveDialog(final Platform platf) {
		new AlertDialog.Builder(this)
									 .setTitle(R.string.confirm)
									 .setMessage(R.string.if_remove)
									 .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												platf.removeAccount();
												getActionBarHeight();
											}
										})
									 .setNegativeButton(R.string.cancel, null)
									 .show();
	}

	public static void launch(Context context) {
		Intent intent = new Intent(context, AuthPageActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Looks up the string resource named after the platform through ShareSDK's resource helper; a
	 * null platform or a null name gives an empty string.
	 */
	private String getPlatformDisplayName(Platform platform) {
		return platform == null ?
				"" : (platform.getName() == null ?
						"" : getString(cn.sharesdk.framework.utils.R.getStringRes(this, platform.getName())));
	}

}

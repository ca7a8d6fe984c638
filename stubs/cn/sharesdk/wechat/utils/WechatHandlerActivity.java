/*
 * Stand-in for ShareSDK's WechatHandlerActivity (MobTech's share library): the screen the WeChat
 * client calls back into after a share. There is no WeChat client here, so it only closes itself.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}

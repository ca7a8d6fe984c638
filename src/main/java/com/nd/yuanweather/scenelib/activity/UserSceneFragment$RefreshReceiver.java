/*
 * Turns scene broadcasts into message codes on the owning fragment's handler. Refresh, failure,
 * post-success and pre-post arrive as empty messages. Delete and pre-delete also carry the
 * PARAM_SCENE parcelable as the message object.
 */
package com.nd.yuanweather.scenelib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

public class UserSceneFragment$RefreshReceiver extends BroadcastReceiver {

	/**
	 * The receiver holds this fragment so that each broadcast is handed to its handler, which
	 * processes the codes on the handler's thread.
	 */
	final UserSceneFragment fragment;

	public UserSceneFragment$RefreshReceiver(UserSceneFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		if (action.equals("com.nd.yuanweather.scene.refresh")) {
			fragment.handler.sendEmptyMessage(1001);

		} else if (action.equals("com.nd.yuanweather.scene.falied")) {
			fragment.handler
					.sendEmptyMessage(1000);

		} else if (action.equals("com.nd.yuanweather.scene.delete")) {
			// A full Message is built here because sendEmptyMessage cannot carry the scene object.
			Message message = new Message();
			message.what = 1003;
			message.obj = intent
					.getParcelableExtra("PARAM_SCENE");
			fragment.handler.sendMessage(message);
		} else if (action.equals("com.nd.yuanweather.scene.predelete")) {
			Message message = new Message();
			message.what = 10004;
			message.obj = intent
					.getParcelableExtra("PARAM_SCENE");
			fragment.handler.sendMessage(message);
		} else if (action.equals("com.nd.yuanweather.scene.postsuccess")) {
			fragment.handler
					.sendEmptyMessage(1002);
		} else if (action.equals("com.nd.yuanweather.scene.prepost")) {
			fragment.handler
					.sendEmptyMessage(10003);
		}

	}

}

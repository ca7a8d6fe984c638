package com.nd.yuanweather.scenelib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.scenelib.loader.SceneApi;

public class SceneFragment$RefreshReceiver extends BroadcastReceiver {

	final SceneFragment fragment;

	public SceneFragment$RefreshReceiver(SceneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			if (action.equals("com.nd.yuanweather.scene.like")) {
				Message msg = new Message();
				msg.obj = intent.getSerializableExtra("PARAM_SCENE");
				msg.what = SceneFragment.WHAT_REMOVE_ITEM_MSG;
				fragment.handler.sendMessage(msg);
			} else if (action.equals(SceneFragment.newDataAction)) {
				fragment.scrollToTop();
			} else if (action.equals("nd.YuanWeather.action.UPDATE_WEATHER")) {
				fragment.handleWeatherUpdate(intent);
			} else if (action.equals("com.nd.yuanweather.scene.refresh.listdatarefresh")) {
				fragment.handler.sendEmptyMessage(SceneFragment.WHAT_NOTIFY_DATA_CHANGED);
			} else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				SceneApi.updateThumbSizes(context, HttpUtil.isWifi(fragment.activity));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

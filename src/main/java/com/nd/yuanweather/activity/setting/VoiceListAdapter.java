/*
 * Keeps all the behaviour of VoiceListAdapter2 and only supplies the lv_voice_item layout for
 * rows. The constructor passes every argument through unchanged.
 */
package com.nd.yuanweather.activity.setting;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.alarm.VoicePlayerView;
import com.nd.yuanweather.business.model.VoiceInfo;

import java.util.ArrayList;

/**
 * Voice list adapter using the lv_voice_item layout
 */
public class VoiceListAdapter extends com.nd.yuanweather.activity.setting.VoiceListAdapter2 {

	public VoiceListAdapter(Activity activity, ListView listView, VoicePlayerView voicePlayerView,
			ArrayList<VoiceInfo> voiceInfos, View.OnClickListener downloadClickListenre) {
		super(activity, listView, voicePlayerView, voiceInfos, downloadClickListenre);
	}
	
	@Override
	protected int getLayoutResId(){
		return R.layout.lv_voice_item;
	}
}

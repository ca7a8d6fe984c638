/*
 * Settings screen that lists pop tip groups, each with a checkbox whose change is stored through
 * CityAdStore.setPopTipsEnabled under the group's class id. Tapping a row toggles its visible
 * checkbox. The cancel button opens UIPopTipsManagerAty and passes on the save-date flag, but only
 * when the list has items. initViews must run before getActionBarHeight, because the second uses
 * listView.
 */
package com.nd.yuanweather.activity.tips;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ralrazo.CommData.PopTipsGroup;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.CityAdStore;

import java.util.ArrayList;

/**
 * 弹出提示分类设置界面
 */
public class UIPopTipsConfigAty extends BaseSettingActivity implements
		OnClickListener, OnItemClickListener {
	private ListView listView;

	/**
	 * The "param_save_date" extra is read back in onClick and forwarded to the manager screen.
	 */
	public static void launchWithSaveDate(Context context, boolean saveDate) {
		Intent intent = new Intent(context, UIPopTipsConfigAty.class);
		intent.putExtra("param_save_date", saveDate);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_tips_config_aty);
		initViews();
		getActionBarHeight();
		logEvent("mgr");
	}

	public static void start(Context context) {
		launchWithSaveDate(context, true);
	}

	/**
	 * Groups are loaded with the flag false, while the manager screen passes true. No adapter is
	 * set when loading fails or returns nothing, which makes the cancel button show a toast
	 * instead.
	 */
	private void getActionBarHeight(){
		ArrayList<PopTipsGroup> groups = new ArrayList<PopTipsGroup>();
		CityAdStore adStore = WeatherBackgroundManager.getInstance(this).getCalendarSource();
		boolean isSuccess = adStore.loadPopTipsGroups(this,
				groups, false);
		int size  = groups.size();
		if (isSuccess && size > 0) {
			listView.setVisibility(View.VISIBLE);
			PopTipsGroupAdapter adapter = new PopTipsGroupAdapter(
					this,
					this,
					groups);
			listView.setAdapter(adapter);
		}
	}
	
	private void initViews() {
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.lv_index);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			ListAdapter adapter = listView.getAdapter();
			if (adapter == null || adapter.getCount() <= 0) {
				Toast.makeText(this,
						R.string.tips_no_items,
						Toast.LENGTH_SHORT).show();
			} else {
				boolean saveDate = getIntent().getBooleanExtra(
						"param_save_date",
						true);
				UIPopTipsManagerAty.launch(this,
						saveDate);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each row's tag must be a PopTipsGroupHolder. Calling setChecked on a CompoundButton
		// notifies its change listener only when the state actually changes.
		PopTipsGroupHolder holder = (PopTipsGroupHolder) view
				.getTag();
		// 点击列表项时切换可见的checkBox
		if (holder.checkBox.getVisibility() == View.VISIBLE) {
			holder.checkBox
					.setChecked(!holder.checkBox
							.isChecked());
		}
	}
	OnCheckedChangeListener checkedListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The checkbox tag must be the PopTipsGroup whose setting it controls.
			PopTipsGroup tipsGroup = (PopTipsGroup) buttonView
					.getTag();
			CityAdStore adStore = WeatherBackgroundManager.getInstance(UIPopTipsConfigAty.this).getCalendarSource();
			adStore.setPopTipsEnabled(UIPopTipsConfigAty.this, tipsGroup.iClsId,
					isChecked);
		}
	};

}

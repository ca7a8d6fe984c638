/*
 * Lists eight hot-area slots, each showing the app assigned to it, and opens UIHotAreaAppListAty
 * to change a slot. Each slot's assignment is a string in ConfigHelper under that slot's key.
 * bindHotArea turns the string into a HotAreaAppInfo kept as the view's tag, and openAppPicker
 * later reads that tag. Slots are rebound on every resume, so a pick made in the list screen shows
 * on return.
 */
package com.nd.yuanweather.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.CommData.HotAreaAppInfo;
import com.nd.calendar.common.ConfigHelper;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;

/**
 * 热区设置界面
 */
public class UISettingHotAreaAty extends BaseSettingActivity implements
		View.OnClickListener {

	private ConfigHelper settings;

	/**
	 * Fallback titles, indexed by the defaultIndex passed to bindHotArea.
	 */
	private String[] defaultAppNames;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_aty_hot_area);

		TextView tvCompanion = (TextView) findViewById(R.id.tv_desc);
		tvCompanion.setText(getString(R.string.hot_area_companion_msg,
				WidgetHelper.getCompanionPackage(this)));

		defaultAppNames = getResources()
				.getStringArray(R.array.default_app_names);
		settings = ConfigHelper.getInstance(this);
		
		reportEventX("s_hot_set");
	}

	@Override
	protected void onResume() {
		super.onResume();
		getActionBarHeight();
	}

	private void getActionBarHeight() {
		bindHotArea(R.id.tvHotArea_4_1_1, "HotArea_4_1_1", 2);
		bindHotArea(R.id.tvHotArea_4_1_2, "HotArea_4_1_2", 5);
		bindHotArea(R.id.tvHotArea_4_1_3, "HotArea_4_1_3", 4);
		bindHotArea(R.id.tvHotArea_4_2_1, "HotArea_4_2_1", 0);
		bindHotArea(R.id.tvHotArea_4_2_2, "HotArea_4_2_2", 1);
		bindHotArea(R.id.tvHotArea_4_2_3, "HotArea_4_2_3", 2);
		bindHotArea(R.id.tvHotArea_4_2_4, "HotArea_4_2_4", 5);
		bindHotArea(R.id.tvHotArea_4_2_5, "HotArea_4_2_5", 4);
	}

	/**
	 * With no stored value the title comes from defaultAppNames and the tag is null; otherwise the
	 * value is parsed and its app name is shown. The tag is replaced on each bind, so an old
	 * HotAreaAppInfo does not outlive a changed setting.
	 */
	private void bindHotArea(int textViewId, String itemName, int defaultIndex) {
		String value = settings.getString(itemName, null);
		HotAreaAppInfo areaAppInfo = null;
		String title;
		if (value == null)
			title = defaultAppNames[defaultIndex];
		else {
			areaAppInfo = new HotAreaAppInfo(value);
			title = areaAppInfo.getAppName();
		}
		TextView textView = (TextView) findViewById(textViewId);
		textView.setOnClickListener(this);
		textView.setText(title);
		textView.setTag(areaAppInfo);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tvHotArea_4_1_1:
			openAppPicker(v, "HotArea_4_1_1");
			break;
		case R.id.tvHotArea_4_1_2:
			openAppPicker(v, "HotArea_4_1_2");
			break;
		case R.id.tvHotArea_4_1_3:
			openAppPicker(v, "HotArea_4_1_3");
			break;
		case R.id.tvHotArea_4_2_1:
			openAppPicker(v, "HotArea_4_2_1");
			break;
		case R.id.tvHotArea_4_2_2:
			openAppPicker(v, "HotArea_4_2_2");
			break;
		case R.id.tvHotArea_4_2_3:
			openAppPicker(v, "HotArea_4_2_3");
			break;
		case R.id.tvHotArea_4_2_4:
			openAppPicker(v, "HotArea_4_2_4");
			break;
		case R.id.tvHotArea_4_2_5:
			openAppPicker(v, "HotArea_4_2_5");
			break;
		}
	}

	private void openAppPicker(View v, String itemName) {
		// A null tag means the slot shows its default title, so this app's own package and the
		// shown text are passed instead.
		HotAreaAppInfo areaAppInfo = (HotAreaAppInfo) v.getTag();
		String packageName;
		String title;
		if (areaAppInfo == null) {
			packageName = getApplicationContext().getPackageName();
			title = (String) ((TextView) v).getText();
		} else {
			packageName = areaAppInfo.getPackageName();
			title = areaAppInfo.getAppName();
		}
		UIHotAreaAppListAty.start(this, itemName, packageName, title);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the app list held by UIHotAreaAppListAty, through its static clearAppList, once
		// this page is destroyed.
		UIHotAreaAppListAty.clearAppList();
	}
}

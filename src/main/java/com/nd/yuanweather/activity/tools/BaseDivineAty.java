package com.nd.yuanweather.activity.tools;

import android.content.Context;

import com.ralrazo.CommData.DivineHistoryInfo;
import com.nd.yuanweather.activity.base.BaseSettingActivity;

/**
 * Base of the divination screens (name test, plum-blossom input and result, their history).
 */
public abstract class BaseDivineAty extends BaseSettingActivity {
	public final Context context = this;
	/** The type of the history record opened last: 1 name test, 2 name match, 3 plum blossom. */
	protected int divineType;

	/** Opens the result screen of a saved record by its type. */
	protected void openHistory(DivineHistoryInfo info) {
		switch (info.getDivineType()) {
		case 1:
			NameTestAty.startFromHistory(this, info);
			break;
		case 2:
			NameMatchAty.startFromHistory(this, info);
			break;
		default:
			DivineResultAty.startFromHistory(this, info);
			break;
		}
	}
}

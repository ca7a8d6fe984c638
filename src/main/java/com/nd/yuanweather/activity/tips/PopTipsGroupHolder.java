package com.nd.yuanweather.activity.tips;

import android.widget.CheckBox;

/** The views of one row of PopTipsGroupAdapter. */
public class PopTipsGroupHolder {
	public final CheckBox checkBox;

	PopTipsGroupHolder(CheckBox checkBox) {
		this.checkBox = checkBox;
	}
}

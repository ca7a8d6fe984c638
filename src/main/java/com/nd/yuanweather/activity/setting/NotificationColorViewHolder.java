/*
 * Holds the label, colour swatch and radio button of one notification colour row for reuse.
 */
package com.nd.yuanweather.activity.setting;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

class NotificationColorViewHolder {
	public TextView label;
	public View colorView;

	public RadioButton radio;
}

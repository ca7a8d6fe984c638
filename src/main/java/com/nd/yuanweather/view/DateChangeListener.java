/*
 * Callback through which a date picker reports a changed date and its mode.
 */
package com.nd.yuanweather.view;

import com.ralrazo.CommData.DateInfo;

public abstract interface DateChangeListener {
	public abstract void onDateChanged(int mode, DateInfo dateInfo);
}

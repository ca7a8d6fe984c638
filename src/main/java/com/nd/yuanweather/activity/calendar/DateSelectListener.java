/*
 * Callback receiving the edited date and picker mode each time a wheel stops.
 */
package com.nd.yuanweather.activity.calendar;

import com.ralrazo.CommData.DateInfo;

public interface DateSelectListener {
    void onDateSelected(DateInfo date, int mode);
}

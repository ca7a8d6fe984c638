/*
 * Callback reporting a new integer position to whoever implements it.
 */
package com.nd.yuanweather.activity.calendar;

public interface PositionListener {
    void onPositionChanged(int position);
}

package com.nd.yuanweather.activity.calendar;

/**
 * Receives the chosen option index (0 to 6) and an end string.
 */
public interface RepeatSelectListener {
    public void onRepeatSelected(int pos, String value);
}

package com.nd.yuanweather.activity.calendar;

/**
 * Receives the chosen reminder values, each followed by a comma.
 */
public interface ReminderSelectListener {
    public void onReminderSelected(String reminderStr);
}

/*
 * A SearchScheduleAty under its own class name, adding no behaviour.
 */
package com.nd.yuanweather.activity.calendar;

public class WidgetSearchScheduleActivity extends SearchScheduleAty{
}

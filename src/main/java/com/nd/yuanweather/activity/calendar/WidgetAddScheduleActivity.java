/*
 * An AddScheduleAty under its own class name, adding no behaviour.
 */
package com.nd.yuanweather.activity.calendar;

public class WidgetAddScheduleActivity extends AddScheduleAty{
}

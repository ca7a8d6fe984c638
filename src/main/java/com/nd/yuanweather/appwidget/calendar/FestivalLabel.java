/*
 * Text and color of the secondary label shown under a day number.
 */
package com.nd.yuanweather.appwidget.calendar;

class FestivalLabel {
	int color;
	String text;
}

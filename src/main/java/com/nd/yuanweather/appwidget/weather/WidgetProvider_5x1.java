/*
 * Registers the 5x1 widget under type index 2 for the shared enabled flags.
 */
package com.nd.yuanweather.appwidget.weather;

public class WidgetProvider_5x1 extends WidgetBaseProvider {
	@Override
	protected int getWidgetType() {
		return 2;
	}
}

/*
 * Registers the 5x2 widget under type index 3 for the shared enabled flags.
 */
package com.nd.yuanweather.appwidget.weather;

public class WidgetProvider_5x2 extends WidgetBaseProvider {
	@Override
	protected int getWidgetType() {
		return 3;
	}
}

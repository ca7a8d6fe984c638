/*
 * Registers the 4x1 widget under type index 0 for the shared enabled flags.
 */
package com.nd.yuanweather.appwidget.weather;

public class WidgetProvider_4x1 extends WidgetBaseProvider {
    @Override
    protected int getWidgetType() {
        return 0;
    }
}
